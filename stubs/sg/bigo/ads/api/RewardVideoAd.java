// Stand-in for a loaded Bigo rewarded video ad (behaviour in BigoAd; the reward comes between impression and close).
package sg.bigo.ads.api;

public class RewardVideoAd extends BigoAd {
    RewardVideoAd() {
    }

    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }
}
