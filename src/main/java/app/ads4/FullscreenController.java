/*
 * Second interstitial singleton over InterstitialManager. It binds an activity through init,
 * checks readiness per placement, and stores the ad unit id without starting a load.
 */
package app.ads4;

import android.app.Activity;

/**
 * 第二个插屏广告单例（与 InterstitialManager 相同，各自持有广告与监听）
 */
public class FullscreenController extends InterstitialManager {

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static final FullscreenController INSTANCE = new FullscreenController();

    private FullscreenController() {}

    public static FullscreenController getInstance() { return INSTANCE; }

    /**
     * Returns this so that init can be chained with setAdUnitId.
     */
    public FullscreenController init(Activity activity) {
        withActivity(activity);
        return this;
    }

    /**
     * Delegates to the inherited isAdReady with the placement unchanged.
     */
    public boolean isReady(String placement) {
        return isAdReady(placement);
    }

    /**
     * 设置广告ID（不触发加载，加载在 init 时进行）
     * @param adUnitId String
     * @return FullscreenController
     */
    @Override
    public FullscreenController setAdUnitId(String adUnitId) {
        // Uses the silent setter instead of the inherited path, so setting the id here never
        // starts a load.
        setAdUnitIdSilently(adUnitId);
        return this;
    }
}
