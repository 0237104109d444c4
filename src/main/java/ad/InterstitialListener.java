package ad;

public interface InterstitialListener {
    /**
     * Invoked when an ad has been shown.
     */
    void onShown(AdBase provider);

    /**
     * Invoked when an ad has been clicked.
     */
    void onClicked(AdBase provider);

    /**
     * Invoked when an ad has been closed.
     */
    void onClosed(AdBase provider);
}
