/*
 * Base for offer walls tied to an activity: subclasses supply init and show, and this class
 * manages one loading dialog. showLoading attaches that dialog to the current SdkConfig activity
 * and rebuilds it when the activity changes, and hideLoading dismisses it if it is showing.
 */
package offerwall;

import android.app.Activity;
import android.app.Dialog;

import app.crypto.XorCipher;
import app.device2.DialogHelper;

import com.dorlebex.sdk.api.structure.SdkConfig;

public abstract class OfferWallBase {
    public static final String TAG = XorCipher.xorToString(new byte[]{}, "");

    private Dialog loadingDialog;

    protected Activity activity;

    public OfferWallBase(Activity activity) {
        this.activity = activity;
    }

    public abstract void init();

    public abstract void show();

    public void showLoading() {
        try {
            // Each guard returns early, so no dialog is shown on a missing, finishing or destroyed
            // activity.
            if(SdkConfig.getActivity() == null){
                return;
            }

            if(SdkConfig.getActivity().isFinishing()) {
                return;
            }

            if(SdkConfig.getActivity().isDestroyed()) {
                return;
            }

            // The dialog is rebuilt when the current activity differs from its owner, since a
            // dialog stays bound to the activity it was created for.
            if(loadingDialog == null || loadingDialog.getOwnerActivity() != SdkConfig.getActivity()) {
                loadingDialog = DialogHelper.createLoadingDialog(SdkConfig.getActivity());
                loadingDialog.setOwnerActivity(SdkConfig.getActivity());
            }

            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        } catch (Exception e) {
            // Failures while building or showing the dialog are only printed, so callers carry on
            // without a loading indicator.
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null){
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
