/*
 * Offers rewarded video from RewardedManager, and falls back to FullscreenController's full-screen
 * ad when no rewarded video is loaded for the placement. hasRewardedVideo reports true if either
 * source is ready. showRewardedVideo tries the sources in that order and calls onFallback on the
 * listener before trying the full-screen path. Only RewardedManager's events are wired here, so
 * this class neither forwards shows, clicks or closes from the fallback path nor records
 * impressions for them. The constructor also restores a persisted count, defaulting to 0.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ad.RewardedVideoAd2;

import app.ads4.AdEventListener;
import app.ads4.FullscreenController;
import app.ads4.RewardedManager;
import app.crypto.XorCipher;
import app.device.AndroidUtils;

public class RewardedWithFallbackAdapter extends RewardedVideoAd2 {

    public RewardedWithFallbackAdapter(Context context, String placementId) {
        super(context, placementId);
        setNetwork(XorCipher.xorToString(new byte[]{}, ""));
        registerListener();
        // Restores the stored counter under getStorageKey(); an unwritten key yields 0.
        setSavedCount(AndroidUtils.getInt(context, getStorageKey(), 0));
    }

    @Override
    public boolean hasRewardedVideo(String placementId) {
        // Example: rewarded not ready but full-screen ready gives true, and showRewardedVideo then
        // takes the fallback branch.
        return RewardedManager.getInstance().hasRewardedVideo(placementId) || FullscreenController.getInstance().isReady(placementId);
    }

    @Override
    public boolean showRewardedVideo(Activity activity, String placementId) {
        setSource(placementId);
        // If rewarded video is available, then let's show it
        // If not, we try the full-screen ad
        if (RewardedManager.getInstance().hasRewardedVideo(placementId)) {
            RewardedManager.getInstance().show(activity, placementId);
            return true;
        } else {
            // onFallback fires whenever the rewarded video is missing, even if the full-screen ad
            // is also not ready and the method then returns false.
            if (getListener() != null)
                getListener().onFallback(RewardedWithFallbackAdapter.this, true);
            if (FullscreenController.getInstance().isReady(placementId)) {
                FullscreenController.getInstance().show(activity, placementId);
                return true;
            }
        }
        // Reached only when neither source is ready; setSource has still been applied by then.
        return false;
    }

    private void registerListener() {
        RewardedManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String placement) {

            }

            @Override
            public void onAdLoadFailed(String placement) {

            }

            @Override
            public void onAdShow(String placement) {
                if (getListener() != null)
                    getListener().onShown(RewardedWithFallbackAdapter.this);
                // The impression is recorded after forwarding and only for rewarded-video shows.
                recordImpression();
            }

            @Override
            public void onAdClicked(String placement) {
                if (getListener() != null)
                    getListener().onClicked(RewardedWithFallbackAdapter.this);
            }

            @Override
            public void onAdRewarded(String placement) {
                // The reward is forwarded separately from close, so one view can produce both
                // callbacks.
                if (getListener() != null)
                    getListener().onRewarded(RewardedWithFallbackAdapter.this);
            }

            @Override
            public void onAdClosed(String placement) {
                if (getListener() != null)
                    getListener().onClosed(RewardedWithFallbackAdapter.this);
            }

        });
    }
}
