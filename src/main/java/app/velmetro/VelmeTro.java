/*
 * Singleton facade that passes ad commands, keyed by position name, to AdManager's singleton. Only
 * parseAds checks the platform and ignores the JSON below Lollipop; the other calls pass through
 * unchanged. setListener registers the listener as AdManager's callback.
 */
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

    public void parseAds(String json) {
        // Below API 21 the JSON is dropped without any notice to the caller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        AdManager.getInstance().parseAds(json);
    }

    public void dismissItem(String position) {
        AdManager.getInstance().dismissItem(position);
    }

    /**
     * Width, height, left and top pass to AdManager unchanged.
     */
    public void showItem(Activity activity, String position, int width, int height, int left, int top) {
        AdManager.getInstance().showItem(activity, position, width, height, left, top);
    }

    public void openInteractive(String position) {
        AdManager.getInstance().openInteractive(position);
    }

    public void hideInteractive(String position) {
        AdManager.getInstance().hideInteractive(position);
    }

    public void setListener(VelmeTroListener bridgeListener) {
        AdManager.getInstance().setCallback(bridgeListener);
    }
}
