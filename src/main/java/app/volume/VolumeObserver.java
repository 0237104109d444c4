/*
 * Watches system settings for changes and reports the music stream volume, turned into a ratio by
 * VolumeCalculator, to a VolumeListener. register reads the current ratio and dispatches it at
 * once, then subscribes. Each onChange works out the ratio again and dispatches only if it differs
 * from the last value sent. unregister stops further callbacks.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {
    private final Context context;
    private final AudioManager audioManager;
    private final VolumeListener volumeListener;
    private final VolumeCalculator volumeCalculator;
    /**
     * The last ratio sent to the listener. register sets it as the baseline that onChange compares
     * against.
     */
    private float currentVolume;

    public VolumeObserver(Handler handler, Context context, VolumeCalculator volumeCalculator, VolumeListener volumeListener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeCalculator = volumeCalculator;
        this.volumeListener = volumeListener;
    }

    /**
     * Reads the STREAM_MUSIC level and its maximum, for example 5 and 15, and passes both integers
     * to calculateRatio, which decides the scale of the result.
     */
    private float currentVolumeRatio() {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volumeCalculator.calculateRatio(current, max);
    }

    /**
     * An exact comparison, so settings changes that leave the computed ratio the same do not reach
     * the listener.
     */
    private boolean isVolumeChanged(float newVolume) {
        return newVolume != currentVolume;
    }

    private void dispatchVolume() {
        volumeListener.onVolumeChanged(currentVolume);
    }

    public void register() {
        // The value is read before subscribing, so the listener gets the volume even if no setting
        // ever changes, and onChange has a value to compare with.
        currentVolume = currentVolumeRatio();
        dispatchVolume();

        // System settings changes include stream volume changes
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                this
        );
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    /**
     * Fires for any change under the system settings URI, not only volume changes, so the
     * comparison below filters out the unrelated ones.
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float newVolume = currentVolumeRatio();
        if (isVolumeChanged(newVolume)) {
            currentVolume = newVolume;
            dispatchVolume();
        }
    }
}
