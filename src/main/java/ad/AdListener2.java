/*
 * Callbacks for an interstitial being shown, rewarded, closed or clicked, each receiving the ad.
 */
package ad;

public interface AdListener2 {
    void onShown(BaseInterstitial baseInterstitial);

    void onRewarded(BaseInterstitial baseInterstitial);

    void onClosed(BaseInterstitial baseInterstitial);

    void onClicked(BaseInterstitial baseInterstitial);
}
