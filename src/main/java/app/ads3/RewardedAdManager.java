/*
 * Wraps an AppLovin MAX rewarded ad so that there is one wrapper per ad unit ID. The wrapper
 * passes each SDK callback on to an optional listener that the caller supplies, and adds tracking
 * through AdRevenueTracker. getInstance builds a wrapper on the first request for an ID. The
 * constructor installs fixed inner listeners on the MaxRewardedAd once, so callers can later swap
 * their own listeners with setListener and setRevenueListener without registering with the SDK
 * again. Callers then call loadAd, check isReady and call showAd, and SDK callbacks drive the
 * rest.
 */
package app.ads3;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

import app.crypto.XorCipher;

public class RewardedAdManager {

    /**
     * Keyed by ad unit ID and static, so each wrapper, and the Activity it was built with, stays
     * reachable for as long as the class is loaded.
     */
    private static final Map<String, RewardedAdManager> instances = new HashMap<>();
    private MaxRewardedAd rewardedAd;
    private MaxAdRevenueListener revenueListener;
    private MaxRewardedAdListener rewardedListener;

    /**
     * Returns the cached wrapper for adUnitId. The activity argument is used only when a new
     * wrapper is built, so a later call that passes a different Activity still gets the wrapper
     * tied to the first one.
     */
    public static RewardedAdManager getInstance(String adUnitId, Activity activity) {
        if (instances.get(adUnitId) != null) {
            return instances.get(adUnitId);
        } else {
            RewardedAdManager adManager = new RewardedAdManager(adUnitId, activity);
            instances.put(adUnitId, adManager);
            return adManager;
        }
    }

    private RewardedAdManager(String adUnitId, Activity activity) {
        this.rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);

        // Registered once for the life of the wrapper. Each callback reads rewardedListener when
        // the event arrives, so a listener set or replaced after construction applies from the
        // next event on, and a null listener only skips the forwarding.
        this.rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoStarted(ad);
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (rewardedListener != null) {
                    rewardedListener.onUserRewarded(ad, reward);
                }
                // Runs after the forwarding and whether or not a caller listener is set. Reward,
                // display, hide and click events are logged this way, while start, completion,
                // load and failure events are only forwarded.
                AdRevenueTracker.logAdEvent(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), ad);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoCompleted(ad);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayed(ad);
                }
                AdRevenueTracker.logAdEvent(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdHidden(ad);
                }
                AdRevenueTracker.logAdEvent(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked(ad);
                }
                AdRevenueTracker.logAdEvent(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayFailed(ad, error);
                }
            }
        });
        this.rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue is tracked before the caller's listener runs, and it is tracked even
                // when no revenue listener has been set.
                AdRevenueTracker.trackAdRevenue(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                AdRevenueTracker.logAdEvent(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), ad);
            }
        });
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setListener(MaxRewardedAdListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /**
     * Shows the ad without a placement tag. Whether it is ready to show is not checked here, so
     * callers check isReady first.
     */
    public void showAd() {
        this.rewardedAd.showAd();
    }

    /**
     * The activity argument is not used. The ad is shown with the Activity that was given when
     * this ad unit's wrapper was first created.
     */
    public void showAdInActivity(Activity activity, String placementTag) {
        showAd(placementTag);
    }

    public void showAd(String placementTag) {
        this.rewardedAd.showAd(placementTag);
    }

    public boolean isReady() {
        return this.rewardedAd.isReady();
    }

    /**
     * The result of the load arrives later through onAdLoaded or onAdLoadFailed on the inner
     * listener, which passes it on to rewardedListener.
     */
    public void loadAd() {
        this.rewardedAd.loadAd();
    }
}
