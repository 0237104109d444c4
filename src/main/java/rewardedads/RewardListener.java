/*
 * Argument-free callbacks for a rewarded ad starting, rewarding and closing.
 */
package rewardedads;

public interface RewardListener {

    void onAdStarted();
    void onAdRewarded();
    void onRewardedAdClosed();

}
