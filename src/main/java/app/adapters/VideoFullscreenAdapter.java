/*
 * Exposes sdk AdManager's interstitial as a BaseAdProvider. A RewardedVideoListener2 registered in
 * the constructor refreshes the network from the reporting ad and forwards click, close and show
 * events. isAdReady applies the total cap before asking AdManager, and show records the source and
 * then calls showInterstitial with the container.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ad.BaseAdProvider;
import ad.RewardedVideoListener2;

import app.crypto.XorCipher;

import sdk.AdManager;

public class VideoFullscreenAdapter extends BaseAdProvider {

    public VideoFullscreenAdapter(Context context, String placementId) {
        super(context, placementId);

        setNetwork(XorCipher.xorToString(new byte[]{}, ""));
        AdManager.setInterstitialListener(new RewardedVideoListener2() {

            public void onClicked(BaseAdProvider ad) {
                setNetwork(ad.getNetwork());
                if (getListener() != null)
                    getListener().onClicked(VideoFullscreenAdapter.this);
            }

            public void onClosed(BaseAdProvider ad) {
                setNetwork(ad.getNetwork());
                if (getListener() != null)
                    getListener().onClosed(VideoFullscreenAdapter.this);
            }

            public void onShown(BaseAdProvider ad) {
                setNetwork(ad.getNetwork());
                // The impression is recorded before the listener is told of the show.
                recordImpression();
                if (getListener() != null)
                    getListener().onShown(VideoFullscreenAdapter.this);
            }
        });
    }

    @Override
    public boolean isAdReady() {
        // Short-circuits: AdManager is not asked once the total cap is reached.
        return !isTotalLimited() && AdManager.isInterstitialReady("");
    }

    @Override
    public void show(Activity activity, String container) {
        setSource(container);
        AdManager.showInterstitial(activity, container);
    }
}
