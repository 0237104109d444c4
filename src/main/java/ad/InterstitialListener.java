package ad;

public interface InterstitialListener {
    /**
     * Invoked when an ad has been loaded successfully.
     */
    void onAdLoaded(AdBase provider);

    /**
     * Invoked when an ad has failed to load.
     */
    void onAdFailed(AdBase provider);

    /**
     * Invoked when an ad has been closed.
     */
    void onAdClosed(AdBase provider);
}
