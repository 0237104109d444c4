/*
 * Adapts NativeAdController's static API to BaseInterstitial as a rewarded ad. The constructor
 * sets starting ad type and network labels and then registers an AdListener2. Its callbacks
 * overwrite the network with the reporting ad's network and forward the event to the media
 * listener. canShow honours the total cap before asking the controller, and show records the
 * container as source before delegating.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ad.AdListener2;
import ad.BaseInterstitial;

import app.crypto.XorCipher;

import nativeads.NativeAdController;

public class ServiceRewardedAdapter extends BaseInterstitial {

    public ServiceRewardedAdapter(Context context, String placementId) {
        super(context, placementId);

        // Callbacks refresh only the network label, so the ad type set here stays as it is.
        setAdType(XorCipher.xorToString(new byte[]{}, ""));
        setNetwork(XorCipher.xorToString(new byte[]{}, ""));

        NativeAdController.setListener(new AdListener2() {
            public void onRewarded(BaseInterstitial ad) {
                setNetwork(ad.getNetwork());
                if (getMediaListener() != null)
                    getMediaListener().onRewarded(ServiceRewardedAdapter.this);
            }

            public void onShown(BaseInterstitial ad) {
                setNetwork(ad.getNetwork());
                // The impression is recorded before forwarding, whether or not a media listener is
                // attached.
                recordImpression();
                if (getMediaListener() != null)
                    getMediaListener().onShown(ServiceRewardedAdapter.this);
            }

            public void onClosed(BaseInterstitial ad) {
                setNetwork(ad.getNetwork());
                if (getMediaListener() != null)
                    getMediaListener().onClosed(ServiceRewardedAdapter.this);
            }

            public void onClicked(BaseInterstitial ad) {
                setNetwork(ad.getNetwork());
                if (getMediaListener() != null)
                    getMediaListener().onClicked(ServiceRewardedAdapter.this);
            }
        });
    }

    @Override
    public boolean canShow() {

        // Short-circuits: once capped, the controller is not queried.
        return !isTotalLimited() && NativeAdController.isReady("");
    }

    @Override
    public void show(Activity activity, String container) {
        setSource(container);
        NativeAdController.show(activity, container);
    }
}
