package app.volume;

/** Told the new volume ratio each time it changes. */
public interface LifecycleListener {

    void onVolumeChanged(float volume);
}
