package ad;

public interface RewardedVideoListener2 {
    /**
     * Invoked when an ad has been loaded successfully.
     */
    void onAdLoaded(BaseAdProvider provider);

    /**
     * Invoked when an ad has failed to load.
     */
    void onAdFailed(BaseAdProvider provider);

    /**
     * Invoked when an ad has been closed.
     */
    void onAdClosed(BaseAdProvider provider);
}
