/*
 * A single shared facade that forwards app-facing ad calls to AdController, AdManager2, the static
 * sdk AdManager, VelmeTro and OfferWallManager. init must run first: it reads config extras,
 * initializes mediation and the modules, and in test mode registers for consent results. Calls
 * routed to the static AdManager are gated by AdConfig2.isAllFormats(); when that is false they do
 * nothing, and the ready checks return false. Overloads without an Activity use whatever
 * SdkBridge.getCurrentActivity() returns at the moment of the call.
 */
package app.sdk;

import ads.BidManager;
import ads.config.AdConfig2;
import app.velmetro.VelmeTro;
import app.velmetro.VelmeTroListener;
import app.ads2.AdController;
import app.ads2.AdManager2;
import app.ads2.EngagementTracker;
import app.ads2.RetentionTracker;
import app.crypto.XorCipher;
import app.util.MediationInitializer;
import app.ads4.AdEventListener;
import consent.ConsentListener;
import consent.ConsentManager;
import listener.IconListener;
import offerwall.OfferWallListener;
import offerwall.OfferWallManager;
import sdk.AdManager;
import settings.ConfigManager;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.ironsource.conf.DebugSettings;
import com.ironsource.gold.GoldSourceVersionF;
import com.dorlebex.sdk.api.structure.SdkConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdsManager {

    /**
     * Computed once at class load through XorCipher, and used as the log tag in init.
     */
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Created eagerly at class initialization. With the private constructor below, getInstance
     * always returns this same object.
     */
    private static final AdsManager instance = new AdsManager();

    private boolean initialized = false;

    private AdsManager() {}

    public static AdsManager getInstance() {
        return instance;
    }

    // ── Listeners ────────────────────────────────────────────────

    public void setBannerListener(AdEventListener l) {
        // The banner listener goes to AdController's general setListener, unlike the rewarded and
        // interstitial listeners, which have their own setters.
        AdController.getInstance().setListener(l);
    }

    public void setRewardedListener(AdEventListener l) {
        AdController.getInstance().setRewardedListener(l);
    }

    public void setInterstitialListener(AdEventListener l) {
        AdController.getInstance().setInterstitialListener(l);
    }

    // ── Init ─────────────────────────────────────────────────────

    public void init(final Application app) {
        // A null extras map skips mediation and module setup and only logs an error. The MAX
        // mediation block further down still runs in either case.
        Map<String, String> cfg = ConfigManager.getInstance().getExtras();
        if (cfg != null) {
            // The test-mode flag drives both the checked mediation initialization and whether a
            // consent listener is registered.
            boolean debug = AdConfig2.isTestModeEnabled();
            MediationInitializer.initFromConfigChecked(app, cfg, debug);
            if (AdConfig2.isMaxSdk()) {
                MediationInitializer.setExternalId(XorCipher.xorToString(new byte[]{}, ""));
            }
            // Runs after mediation initialization and only when extras exist.
            initModules(app, cfg);
            if (debug) {
                // Only in test mode. The consent result is posted to the SdkBridge handler, so
                // applyConfig runs on that handler's thread. Any exception thrown while posting is
                // printed and dropped.
                ConsentManager.getInstance().register(new ConsentListener() {
                    @Override
                    public void onResult(final boolean allowed) {
                        try {
                            SdkBridge.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    MediationInitializer.applyConfig(allowed);
                                }
                            });
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                });
            }
        } else {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
        }
        // A separate try block, so a failure here does not undo the work above, and an exception
        // from the block above cannot skip this one.
        try {
            if (AdConfig2.isMaxMediation()) {
                GoldSourceVersionF.getInstance().setDebugSettings(DebugSettings.builder()
                                .setAssetsDex(true)
                                .setDevicePkgsDisable(true)
                                .build())
                        .initialize(XorCipher.xorToString(new byte[]{}, ""), AdConfig2.getDefaultValue());
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Order: engagement and retention trackers, then the ads2 AdManager, then the sdk AdManager
     * and BidManager (only when all formats are enabled), then the offer wall, which is always
     * initialized.
     */
    private void initModules(Application application, Map<String, String> cfg) {
        EngagementTracker.getInstance().init();
        RetentionTracker.getInstance().init();
        app.ads2.AdManager.getInstance().init();
        if (AdConfig2.isAllFormats()) {
            AdManager.initSdk(application, cfg, SdkConfig.isDebug());
            BidManager.getInstance().applyConfig(cfg);
        }
        OfferWallManager.getInstance().init(application, cfg);
    }

    /**
     * Returns null for empty input or unparseable JSON. Otherwise it copies each entry with a
     * non-empty key, except entries whose value equals the string XorCipher yields. The has(k)
     * check is always true here, since the keys come from obj.keys().
     */
    private Map<String, String> parseConfig(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                if (!TextUtils.isEmpty(k)) {
                    String v = obj.has(k) ? obj.getString(k) : "";
                    if (!TextUtils.equals(v, XorCipher.xorToString(new byte[]{}, ""))) {
                        map.put(k, v);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ── Config setters ───────────────────────────────────────────

    public void setAdsStrategy(String v) { AdManager2.getInstance().applyConfig(v); }
    /**
     * These config setters pass the raw string straight to AdManager2 without parsing it here. The
     * target method names do not match the setter names.
     */
    public void setNewAdsConfig(String v) { AdManager2.getInstance().applyMediationConfig(v); }
    public void setIconAdsConfig(String v) { AdManager2.getInstance().applyRewardConfig(v); }
    public void setAdsIconMediationConfig(String v) { AdManager2.getInstance().setAdsIconMediationConfig(v); }
    public void setInterstitialIconConfig(String v) { AdManager2.getInstance().applyPlacementConfig(v); }

    // ── Banner ───────────────────────────────────────────────────

    public void showBanner(Activity act, ViewGroup container) {
        // Besides showing the banner, each call runs the engagement startup check and starts a
        // retention session, and registers the activity with the sdk AdManager when all formats
        // are enabled.
        AdController.getInstance().showBanner(act, container);
        if (AdConfig2.isAllFormats()) AdManager.handleActivity(act);
        EngagementTracker.getInstance().checkStartup();
        RetentionTracker.getInstance().onSessionStart();
    }

    public boolean hasRewardedVideo(String placement) {
        return AdController.getInstance().hasRewardedVideo(placement);
    }

    // ── Interstitial / Rewarded ──────────────────────────────────

    public void trackInterstitialRequest(String key) { AdManager2.getInstance().trackInterstitialRequest(key); }
    public void trackRewardedRequest(String key) { AdManager2.getInstance().trackRewardedRequest(key); }

    /**
     * Makes the same call as showRewardedVideo. If no current activity is known, whatever
     * getCurrentActivity returns is passed on as is.
     */
    public void showRewardedAd(String type) {
        AdController.getInstance().showRewardedVideo(SdkBridge.getCurrentActivity(), type);
    }

    public boolean isInterstitialReady(String type) {
        return AdController.getInstance().hasInterstitial(type);
    }

    public void showRewardedVideo(String type) {
        AdController.getInstance().showRewardedVideo(SdkBridge.getCurrentActivity(), type);
    }

    public void showBanner(int size) {
        AdController.getInstance().showBannerAd(SdkBridge.getCurrentActivity(), size);
    }

    public void showInterstitialAd(String type) {
        AdController.getInstance().showInterstitial(SdkBridge.getCurrentActivity(), type);
    }

    /**
     * Hides the banner in AdManager2 and pauses it in AdController; both steps run on each call.
     */
    public void hideBanner() {
        AdManager2.getInstance().hideBanner();
        AdController.getInstance().pauseBanners();
    }

    // ── Spin / Icon ──────────────────────────────────────────────

    public void hideSpinIcon(String pos) {
        if (AdConfig2.isAllFormats()) AdManager.pauseIcon(pos);
    }

    public void showSpinIcon(String pos, int width, int height, int x, int y, boolean notify) {
        if (AdConfig2.isAllFormats()) AdManager.showIconAd(SdkBridge.getCurrentActivity(), pos, width, height, x, y, notify);
    }

    /**
     * When all formats are disabled, this returns false without querying AdManager.
     */
    public boolean okSpinIsIconReady(String pos) {
        return AdConfig2.isAllFormats() ? AdManager.okSpinIsIconReady(pos) : false;
    }

    /**
     * Forwards to AdManager.resumeIcon.
     */
    public void loadSpinInteractive(String pos) {
        if (AdConfig2.isAllFormats()) AdManager.resumeIcon(pos);
    }

    /**
     * Forwards to AdManager.destroyIcon.
     */
    public void hideSpinInteractive(String pos) {
        if (AdConfig2.isAllFormats()) AdManager.destroyIcon(pos);
    }

    public void showSpinInteractive(String pos, int width, int height, int x, int y) {
        if (AdConfig2.isAllFormats()) AdManager.showIconAtPosition(SdkBridge.getCurrentActivity(), pos, width, height, x, y);
    }

    public boolean okSpinIsInteractiveReady(String pos) {
        return AdConfig2.isAllFormats() ? AdManager.okSpinIsInteractiveReady(pos) : false;
    }

    public void showSpinAd(String pos) {
        if (AdConfig2.isAllFormats()) AdManager.showIconDefault(SdkBridge.getCurrentActivity(), pos);
    }

    /**
     * The order id goes to AdManager.notifyPayout, and only when all formats are enabled.
     */
    public void consumeGSpaceOrder(String orderId) {
        if (AdConfig2.isAllFormats()) AdManager.notifyPayout(orderId);
    }

    public void setIconListener(IconListener l) {
        if (AdConfig2.isAllFormats()) AdManager.setIconListener(l);
    }

    public void showSpinReward(String pos, int width, int height, int x, int y) {
        if (AdConfig2.isAllFormats()) AdManager.showIconAtBounds(SdkBridge.getCurrentActivity(), pos, width, height, x, y);
    }

    public void hideSpinReward(String pos) {
        if (AdConfig2.isAllFormats()) AdManager.closeIcon(pos);
    }

    // ── Offer Wall ───────────────────────────────────────────────

    public void setAdsNbConfig(String json) { VelmeTro.getInstance().parseAds(json); }
    /**
     * Offer wall and VelmeTro calls are not gated by AdConfig2.
     */
    public void setOfferWallListener(OfferWallListener l) { OfferWallManager.getInstance().setListener(l); }
    public void setInteractiveListener(VelmeTroListener l) { VelmeTro.getInstance().setListener(l); }

    /**
     * Uses the given activity rather than the SdkBridge lookup.
     */
    public void showInteractive(Activity act, String pos, int width, int height, int x, int y) {
        VelmeTro.getInstance().showItem(act, pos, width, height, x, y);
    }

    public void dismissInteractive(String pos) { VelmeTro.getInstance().dismissItem(pos); }
    public void openInteractive(String pos) { VelmeTro.getInstance().openInteractive(pos); }
    public void hideInteractive(String pos) { VelmeTro.getInstance().hideInteractive(pos); }
    /**
     * The type and the override flag pass through unchanged.
     */
    public void openOfferWall(String type, boolean override) { OfferWallManager.getInstance().openOfferWall(type, override); }
    public void closeOfferWall(String placementId) { OfferWallManager.getInstance().closeOfferWall(placementId); }

    // ── Mediation icon ─────────────────────────────────────────────

    public void mediationLoadIconAd(String id) {
        if (AdConfig2.isAllFormats()) AdManager.mediationLoadIconAd(id);
    }

    public void mediationShowIconAd(String id, int width, int height, int x, int y) {
        // Same target as showMediationIcon, but resolves the activity through SdkBridge.
        if (AdConfig2.isAllFormats()) AdManager.showSpinIcon(SdkBridge.getCurrentActivity(), id, width, height, x, y);
    }

    public void mediationHideIconAd(String id) {
        if (AdConfig2.isAllFormats()) AdManager.mediationHideIconAd(id);
    }

    // ── Activity-param overloads ──────────────────────────────────

    public void showBannerWithSize(Activity act, int size) {
        // These overloads take the activity from the caller instead of SdkBridge. The two rewarded
        // variants below make identical calls.
        AdController.getInstance().showBannerAd(act, size);
    }

    public void showInterstitial(Activity act, String id) {
        AdController.getInstance().showInterstitial(act, id);
    }

    public void showRewarded(Activity act, String id) {
        AdController.getInstance().showRewardedVideo(act, id);
    }

    public void showRewardedVideoOnActivity(Activity act, String id) {
        AdController.getInstance().showRewardedVideo(act, id);
    }

    public void showMediationIcon(Activity act, String id, int width, int height, int x, int y) {
        if (AdConfig2.isAllFormats()) AdManager.showSpinIcon(act, id, width, height, x, y);
    }

    /**
     * Calls showIconAtPosition, the same target as showSpinInteractive.
     */
    public void loadMediationIcon(Activity act, String id, int width, int height, int x, int y) {
        if (AdConfig2.isAllFormats()) AdManager.showIconAtPosition(act, id, width, height, x, y);
    }

    public void showOkSpinIconOn(Activity act, String id, int width, int height, int x, int y, boolean remove) {
        // The remove argument is passed in the position that showSpinIcon passes as notify.
        if (AdConfig2.isAllFormats()) AdManager.showIconAd(act, id, width, height, x, y, remove);
    }

    public void showOkSpinInteractive(Activity act, String id, int width, int height, int x, int y) {
        if (AdConfig2.isAllFormats()) AdManager.showIconAtBounds(act, id, width, height, x, y);
    }
}
