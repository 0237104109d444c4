// Stand-in for the Bigo Ads SDK rewarded show callbacks.
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
