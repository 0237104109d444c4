package app.volume;

/** Told the new volume ratio each time it changes. */
public interface VolumeListener {

    void onVolumeChanged(float volume);
}
