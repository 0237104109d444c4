package ad;

public interface AdListener {
    /**
     * Invoked when an ad has been loaded successfully.
     */
    void onAdLoaded(AdBase adProvider);

    /**
     * Invoked when an ad has failed to load.
     */
    void onAdFailed(AdBase adProvider);

    /**
     * Invoked when an ad has been closed.
     */
    void onAdClosed(AdBase adProvider);

    void onAdLoadedDetailed(AdBase adProvider, boolean flag);

    void onAdClicked(AdBase adProvider);
}
