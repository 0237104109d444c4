/*
 * Second banner singleton that reuses BannerAdManager's attach, show and reset under
 * banner-specific method names, while keeping its own ad and listener state apart from any other
 * instance.
 */
package app.ads4;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 第二个横幅广告单例（与 BannerAdManager 相同，各自持有广告与监听）
 */
public class BannerController extends BannerAdManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final BannerController INSTANCE = new BannerController();

    private BannerController() {}

    public static BannerController getInstance() { return INSTANCE; }

    public void loadBanner(Activity activity, ViewGroup container) {
        attach(activity, container);
    }

    public void showBanner(Activity activity, int state) {
        show(activity, state);
    }

    public void hideBanner() {
        reset();
    }

    /**
     * Overrides only to narrow the return type, so chained calls keep the BannerController type.
     */
    @Override
    public BannerController setListener(AdEventListener adListener) {
        super.setListener(adListener);
        return this;
    }
}
