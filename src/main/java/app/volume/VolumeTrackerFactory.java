package app.volume;

public class VolumeTrackerFactory {

    public VolumeCalculator createTracker() {
        return new VolumeCalculator();
    }
}
