/*
 * Creates a new VolumeCalculator on each call, so no instance is shared.
 */
package app.volume;

public class VolumeCalculatorFactory {

    public VolumeCalculator createCalculator() {
        return new VolumeCalculator();
    }
}
