/*
 * Adapts the RewardVideoManager singleton to a BaseInterstitial slot. The constructor sets the
 * network label, then registers a RewardVideoListener on the singleton. Only show, click, close
 * and reward events are forwarded to the reward listener. The load success and failure callbacks
 * and the show-failure callback do nothing. show records the slot key as extra and then asks the
 * manager to display. canShow checks the inherited total limit before the manager's checkAndLoad.
 */
package ads.network;

import android.app.Activity;
import android.content.Context;

import ad.BaseInterstitial;
import app.crypto.XorCipher;
import ads.rewardvideo.RewardVideoManager;
import ads.rewardvideo.RewardVideoListener;

import com.rad.RXError;
import com.rad.out.RXAdInfo;
import com.rad.out.reward.RXRewardVideoAd;

public class RadRewardAdapter extends BaseInterstitial {

    public RadRewardAdapter(Context context, String slotId) {
        super(context, slotId);
        setNetwork(XorCipher.xorToString(new byte[]{}, ""));
        init();
    }

    @Override
    public void show(Activity activity, String slotKey) {
        // The slot key is stored before the display call, so it is set before any callback from
        // this show.
        setExtra(slotKey);
        RewardVideoManager.getInstance().show();
    }

    @Override
    public boolean canShow() {
        // With the short-circuit &&, checkAndLoad is never called once isTotalLimited returns
        // true.
        return !isTotalLimited() && RewardVideoManager.getInstance().checkAndLoad();
    }

    private void init() {
        RewardVideoManager.getInstance().setListener(new RewardVideoListener() {
            @Override
            public void success(RXAdInfo info, RXRewardVideoAd ad) {

            }

            @Override
            public void failure(RXAdInfo info, RXError error) {
            }

            @Override
            public void onAdShowFail(RXAdInfo ad, RXError error) {
            }

            @Override
            public void onAdShow(RXAdInfo ad) {
                // The impression is counted before, and regardless of, the reward listener
                // notification.
                recordImpression();
                if (getRewardListener() != null) {
                    getRewardListener().onShown(RadRewardAdapter.this);
                }
            }

            @Override
            public void onAdClick(RXAdInfo ad) {
                if (getRewardListener() != null) {
                    getRewardListener().onClicked(RadRewardAdapter.this);
                }
            }

            @Override
            public void onAdClose(RXAdInfo ad) {
                if (getRewardListener() != null) {
                    getRewardListener().onClosed(RadRewardAdapter.this);
                }
            }

            @Override
            public void onRewarded(RXAdInfo ad) {
                if (getRewardListener() != null) {
                    getRewardListener().onRewarded(RadRewardAdapter.this);
                }
            }
        });
    }

}
