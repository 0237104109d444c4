/*
 * Callback contract for reward-video ads: success and failure report the result of a load, and the
 * remaining five methods report events from a loaded ad while it is shown.
 */
package ads.rewardvideo;

import com.rad.RXError;
import com.rad.out.RXAdInfo;
import com.rad.out.reward.RXRewardVideoAd;

public interface RewardVideoListener {
    public abstract void success(RXAdInfo adInfo, RXRewardVideoAd rewardVideoAd);
    public abstract void failure(RXAdInfo adInfo, RXError rxError);

    public abstract void onAdShow(RXAdInfo adInfo);

    public abstract void onRewarded(RXAdInfo adInfo);

    public abstract void onAdClick(RXAdInfo adInfo);

    public abstract void onAdShowFail(RXAdInfo adInfo, RXError rxError);

    public abstract void onAdClose(RXAdInfo adInfo);
}
