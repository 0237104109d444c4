package netopt;

/**
 * Told when the network optimisation starts or stops being used.
 */
public interface NetOptListener {
    void onStateChanged(boolean used);
}
