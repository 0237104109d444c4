/*
 * Runs a rewarded ad through a RewardDialog as a LimitedAd. The constructor builds the dialog on
 * the activity from SdkConfig and attaches a RewardListener. setListener then configures the
 * dialog from the base class's placement, check time, template and URL, so configuration only
 * happens once a listener is set. The dialog's callbacks log each start, reward and close through
 * Tracker, record an impression on start, dismiss the dialog on close, and forward each event to
 * the media listener. canShow depends only on the impression and total caps, not on any readiness
 * of the dialog.
 */
package app.dorlebex;

import android.app.Activity;
import android.content.Context;

import app.crypto.XorCipher;
import app.dialog.RewardDialog;
import app.event.Tracker;

import com.dorlebex.sdk.api.structure.SdkConfig;

import ad.AdListener2;
import ad.LimitedAd;

import rewardedads.RewardListener;

public class DorlebexRewardedAdapter extends LimitedAd {

    /**
     * Public and possibly null; every later use is guarded by a null check.
     */
    public RewardDialog dorlebexAd = null;

    public DorlebexRewardedAdapter(Context context, String placementId) {
        super(context, placementId);
        // The network label is the placement id itself, and getNetwork feeds both the network and
        // ad-source fields of every log entry.
        setNetwork(placementId);

        dorlebexAd = new RewardDialog(SdkConfig.getActivity());
        // rewardListener is a field initializer, so it is already assigned when the constructor
        // body runs.
        dorlebexAd.setListener(rewardListener);

    }

    RewardListener rewardListener = new RewardListener() {
        @Override
        public void onAdStarted() {
            recordImpression();
            // The logged fields are fixed except network and ad source, both taken from
            // getNetwork, and the value passed is 0.
            logAd(getNetwork(), XorCipher.xorToString(new byte[]{}, ""), "", XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", getNetwork(), "");
            if (getMediaListener() != null)
                getMediaListener().onShown(DorlebexRewardedAdapter.this);
        }

        @Override
        public void onAdRewarded() {
            logAd(getNetwork(), XorCipher.xorToString(new byte[]{}, ""), "", XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", getNetwork(), "");
            if (getMediaListener() != null)
                getMediaListener().onRewarded(DorlebexRewardedAdapter.this);

        }

        @Override
        public void onRewardedAdClosed() {
            logAd(getNetwork(), XorCipher.xorToString(new byte[]{}, ""), "", XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", getNetwork(), "");
            // The dialog is dismissed before onClosed, so it is already gone when the listener
            // reacts.
            if (dorlebexAd != null)
                dorlebexAd.dismiss();
            if (getMediaListener() != null)
                getMediaListener().onClosed(DorlebexRewardedAdapter.this);
        }
    };

    @Override
    public void setListener(AdListener2 listener) {
        super.setListener(listener);
        if (dorlebexAd != null) {
            // Settings are applied here rather than in the constructor and are re-applied on every
            // setListener call.
            dorlebexAd.configure(getPlacementId(), getCheckTime(), getTemplateType(), getUrl());
        }
    }

    /**
     * Pass-through that keeps Tracker's ten-argument order: network, event, placement, format,
     * unit, value, currency, precision, ad source, extra.
     */
    private void logAd(String network, String event, String placement, String format, String unit, double value, String currency, String precision,
                       String adSource, String extra) {
        Tracker.logAd(network, event, placement, format, unit, value, currency, precision, adSource, extra);
    }

    @Override
    public boolean canShow() {
        // Readiness depends only on the caps; the dialog itself is not consulted.
        return !isImpressionLimited() && !isTotalLimited();
    }


    @Override
    public void show(Activity activity, String container) {
        // The activity and container are ignored and setSource is not called; the dialog shows on
        // the activity it was built with.
        if (dorlebexAd != null) {
            dorlebexAd.show();
        }
    }
}
