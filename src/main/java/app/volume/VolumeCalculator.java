package app.volume;

/** Turns a stream volume into a 0..1 ratio of its maximum. */
public class VolumeCalculator {

    public float calculateRatio(int current, int max) {
        if (max <= 0) {
            return 0f;
        }
        return (float) current / max;
    }
}
