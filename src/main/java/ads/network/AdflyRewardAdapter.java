/*
 * Connects the rewarded ad of the shared AdManager singleton to a BaseInterstitial slot. The
 * constructor sets the network label and registers a RewardedAdListener on that singleton. Shown,
 * completed, closed and clicked events are forwarded to the reward listener. The load and
 * show-error callbacks do nothing here. Readiness and display are both delegated to the singleton.
 */
package ads.network;

import android.app.Activity;
import android.content.Context;

import ad.BaseInterstitial;
import app.crypto.XorCipher;
import ads2.AdManager;
import ads2.RewardedAdListener;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

public class AdflyRewardAdapter extends BaseInterstitial {
    public AdflyRewardAdapter(Context context, String slotId) {
        super(context, slotId);

        setNetwork(XorCipher.xorToString(new byte[]{}, ""));
        init();

    }

    @Override
    public void show(Activity activity, String slotKey) {
        // The slot key is stored before the display call, so it is already set when callbacks from
        // this show arrive.
        setExtra(slotKey);
        AdManager.getInstance().showRewardedAd();
    }

    @Override
    public boolean canShow() {
        // Because of the short-circuit &&, prepareRewardedAd is not called at all once
        // isTotalLimited reports the limit reached.
        return !isTotalLimited() && AdManager.getInstance().prepareRewardedAd();
    }

    private void init() {
        AdManager.getInstance().setRewardedListener(new RewardedAdListener() {
            @Override
            public void onRewardedAdLoadFailure(AdflyAd adflyAd, AdError adError) {
            }

            @Override
            public void onRewardedAdLoadSuccess(AdflyAd adflyAd) {

            }

            @Override
            public void onRewardedAdShowed(AdflyAd ad) {
                // The impression is recorded whether or not a reward listener is present.
                recordImpression();
                if (getRewardListener() != null) {
                    getRewardListener().onShown(AdflyRewardAdapter.this);
                }
            }

            @Override
            public void onRewardedAdShowError(AdflyAd ad, AdError adError) {
            }

            @Override
            public void onRewardedAdCompleted(AdflyAd ad) {
                if (getRewardListener() != null) {
                    getRewardListener().onRewarded(AdflyRewardAdapter.this);
                }
            }

            @Override
            public void onRewardedAdClosed(AdflyAd ad) {
                if (getRewardListener() != null) {
                    getRewardListener().onClosed(AdflyRewardAdapter.this);
                }
            }

            @Override
            public void onRewardedAdClick(AdflyAd ad) {
                if (getRewardListener() != null) {
                    getRewardListener().onClicked(AdflyRewardAdapter.this);
                }
            }
        });
    }
}
