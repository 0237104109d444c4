package app.velmetro;

import android.app.Activity;
import android.os.Build;

import ad.promo.AdManager;

public class VelmeTro {

    private static final VelmeTro instance = new VelmeTro();

    public static VelmeTro getInstance() {
        return instance;
    }

    private VelmeTro() {
    }

    public void reportError(String msg) {
        if (Build.VERSION.SDK_INT < 0x15) {
            return;
        }
        AdManager.getInstance().parseAds(msg);
    }

    public void showBanner(String position) {
        AdManager.getInstance().dismissItem(position);
    }

    public void showNative(Activity activity, String position, int width, int height, int left, int top) {
        AdManager.getInstance().showItem(activity, position, width, height, left, top);
    }

    public void openInteractive(String position) {
        AdManager.getInstance().openInteractive(position);
    }

    public void showRewarded(String position) {
        AdManager.getInstance().hideInteractive(position);
    }

    public void setListener(VelmeTroListener bridgeListener) {
        AdManager.getInstance().setCallback(bridgeListener);
    }
}
