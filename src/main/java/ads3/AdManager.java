/*
 * Routes offerwall actions to up to two provider wrappers, each created only when its
 * ReferrerConfig value is non-empty at construction time. init and the provider-specific show
 * methods forward to whichever wrappers exist and silently skip absent ones, while showOfferWall
 * opens OfferWallSdk directly. Call init before the show methods so the providers' SDKs are set up
 * first.
 */
package ads3;

import android.app.Activity;
import android.text.TextUtils;

import offerwall.OfferWallBase;
import sdk.OfferWallSdk;
import space.lattice1935.thoughts.times.ReferrerConfig;

/**
 * helper 分发点击操作
 *
 * @description: 中转类,统一广告点击操作
 */
public class AdManager extends OfferWallBase {

    private IronSourceAds ironSourceAds;
    private TapjoyAds tapjoyAds;

    public AdManager(Activity activity) {
        super(activity);
        // ReferrerConfig is read once here, so a value that becomes available after construction
        // never creates its wrapper.
        if (!TextUtils.isEmpty(ReferrerConfig.referrerSource)) {
            ironSourceAds = new IronSourceAds(activity);
        }
        if (!TextUtils.isEmpty(ReferrerConfig.referrerValue)) {
            tapjoyAds = new TapjoyAds(activity);
        }
    }

    @Override
    public void init() {
        if (ironSourceAds != null) {
            ironSourceAds.init();
        }
        if (tapjoyAds != null) {
            tapjoyAds.init();
        }
    }

    /**
     * Left empty because callers choose a provider through showIronSourceAds, showTapjoyAds or
     * showOfferWall.
     */
    @Override
    public void show() {
    }

    public void showIronSourceAds() {
        if (ironSourceAds != null) {
            ironSourceAds.show();
        }
    }

    public void showTapjoyAds() {
        if (tapjoyAds != null) {
            tapjoyAds.show();
        }
    }

    public void showOfferWall(){
        // Independent of both wrappers and of the referrer values, so it works even when neither
        // provider was created.
        OfferWallSdk.getInstance().setCanCloseOnTap(true).open();
    }
}
