/*
 * Bridges the SpinAdManager singleton's interactive placement to a BaseAdProvider. The constructor
 * sets the network label, then installs a SpinEventListener through setFallbackListener. Of its
 * many callbacks, only three are forwarded to the listener: interactive open as shown, interactive
 * close as closed, and icon click as clicked. The remaining callbacks are empty. isAdReady gates
 * on the total limit and the current interactive's readiness. show stores the identifier and opens
 * the interactive.
 */
package ads.network;

import android.app.Activity;
import android.content.Context;

import ad.BaseAdProvider;
import ads.okspin.SpinAdManager;
import ads.okspin.SpinEventListener;
import app.crypto.XorCipher;

import com.spin.ok.gp.utils.Error;

public class SpinOkRewardAdapter extends BaseAdProvider {

    public SpinOkRewardAdapter(Context context, String identifier) {
        super(context, identifier);
        setNetwork(XorCipher.xorToString(new byte[]{}, ""));
        init();
    }


    @Override
    public boolean isAdReady() {
        // The short-circuit && means isCurrentInteractiveReady is not consulted once the total
        // limit is reached.
        return !isTotalLimited() && SpinAdManager.getInstance().isCurrentInteractiveReady();
    }

    @Override
    public void show(Activity activity, String identifier) {
        // The identifier is saved as extra before the interactive opens, so it is set before
        // onInteractiveOpen fires.
        setExtra(identifier);
        SpinAdManager.getInstance().openInteractive();
    }

    private void init() {

        SpinAdManager.getInstance().setFallbackListener(new SpinEventListener() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailed(Error error) {

            }

            @Override
            public void onOfferWallOpen(String placementId) {

            }

            @Override
            public void onOfferWallOpenFailed(String placementId, Error error) {

            }

            @Override
            public void onOfferWallClose(String placementId) {

            }

            @Override
            public void onIconReady(String placementId) {

            }

            @Override
            public void onIconLoadFailed(String placementId, Error error) {

            }

            @Override
            public void onIconShowFailed(String placementId, Error error) {

            }

            // The clicked event comes from the icon callback, not from the interactive; no
            // interactive click callback is forwarded.
            @Override
            public void onIconClick(String placementId) {
                if(getListener() != null) {
                    getListener().onClicked(SpinOkRewardAdapter.this);
                }
            }

            @Override
            public void onInteractiveOpen(String placementId) {
                // An interactive open counts as the impression, and it is recorded even when no
                // listener is attached.
                recordImpression();
                if(getListener() != null) {
                    getListener().onShown(SpinOkRewardAdapter.this);
                }
            }

            @Override
            public void onInteractiveOpenFailed(String placementId, Error error) {

            }

            @Override
            public void onInteractiveClose(String placementId) {
                if(getListener() != null) {
                    getListener().onClosed(SpinOkRewardAdapter.this);
                }
            }

            @Override
            public void onGSpaceReward(String placementId) {

            }
        });
    }

}
