/*
 * Callbacks for ad events, each carrying a payload string.
 */
package app.velmetro;

public interface VelmeTroListener {

    void onAdShow(String payload);

    void onAdRewarded(String payload);

    void onAdClosed(String payload);

    void onAdClicked(String payload);
}
