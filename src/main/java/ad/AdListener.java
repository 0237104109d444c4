package ad;

public interface AdListener {
    /**
     * Invoked when an ad has been shown.
     */
    void onShown(AdBase adProvider);

    /**
     * Invoked when an ad has been clicked.
     */
    void onClicked(AdBase adProvider);

    /**
     * Invoked when the user has earned the reward.
     */
    void onRewarded(AdBase adProvider);

    /**
     * Invoked when an ad has been closed.
     */
    void onClosed(AdBase adProvider);

    void onFallback(AdBase adProvider, boolean flag);
}
