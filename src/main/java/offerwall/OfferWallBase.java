package offerwall;

import android.app.Dialog;

import app.crypto.XorCipher;
import ui.Dialogs;

import com.dorlebex.sdk.api.structure.b_2;

public abstract class OfferWallBase {
    public static final String TAG = XorCipher.xorToString(new byte[]{}, "");

    private Dialog loadingDialog;

    public abstract void start();

    public abstract void open();

    public void showLoading() {
        try {
            if(b_2.bd() == null){
                return;
            }

            if(b_2.bd().isFinishing()) {
                return;
            }

            if(b_2.bd().isDestroyed()) {
                return;
            }

            if(loadingDialog == null) {
                loadingDialog = Dialogs.createLoadingDialog(b_2.bd());
            }

            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        } catch (Exception e) {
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
