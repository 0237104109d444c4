/*
 * Wires the app's ad stack together at startup and across the activity lifecycle. initFromConfig
 * or initFromConfigChecked stores the config map, pulls ad unit ids out of it and passes them to
 * initSdks, which sets up the shared context, the event tracker and the four primary ad managers,
 * and to initMediators for three more managers. applyConfig later reads the stored map again and
 * pushes ids once more, so it does nothing until one of the init methods has run. initAppLovin
 * starts the AppLovin SDK from an activity and attaches the user id, retrying on the AppContext
 * handler if none is ready yet. The remaining static methods forward lifecycle calls, tracker
 * events and ad callbacks.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.internal.api.BuildConfigApi;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.maticoo.sdk.core.MaticooAds;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import app.ads3.AdRevenueTracker;
import app.ads4.AdCallback;
import app.ads4.AppOpenManager;
import app.ads4.BannerAdManager;
import app.ads4.FullscreenController;
import app.ads4.InterstitialManager;
import app.ads4.BannerController;
import app.ads4.RewardedAdManager;
import app.ads4.RewardedManager;
import app.crypto.XorCipher;
import app.event.Tracker;
import app.event.UserIdentity;

import java.util.HashMap;
import java.util.Map;

/**
 * All state is static, so every caller shares one config map, one external id, one retry counter
 * and one listener.
 */
public class MediationInitializer {

    private static final String TAG = XorCipher.xorToString(new byte[]{}, "");
    /**
     * Holds the map from the last initFromConfig or initFromConfigChecked call; it stays null
     * until then, which makes applyConfig return early.
     */
    private static Map<String, String> config = null;

    /**
     * Reads seven entries from the map, hands the first four to initSdks as the primary ids and
     * the last three to initMediators. The two trailing initSdks arguments are passed as null, so
     * the debug log in initSdks prints null for them. A missing key gives a null id, which is
     * passed on as is.
     */
    public static void initFromConfig(Application app, Map<String, String> config) {
        MediationInitializer.config = config;
        String unityId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String verizonId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String tapjoyId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String supersonicId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String chartboostId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String adcolonyId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String adcolonyZone = config.get(XorCipher.xorToString(new byte[]{}, ""));

        initSdks(app, unityId, verizonId, tapjoyId, supersonicId, null, null);
        initMediators(chartboostId, adcolonyId, adcolonyZone);
    }

    /**
     * Works like initFromConfig, except that when useInhouseKeys is set and hasConfiguredValue
     * finds a usable entry, the four primary ids are looked up again before initSdks runs. The
     * three mediator ids are never swapped. With useInhouseKeys false the result matches
     * initFromConfig.
     */
    public static void initFromConfigChecked(Application app, Map<String, String> config, boolean useInhouseKeys) {
        MediationInitializer.config = config;
        String unityId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String verizonId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String tapjoyId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String supersonicId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String chartboostId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String adcolonyId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String adcolonyZone = config.get(XorCipher.xorToString(new byte[]{}, ""));

        if (useInhouseKeys && hasConfiguredValue(config)) {
            unityId = config.get(XorCipher.xorToString(new byte[]{}, ""));
            verizonId = config.get(XorCipher.xorToString(new byte[]{}, ""));
            tapjoyId = config.get(XorCipher.xorToString(new byte[]{}, ""));
            supersonicId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        }

        initSdks(app, unityId, verizonId, tapjoyId, supersonicId, null, null);
        initMediators(chartboostId, adcolonyId, adcolonyZone);
    }

    /**
     * Set through setExternalId and compared by isIdMatched; it starts as a fixed string.
     */
    private static String externalId = XorCipher.xorToString(new byte[]{}, "");

    public static void setExternalId(String id) {
        externalId = id;
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + externalId);
    }

    private static String expectedId = XorCipher.xorToString(new byte[]{}, "");

    /**
     * TextUtils.equals handles null, so a null externalId only matches a null expectedId, and the
     * comparison is case-sensitive.
     */
    public static boolean isIdMatched() {
        return TextUtils.equals(externalId, expectedId);
    }

    /**
     * Returns true as soon as one of three entries, checked in order, is non-empty and differs
     * from its fixed comparison string. A missing key gives null, which TextUtils.isEmpty treats
     * as empty, so a map with none of the three keys returns false.
     */
    private static boolean hasConfiguredValue(Map<String, String> config) {
        String placement = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String videoUnit = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String appOpen = config.get(XorCipher.xorToString(new byte[]{}, ""));
        if (!TextUtils.isEmpty(placement)
                && !TextUtils.equals(placement, XorCipher.xorToString(new byte[]{}, ""))) {
            return true;
        }
        if (!TextUtils.isEmpty(videoUnit)
                && !TextUtils.equals(videoUnit, XorCipher.xorToString(new byte[]{}, ""))) {
            return true;
        }
        return !TextUtils.isEmpty(appOpen)
                && !TextUtils.equals(appOpen, XorCipher.xorToString(new byte[]{}, ""));
    }

    /**
     * Pushes ids from the stored map into the four primary managers through their update methods.
     * With useInhouseKeys set but hasConfiguredValue false, the method returns before touching any
     * manager, so ids set earlier by initSdks stay in place. For example, applyConfig(true) on a
     * map whose three checked entries are all empty changes nothing.
     */
    public static void applyConfig(boolean useInhouseKeys) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + useInhouseKeys);
        if (config == null) return;

        String rewardedId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String interstitialId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String applovinBannerId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String appOpenId = config.get(XorCipher.xorToString(new byte[]{}, ""));

        if (useInhouseKeys && !hasConfiguredValue(config)) return;

        if (useInhouseKeys) {
            rewardedId = config.get(XorCipher.xorToString(new byte[]{}, ""));
            interstitialId = config.get(XorCipher.xorToString(new byte[]{}, ""));
            applovinBannerId = config.get(XorCipher.xorToString(new byte[]{}, ""));
            appOpenId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        }

        RewardedAdManager.getInstance().updateAdUnitId(rewardedId);
        InterstitialManager.getInstance().setAdUnitId(interstitialId);
        BannerController.getInstance().updateAdUnitId(applovinBannerId);
        AppOpenManager.getInstance().updateAdUnitId(appOpenId);
    }

    public static void readConfigValues(Application app, Map<String, String> config, boolean useInhouseKeys) {
        String unityId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String verizonId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String tapjoyId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String supersonicId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String chartboostId = config.get(XorCipher.xorToString(new byte[]{}, ""));
        String adcolonyId = config.get(XorCipher.xorToString(new byte[]{}, ""));
    }

    /**
     * AppContext.init comes first because reportSdkVersions at the end reads
     * AppContext.getContext(). The four ids go to the rewarded, interstitial, banner and app-open
     * managers in that order, and AppOpenManager.setApplication returns the manager so the id call
     * chains onto it.
     */
    public static void initSdks(Application app, String unityId, String verizonId, String tapjoyId,
                                String supersonicId, String chartboostId, String adcolonyId) {
        final boolean isDebug = AppPrefs.isDebug(app);

        AppContext.init(app);
        Tracker.initDefault(app);

        RewardedAdManager.getInstance().setAdUnitId(unityId);
        InterstitialManager.getInstance().setAdUnitIdSilently(verizonId);
        BannerController.getInstance().setAdUnitId(tapjoyId);
        AppOpenManager.getInstance().setApplication(app).setAdUnitId(supersonicId);

        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        // When AppPrefs reports debug, every id is logged and AppLovin verbose logging is switched
        // on; otherwise at most a prefix of the first id is logged.
        if (isDebug) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "")
                    + unityId + XorCipher.xorToString(new byte[]{}, "")
                    + verizonId + XorCipher.xorToString(new byte[]{}, "")
                    + tapjoyId + XorCipher.xorToString(new byte[]{}, "")
                    + chartboostId + XorCipher.xorToString(new byte[]{}, "")
                    + adcolonyId);
            AppLovinSdk.getInstance(app).getSettings().setVerboseLogging(true);
        } else {
            // Only ids longer than six characters are logged, and then only their first five
            // characters; for a ten-character id, substring(0, 5) prints characters 0 to 4.
            if (!TextUtils.isEmpty(unityId) && unityId.length() > 6) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "")
                        + unityId.substring(0, 5));
            }
        }

        reportSdkVersions();
    }

    /**
     * Binds three more ids to the rewarded, fullscreen and banner managers that sit beside the
     * primary ones; each id is passed through as given, null included.
     */
    public static void initMediators(String chartboostId, String adcolonyMarker, String highfloorId) {
        RewardedManager.getInstance().setAdUnitId(chartboostId);
        FullscreenController.getInstance().setAdUnitId(adcolonyMarker);
        BannerAdManager.getInstance().setAdUnitId(highfloorId);
    }

    /**
     * Stores the activity first, sets the mediation provider before initializeSdk, then attaches
     * the user id. If UserIdentity has no id yet, uidRetryTask is posted with a 2000 ms delay. An
     * exception from any of these steps is logged as a warning and the steps after it are skipped.
     */
    public static void initAppLovin(Activity activity) {
        AppContext.setActivity(activity);
        try {
            AppLovinSdk.getInstance(activity).setMediationProvider(XorCipher.xorToString(new byte[]{}, ""));
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
                    Log.v(XorCipher.xorToString(new byte[]{}, ""),
                            XorCipher.xorToString(new byte[]{}, ""));
                }
            });

            String uid = UserIdentity.getUid();
            if (!TextUtils.isEmpty(uid)) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                AppLovinSdk.getInstance(activity).setUserIdentifier(uid);
            } else {
                AppContext.getHandler().postDelayed(uidRetryTask, 2000);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Shared by every run of uidRetryTask and never reset, so a second initAppLovin call starts
     * with whatever count the first one left behind.
     */
    private static int retryCount = 0;
    // Polls every 2 seconds for the user id and hands it to AppLovin, giving up after a few attempts.
    private static final Runnable uidRetryTask = new Runnable() {
        @Override
        public void run() {
            // The count rises before the check, so the eighth run stops without a lookup. If no id
            // ever appears, that means seven lookups spaced 2000 ms apart, the last about 14
            // seconds after initAppLovin.
            retryCount++;
            if (retryCount >= 8) return;
            String uid = UserIdentity.getUid();
            if (!TextUtils.isEmpty(uid)) {
                Log.v(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""));
                // Uses AppContext.getContext because the runnable holds no activity reference.
                AppLovinSdk.getInstance(AppContext.getContext()).setUserIdentifier(uid);
            } else {
                AppContext.getHandler().postDelayed(this, 2000);
            }
        }
    };

    /**
     * Logs one tracker event per SDK name and version pair. All calls share one try block, so an
     * exception from any version getter skips every entry after it, while pairs already sent stay
     * sent.
     */
    private static void reportSdkVersions() {
        try {
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    XorCipher.xorToString(new byte[]{}, ""));
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    AppLovinSdk.VERSION);
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    BuildConfigApi.getVersionName(AppContext.getContext()));
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    AppLovinSdk.VERSION);
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    XorCipher.xorToString(new byte[]{}, ""));
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    IronSourceUtils.getSDKVersion());
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    UnityAds.getVersion());
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    XorCipher.xorToString(new byte[]{}, ""));
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    AdColony.getSDKVersion());
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    InneractiveAdManager.getVersion());
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    Tapjoy.getVersion());
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    Chartboost.getSDKVersion());
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    InMobiSdk.getVersion());
            putVersionEntry(XorCipher.xorToString(new byte[]{}, ""),
                    TTAdSdk.getAdManager().getSDKVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards resume to MaticooAds; onPause below forwards the matching pause.
     */
    public static void onResume(Activity activity) {
        MaticooAds.onResume(activity);
    }

    /**
     * Builds a two-entry map with the double-brace idiom, which creates an anonymous HashMap
     * subclass, and sends it to Tracker.logMap under one fixed event name, so each SDK shows up as
     * a separate event with the same name.
     */
    private static void putVersionEntry(final String name, final String version) {
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put(XorCipher.xorToString(new byte[]{}, ""), name);
                put(XorCipher.xorToString(new byte[]{}, ""), version);
            }
        };
        Tracker.logMap(XorCipher.xorToString(new byte[]{}, ""), params);
    }

    public static void onPause(Activity activity) {
        MaticooAds.onPause(activity);
    }

    /**
     * Returns a fixed name string and reads no state.
     */
    public static String mediationSdk() {
        return XorCipher.xorToString(new byte[]{}, "");
    }

    public static void showMediationDebugger(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    /**
     * Pass-through to AdRevenueTracker.logAdEventObject; nothing is added or checked here.
     */
    public static void log(String event, String paramKey, Object paramValue) {
        AdRevenueTracker.logAdEventObject(event, paramKey, paramValue);
    }

    /**
     * A single listener slot: setListener replaces any previous listener, and setting null makes
     * dispatchEvent drop events.
     */
    private static AdCallback listener = null;

    public static void setListener(AdCallback cb) {
        listener = cb;
    }

    public static void dispatchEvent(String event) {
        // Reads the field once into a local so the null check and the call use the same reference
        // even if setListener runs in between.
        AdCallback cb = listener;
        if (cb != null) {
            cb.onAdEvent(event);
        }
    }

    /**
     * These activity callbacks and onStart forward to AppOpenManager, which received the
     * Application in initSdks.
     */
    public static void onActivityStarted(@NonNull Activity activity) {
        AppOpenManager.getInstance().onActivityStarted(activity);
    }

    public static void onActivityResumed(@NonNull Activity activity) {
        AppOpenManager.getInstance().onActivityResumed(activity);
    }

    public static void onActivityPaused(@NonNull Activity activity) {
    }

    public static void onActivityDestroyed(@NonNull Activity activity) {
        AppOpenManager.getInstance().onActivityDestroyed(activity);
    }

    public static void onStart() {
        AppOpenManager.getInstance().onStart();
    }
}
