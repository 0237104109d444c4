// Stand-in for a loaded Bigo interstitial ad (behaviour in BigoAd).
package sg.bigo.ads.api;

public class InterstitialAd extends BigoAd {
    InterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
