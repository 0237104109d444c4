package ads.control;

/**
 * Callback for ad impression and click events.
 */
public interface AdEventListener {
    void onAdShow();

    void onAdClicked();
}
