package ad;

public interface RewardedVideoListener2 {
    /**
     * Invoked when an ad has been shown.
     */
    void onShown(BaseAdProvider provider);

    /**
     * Invoked when an ad has been clicked.
     */
    void onClicked(BaseAdProvider provider);

    /**
     * Invoked when an ad has been closed.
     */
    void onClosed(BaseAdProvider provider);
}
