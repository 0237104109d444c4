/*
 * Gives one static entry point over several ad subsystems, each reached through its own
 * getInstance() singleton. The class itself keeps no ad state beyond a log tag. initSdk sets up
 * the global context and the rewarded video, interstitial queue and icon managers. When a config
 * map is given, it then reads keys from that map and initializes five network managers.
 * handleActivity hands the current Activity to three of those network managers, and every other
 * method forwards its arguments unchanged to RewardedVideoManager, AdQueueManager or
 * OkSpinAdManager, which own readiness and display.
 */
package sdk;

import ad.RewardedVideoListener2;
import ad.AdListener2;
import ads.AdQueueManager;
import ads.OkSpinAdManager;
import ads.RewardedVideoManager;
import app.util.AppContext;
import app.device2.Logger;
import app.crypto.XorCipher;
import listener.IconListener;
import app.interact.InteractAdManager;
import ads.rewardvideo.RewardVideoManager;
import ads.okspin.SpinAdManager;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

// ====================================================================
// 广告管理器外观类
// 功能说明: 统一的广告 SDK 入口。聚合了激励视频、插屏广告、
//           各平台网络初始化以及 OkSpin 图标广告。
// 设计模式: 门面模式。将各子系统的初始化与调用封装在统一的静态入口后。
// ====================================================================
public class AdManager {

    /**
     * Log tag used by initSdk; the static block fills it once when the class loads, before any
     * static method here can run.
     */
    private static String TAG = "";
    static {
        TAG = XorCipher.xorToString(new byte[]{},
                "");
    }

    // --------------------------------------------------------------------
    // SDK 初始化：初始化各子系统并按配置参数初始化各平台
    // --------------------------------------------------------------------
    public static void initSdk(android.app.Application application, java.util.Map<String, String> configParams, boolean debugEnabled) {
        // 1. 初始化全局上下文并设置调试状态
        AppContext.init(application, debugEnabled);

        // 2. 初始化激励视频广告子系统
        RewardedVideoManager.getInstance().init();

        // 3. 初始化插屏广告子系统
        AdQueueManager.getInstance().init();

        // 4. 初始化 OkSpin 图标广告子系统
        OkSpinAdManager.getInstance().init();

        // 5. 从配置中读取各平台参数并初始化对应平台
        if (configParams != null) {
            // Each key comes from XorCipher.xorToString and is looked up with Map.get, so a key
            // absent from configParams yields null, which is passed on as is to the init calls
            // below. When configParams itself is null this whole block is skipped: the four core
            // subsystems stay initialized, but no network is set up and nothing is logged.
            String adflyAppKey = configParams.get(XorCipher.xorToString(new byte[]{},
                    ""));
            String adflyAppSecret = configParams.get(XorCipher.xorToString(new byte[]{}, ""));
            String adflyRewardedId = configParams.get(XorCipher.xorToString(new byte[]{}, ""));

            String okSpinAppId = configParams.get(XorCipher.xorToString(new byte[]{},
                    ""));
            String okSpinPlacementId = configParams.get(XorCipher.xorToString(new byte[]{}, ""));
            String okSpinAppKey = configParams.get(XorCipher.xorToString(new byte[]{},
                    ""));
            String okSpinRewardKey = configParams.get(XorCipher.xorToString(new byte[]{}, ""));

            String radAppId = configParams.get(XorCipher.xorToString(new byte[]{},
                    ""));
            String radUnitId = configParams.get(XorCipher.xorToString(new byte[]{}, ""));

            String bigoAppId = configParams.get(XorCipher.xorToString(new byte[]{}, ""));
            String bigoRewardedId = configParams.get(XorCipher.xorToString(new byte[]{}, ""));
            String bigoInterstitialId = configParams.get(XorCipher.xorToString(new byte[]{}, ""));

            String interactionAppId = configParams.get(XorCipher.xorToString(new byte[]{}, ""));

            // setPlacementId returns the object that init is then called on, so the placement id
            // is already set when that init runs.
            SpinAdManager.getInstance().setPlacementId(okSpinPlacementId).init(application, okSpinAppId);
            ads2.AdManager.getInstance().init(application, adflyAppKey, adflyAppSecret, adflyRewardedId);
            RewardVideoManager.getInstance().init(application, radAppId, radUnitId);
            app.ads.AdManager.getInstance().init(application, bigoAppId, bigoRewardedId, bigoInterstitialId);
            // Last network init; interactionAppId is the only value from the map it gets.
            InteractAdManager.getInstance().init(application, interactionAppId);
            // Reached only after all five network inits above have returned without throwing.
            Logger.v(TAG,
                    XorCipher.xorToString(new byte[]{}, "") + adflyAppKey
                    + XorCipher.xorToString(new byte[]{}, "") + adflyAppSecret
                    + XorCipher.xorToString(new byte[]{}, "") + okSpinAppId
                    + XorCipher.xorToString(new byte[]{}, "") + okSpinAppKey
                    + XorCipher.xorToString(new byte[]{}, "") + okSpinRewardKey);
        }
    }

    // 将当前 Activity 传递给需要它的各平台
    public static void handleActivity(android.app.Activity activity) {
        // Only SpinAdManager, ads2.AdManager and InteractAdManager get the Activity here;
        // RewardVideoManager and app.ads.AdManager are not passed one. The show methods below take
        // their own Activity on each call.
        SpinAdManager.getInstance().setActivity(activity);
        ads2.AdManager.getInstance().setActivity(activity);
        InteractAdManager.getInstance().setActivity(activity);
    }

    // =====================================================================
    // RewardedVideo 域
    // 功能: 激励视频配置加载、就绪检查、展示以及回调设置
    // =====================================================================
    public static void configure(org.json.JSONArray config) {
        // Loads rewarded video placements from a JSONArray; setAdPlacements is the deprecated
        // list-of-maps route into the same manager.
        RewardedVideoManager.getInstance().loadConfig(config);
    }

    public static boolean isRewardedVideoReady(String placementId) {
        // Readiness is answered per placementId by hasRewardedVideo, so check it with the same id
        // later passed to showAd.
        return RewardedVideoManager.getInstance().hasRewardedVideo(placementId);
    }

    @Deprecated
    public static void setAdPlacements(java.util.List<java.util.Map<String, Object>> config) {
        // Same manager as configure, but through loadConfigList.
        RewardedVideoManager.getInstance().loadConfigList(config);
    }

    public static void showAd(android.app.Activity activity, String placementId) {
        RewardedVideoManager.getInstance().showAd(activity, placementId);
    }

    public static void setVideoListener(AdListener2 callback) {
        // Takes an AdListener2, while setInterstitialListener takes a RewardedVideoListener2; each
        // setter accepts only its declared type.
        RewardedVideoManager.getInstance().setListener(callback);
    }

    // =====================================================================
    // InterstitialAds 域
    // 功能: 插屏广告配置加载、就绪检查、展示以及回调设置
    // =====================================================================
    public static void configureNetworks(org.json.JSONArray config) {
        // Interstitial config goes to AdQueueManager.loadConfig and is kept apart from what
        // configure loads.
        AdQueueManager.getInstance().loadConfig(config);
    }

    public static boolean isInterstitialReady(String placementId) {
        // Checked per placementId; pair it with showInterstitial for the same id.
        return AdQueueManager.getInstance().isReady(placementId);
    }

    public static void showInterstitial(android.app.Activity activity, String placementId) {
        AdQueueManager.getInstance().show(activity, placementId);
    }

    public static void setInterstitialListener(RewardedVideoListener2 listener) {
        AdQueueManager.getInstance().setListener(listener);
    }

    // =====================================================================
    // OkSpin 图标广告域
    // =====================================================================
    public static void setIconPlacements(org.json.JSONArray placements) {
        // Placements go to loadAds, while setIconConfig sends a separate array to setAdConfig.
        OkSpinAdManager.getInstance().loadAds(placements);
    }

    public static void setIconConfig(org.json.JSONArray config) {
        OkSpinAdManager.getInstance().setAdConfig(config);
    }

    public static void pauseIcon(String adUnitId) {
        // Forwards to hideInteractiveAd, the same manager family closeIcon and showIconDefault
        // use.
        OkSpinAdManager.getInstance().hideInteractiveAd(adUnitId);
    }

    public static void showIconAd(android.app.Activity activity, String adUnitId, int width, int height, int x, int y, boolean preload) {
        // Forwards width, height, x, y in that order, then preload; the other positioned show
        // methods take no preload flag.
        OkSpinAdManager.getInstance().showAd(activity, adUnitId, width, height, x, y, preload);
    }

    public static void resumeIcon(String adUnitId) {
        // Forwards to loadIconAd for the same adUnitId given to pauseIcon.
        OkSpinAdManager.getInstance().loadIconAd(adUnitId);
    }

    public static boolean okSpinIsIconReady(String adUnitId) {
        // Icon readiness; okSpinIsInteractiveReady answers separately for the interactive variant.
        return OkSpinAdManager.getInstance().okSpinIsIconReady(adUnitId);
    }

    public static void destroyIcon(String adUnitId) {
        // Forwards to hideIcon, whereas closeIcon goes to closeInteractiveAd.
        OkSpinAdManager.getInstance().hideIcon(adUnitId);
    }

    public static void showIconAtPosition(Activity activity, String adUnitId, int width, int height, int x, int y) {
        // Same arguments as showIconAtBounds and showSpinIcon, but they reach showIcon,
        // showInteractAd and show respectively.
        OkSpinAdManager.getInstance().showIcon(activity, adUnitId, width, height, x, y);
    }

    public static boolean okSpinIsInteractiveReady(String adUnitId) {
        return OkSpinAdManager.getInstance().okSpinIsInteractiveReady(adUnitId);
    }

    public static void showIconDefault(Activity activity, String adUnitId) {
        // No geometry is passed; showInteractive receives only the Activity and unit id.
        OkSpinAdManager.getInstance().showInteractive(activity, adUnitId);
    }

    public static void closeIcon(String adUnitId) {
        OkSpinAdManager.getInstance().closeInteractiveAd(adUnitId);
    }

    public static void showIconAtBounds(Activity activity, String adUnitId, int width, int height, int x, int y) {
        OkSpinAdManager.getInstance().showInteractAd(activity, adUnitId, width, height, x, y);
    }

    public static void setIconListener(IconListener iconListener) {
        OkSpinAdManager.getInstance().setIconListener(iconListener);
    }

    public static void notifyPayout(String orderId) {
        // The orderId string is passed through unchanged to notifyPayout.
        OkSpinAdManager.getInstance().notifyPayout(orderId);
    }

    public static void mediationLoadIconAd(String adUnitId) {
        // Mediation path for loading; mediationHideIconAd is its counterpart for the same
        // adUnitId.
        OkSpinAdManager.getInstance().mediationLoadIconAd(adUnitId);
    }

    public static void mediationHideIconAd(String adUnitId) {
        OkSpinAdManager.getInstance().mediationHideIconAd(adUnitId);
    }

    public static void showSpinIcon(Activity activity, String adUnitId, int width, int height, int x, int y) {
        OkSpinAdManager.getInstance().show(activity, adUnitId, width, height, x, y);
    }
}
