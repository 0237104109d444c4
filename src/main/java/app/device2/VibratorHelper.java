/*
 * Starts or cancels a device vibration, looking up the system Vibrator on every call.
 */
package app.device2;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibrates the device once for a given time and strength; needs the VIBRATE permission.
 */
public class VibratorHelper {

    public static void vibrate(Context context, long ms, int amplitude) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A missing vibrator or a duration of zero or less returns without vibrating.
        if (vibrator == null || !vibrator.hasVibrator() || ms <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An amplitude of zero or less becomes DEFAULT_AMPLITUDE and larger values are capped
            // at 255. For example, 400 becomes 255 and 0 becomes the default.
            int strength = amplitude <= 0 ? VibrationEffect.DEFAULT_AMPLITUDE : Math.min(amplitude, 255);
            vibrator.vibrate(VibrationEffect.createOneShot(ms, strength));
        } else {
            // Below Android O only the duration is used and the amplitude is ignored.
            vibrator.vibrate(ms);
        }
    }

    public static void cancelVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
