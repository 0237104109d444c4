/*
 * Singleton facade that sets up the SDK's subsystems and forwards host-app calls to them:
 * configuration, attribution, event tracking, error reporting, AdjustWrapper, ads, billing and two
 * revenue trackers. Setup runs in two phases: init(Application) once in the main process, then
 * init(Activity, ViewGroup), which shows the banner and registers adapter listeners on AdsManager,
 * MediationInitializer and BillingBridge. Those adapters read the listener fields only when an
 * event fires, so the setXxxListener methods may be called before or after init. The lifecycle
 * methods pass through to the subsystems, and every NetOptCtrl call is gated on
 * AdConfig2.isTestModeEnabled().
 */
package com.dorlebex.sdk.api.structure;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dorlebex.sdk.api.structure.platforms.IOnFeedViewEventListener;
import com.dorlebex.sdk.api.structure.platforms.DorlebexPlayerListener;
import com.unity3d.sdk.core.netopt.netopt.NetOptCtrl;

import app.velmetro.VelmeTroListener;
import attribution.AttributionManager;
import app.billing.AppState;
import app.billing.BillingBridge;
import app.billing.BillingConfig;
import app.billing.BillingListener;
import bootstrap.Starter;
import app.ads4.AdEventListener;
import ads.config.AdConfig2;
import app.crashreport.ErrorReporter;
import app.crypto.XorCipher;
import app.device.AndroidUtils;
import app.ads2.EngagementTracker;
import app.event.DebugLog;
import app.event.Tracker;
import app.event.UserIdentity;
import listener.IconListener;
import app.launch.AdjustWrapper;
import app.ads4.AdCallback;
import app.util.MediationInitializer;
import analytics.RevenueTracker;
import netopt.NetOptHelper;
import netopt.NetOptListener;
import offerwall.OfferWallListener;
import app.sdk.AdsManager;
import settings.ConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK 入口
 */
public class DorlebexBridge {

    /**
     * Tag for every Log call in this class; it is built once per instance, and the singleton means
     * there is only one.
     */
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the only
     * way to reach the object.
     */
    private static final DorlebexBridge instance = new DorlebexBridge();
    /**
     * Guards init(Application, String) against running twice. It is set only after the
     * main-process check passes, so in a secondary process each call repeats
     * SdkConfig.setupApplication and then returns.
     */
    private boolean isInit = false;
    /**
     * Set from FLAG_DEBUGGABLE during init; only setNetOptConf and setEngineConf read it, to
     * decide whether raw argument values are logged.
     */
    private boolean mIsDebug = false;

    /**
     * Host callbacks for each ad type. Each stays null until its setter is called, and every
     * adapter checks for null, so events that arrive with no listener set are dropped.
     */
    private DorlebexPlayerListener bannerAdListener = null;
    private DorlebexPlayerListener interstitialAdListener = null;
    private DorlebexPlayerListener videoAdListener = null;
    private DorlebexPlayerListener iconAdListener = null;
    private DorlebexPlayerListener gSpaceAdListener = null;

    /**
     * Receives BillingListener events after the adapter in init(Activity, ViewGroup) translates
     * them into IOnFeedViewEventListener calls.
     */
    private IOnFeedViewEventListener billingListener = null;
    private DorlebexPlayerListener offerWallCallBackListener = null;
    /**
     * Receives NetOpt state changes, which arrive through onAdLoaded with one of two fixed
     * messages.
     */
    private DorlebexPlayerListener netOptListener = null;

    private DorlebexBridge() {

    }

    public static DorlebexBridge getInstance() {
        return instance;
    }


    /**
     * 开启详细日志
     */
    public void setVerboseLogging(boolean isEnable) {
        DebugLog.setEnabled(isEnable);
    }

    /**
     * Tests the debuggable bit of the application's flags. Any nonzero result of the mask means
     * the build was packaged as debuggable; a release build gives 0 and so false.
     */
    public boolean isDebug(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 初始化
     *
     * @param application {@link Application}
     */
    public DorlebexBridge init(Application application) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        // Delegates to the channel overload with a fixed channel string, which is passed on to
        // Tracker.init.
        return init(application, XorCipher.xorToString(new byte[]{}, ""));
    }

    /**
     * 初始化
     *
     * @param application {@link Application}
     */
    @Deprecated
    public DorlebexBridge init(Application application, String channel) {
        // A repeated call returns the same instance without touching any subsystem again.
        if (isInit) {
            return this;
        }

        // This runs before the process check, so secondary processes still hand the Application to
        // SdkConfig even though they skip the rest of setup.
        SdkConfig.setupApplication(application);

        // 进程避免重复初始化
        if (!AndroidUtils.isMainProcess(application)) {
            return this;
        }

        // Order matters: SdkConfig.configureApplication and ConfigManager.init must run before the
        // device id and keys are read below and passed to ErrorReporter and AdjustWrapper.
        mIsDebug = isDebug(application);
        SdkConfig.configureApplication(application);
        ConfigManager manager = ConfigManager.getInstance();
        manager.init();
        // The flag is raised before the remaining subsystems start, so if one of them throws, a
        // later call returns early instead of retrying.
        isInit = true;

        Log.d(TAG, XorCipher.xorToString(new byte[]{}, "") + ConfigManager.getInstance().getDeviceId());
        // Writes the primary key, the tertiary key and the extras map through DebugLog rather than
        // Log.
        DebugLog.verbose(TAG, ConfigManager.getInstance().getPrimaryKey() + XorCipher.xorToString(new byte[]{}, "") + ConfigManager.getInstance().getTertiaryKey() + XorCipher.xorToString(new byte[]{}, "") + ConfigManager.getInstance().getExtras().toString());

        // Attribution starts before Tracker, and Tracker receives the channel. loginSuccOn and
        // onLoginSuccess later call AttributionManager.refresh.
        AttributionManager.getInstance().init(application);
        Tracker.init(application, channel);
        // 初始化异常数据上报 SDK
        ErrorReporter.init(application, ConfigManager.getInstance().getTertiaryKey());

        // The error reporter uses the tertiary key and AdjustWrapper uses the primary key. Both
        // come from the ConfigManager initialised above.
        AdjustWrapper.init(application, ConfigManager.getInstance().getPrimaryKey());

        AdsManager.getInstance().init(application);

        // NetOpt starts only in test mode. The listener maps the boolean to one of two strings and
        // reads netOptListener at callback time, so a listener set later still receives the event.
        if (AdConfig2.isTestModeEnabled()) {
            NetOptHelper.getInstance().init(application);
            NetOptHelper.getInstance().setListener(new NetOptListener() {
                @Override
                public void onStateChanged(boolean changed) {
                    if (netOptListener != null) {
                        String netMsg = (changed) ? XorCipher.xorToString(new byte[]{}, "") : XorCipher.xorToString(new byte[]{}, "");
                        netOptListener.onAdLoaded(netMsg);
                    }
                }
            });
        }

        // Two trackers share the simple name RevenueTracker. The imported one is in the analytics
        // package, and the second is written out in full as app.metrics.
        RevenueTracker.getInstance().init();
        app.metrics.RevenueTracker.getInstance().init();

        // 注册 ActivityLifecycleCallbacks
        application.registerActivityLifecycleCallbacks(new LifecycleListener());

        //注册 LifecycleObserver
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());

        return this;
    }

    /**
     * Per-activity phase. It has no isInit guard, so each call shows the banner again and replaces
     * every adapter listener. Each block sits in its own try, so a failure in one does not stop
     * the ones after it.
     */
    public DorlebexBridge init(final Activity activity, ViewGroup bannerContainer) {

        SdkConfig.setupActivity(activity);

        try {
            // Double-brace initialisation builds an anonymous HashMap subclass holding two fixed
            // pairs, which is logged once as a single Tracker event for each call.
            HashMap<String, Object> logMap = new HashMap<String, Object>() {{
                put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
            }};

            Tracker.logMap(XorCipher.xorToString(new byte[]{}, ""), logMap);

        } catch (Exception e) {
            e.printStackTrace();


        }

        try {
            // The banner goes into the caller's container. The mediation callback then forwards
            // every ad event message unchanged to both revenue trackers.
            AdsManager.getInstance().showBanner(activity, bannerContainer);
            MediationInitializer.setListener(new AdCallback() {
                @Override
                public void onAdEvent(String msg) {
                    RevenueTracker.getInstance().reportRevenue(msg);
                    app.metrics.RevenueTracker.getInstance().reportRevenue(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*直接初始化广告回调*/
        try {
            // Rewarded-video adapter. It is the only one whose onAdShow also starts an
            // EngagementTracker session, before forwarding to videoAdListener.
            AdsManager.getInstance().setRewardedListener(new AdEventListener() {
                @Override
                public void onAdLoaded(String msg) {
                    if (videoAdListener != null) {
                        videoAdListener.onAdLoaded(msg);
                    }
                }

                @Override
                public void onAdLoadFailed(String msg) {
                    if (videoAdListener != null) {
                        videoAdListener.onAdLoadFailed(msg);
                    }
                }

                @Override
                public void onAdShow(String msg) {
                    EngagementTracker.getInstance().trackSession();
                    if (videoAdListener != null) {
                        videoAdListener.onAdShow(msg);
                    }
                }

                @Override
                public void onAdClicked(String msg) {
                    if (videoAdListener != null) {
                        videoAdListener.onAdClicked(msg);
                    }
                }

                @Override
                public void onAdRewarded(String msg) {
                    if (videoAdListener != null) {
                        videoAdListener.onAdRewarded(msg);
                    }
                }

                @Override
                public void onAdClosed(String msg) {
                    if (videoAdListener != null) {
                        videoAdListener.onAdClosed(msg);
                    }
                }
            });

            // Interstitial adapter; it forwards all six events one-to-one to
            // interstitialAdListener.
            AdsManager.getInstance().setInterstitialListener(new AdEventListener() {
                @Override
                public void onAdLoaded(String msg) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdLoaded(msg);
                    }
                }

                @Override
                public void onAdLoadFailed(String msg) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdLoadFailed(msg);
                    }
                }

                @Override
                public void onAdShow(String msg) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdShow(msg);
                    }
                }

                @Override
                public void onAdClicked(String msg) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdClicked(msg);
                    }
                }

                @Override
                public void onAdRewarded(String msg) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdRewarded(msg);
                    }
                }

                @Override
                public void onAdClosed(String msg) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdClosed(msg);
                    }
                }
            });
            // Banner adapter; it forwards all six events one-to-one to bannerAdListener.
            AdsManager.getInstance().setBannerListener(new AdEventListener() {
                @Override
                public void onAdLoaded(String msg) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdLoaded(msg);
                    }
                }

                @Override
                public void onAdLoadFailed(String msg) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdLoadFailed(msg);
                    }
                }

                @Override
                public void onAdShow(String msg) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdShow(msg);
                    }
                }

                @Override
                public void onAdClicked(String msg) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClicked(msg);
                    }
                }

                @Override
                public void onAdRewarded(String msg) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdRewarded(msg);
                    }
                }

                @Override
                public void onAdClosed(String msg) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClosed(msg);
                    }
                }
            });
            // Interactive-ad adapter. VelmeTroListener has no load-result callbacks here, so only
            // four events reach iconAdListener.
            AdsManager.getInstance().setInteractiveListener(new VelmeTroListener() {

                @Override
                public void onAdShow(String msg) {
                    if (iconAdListener != null) {
                        iconAdListener.onAdShow(msg);
                    }
                }

                @Override
                public void onAdClicked(String msg) {
                    if (iconAdListener != null) {
                        iconAdListener.onAdClicked(msg);
                    }
                }

                @Override
                public void onAdRewarded(String msg) {
                    if (iconAdListener != null) {
                        iconAdListener.onAdRewarded(msg);
                    }
                }

                @Override
                public void onAdClosed(String msg) {
                    if (iconAdListener != null) {
                        iconAdListener.onAdLoaded(msg);
                    }
                }
            });
            // Icon rewards are delivered to gSpaceAdListener as onAdRewarded.
            AdsManager.getInstance().setIconListener(new IconListener() {
                @Override
                public void onReward(String msg) {
                    if (gSpaceAdListener != null) {
                        gSpaceAdListener.onAdRewarded(msg);
                    }
                }
            });
            // Both the open and the close events reach offerWallCallBackListener through
            // onAdRewarded, so the receiver can tell them apart only by msg.
            AdsManager.getInstance().setOfferWallListener(new OfferWallListener() {
                @Override
                public void onOfferWallOpened(String msg) {
                    if (offerWallCallBackListener != null) {
                        offerWallCallBackListener.onAdRewarded(msg);
                    }
                }

                @Override
                public void onOfferWallClosed(String msg) {
                    if (offerWallCallBackListener != null) {
                        offerWallCallBackListener.onAdRewarded(msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Maps BillingListener events onto IOnFeedViewEventListener: a disconnect code goes to
            // biliBuyResult, raw purchase JSON to subsBiliBuy, completion of the SKU query to
            // requestBiliBuyInfoFinish, and a purchase to iapBiliBuy.
            BillingBridge.init(activity, new BillingListener() {
                @Override
                public void onDisconnected(int code) {
                    if (billingListener != null) {
                        billingListener.biliBuyResult(code);
                    }
                }

                @Override
                public void onPurchaseJson(String inAppPurchaseData) {
                    if (billingListener != null) {
                        billingListener.subsBiliBuy(inAppPurchaseData);
                    }
                }

                @Override
                public void onAllSkusQueried() {
                    if (billingListener != null) {
                        billingListener.requestBiliBuyInfoFinish();
                    }
                }

                @Override
                public void onPurchased(String orderPayload, String goodsId) {
                    if (billingListener != null) {
                        billingListener.iapBiliBuy(orderPayload, goodsId);
                    }
                }

                @Override
                public void onBillingResult(BillingResult billingResult, Purchase purchase, String productId) {
                    // Response code 0 is the Play Billing library's OK code. Any other result, or
                    // a null purchase, produces no revenue tracking.
                    if (billingResult.getResponseCode() == 0) {

                        if (purchase == null) {
                            return;
                        }

                        try {
                            // Only the first SKU is used. An empty list leaves sku empty, and both
                            // tracking helpers return early on an empty sku.
                            ArrayList<String> skuList = purchase.getSkus();
                            String sku = "";
                            if (skuList.size() > 0) {
                                sku = skuList.get(0);
                            }

                            // Only purchases with an order id reach trackAdjustEvent.
                            // trackFacebookEvent is gated separately, on AdConfig2.isAdEnabled()
                            // being false.
                            if (!TextUtils.isEmpty(purchase.getOrderId())) {
                                trackAdjustEvent(purchase, productId, sku);
                            }

                            if (!AdConfig2.isAdEnabled()) {
                                trackFacebookEvent(purchase, productId, sku);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public String mediationSdk() {
        return MediationInitializer.mediationSdk();
    }

    public DorlebexBridge setTrackingEnabled(boolean enabled) {
        Tracker.setTrackingEnabled(enabled);
        return this;
    }

    /**
     * 设置 banner 类型广告的回调, 告诉开发者广告的加载和展示等,在接口中进行回调.
     */
    public DorlebexBridge setBannerAdListener(DorlebexPlayerListener l) {
        bannerAdListener = l;
        return this;
    }

    /**
     * 设置 插屏 类型广告的回调, 告诉开发者广告的加载和展示等,在接口中进行回调.
     */
    public DorlebexBridge setInterstitialAdListener(DorlebexPlayerListener l) {
        interstitialAdListener = l;
        return this;
    }

    /**
     * 设置 视频 类型广告的回调, 告诉开发者广告的加载和展示等,在接口中进行回调.
     */
    public DorlebexBridge setVideoAdListener(DorlebexPlayerListener l) {
        videoAdListener = l;
        return this;
    }

    /**
     * 设置 billing 相关的回调监听.
     *
     * @param l {@link IOnFeedViewEventListener}
     */
    public DorlebexBridge setBillingListener(IOnFeedViewEventListener l) {
        this.billingListener = l;
        return this;
    }

    /**
     * 是否有可播放的激励式视频广告
     */
    public boolean fadingVideoSucc(String adTag) {
        // Only queries availability; it neither records a request nor shows anything.
        return AdsManager.getInstance().hasRewardedVideo(adTag);
    }

    public void rdAdExposure(String adTag) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        // Records an interstitial request with AdsManager; no ad is shown.
        AdsManager.getInstance().trackInterstitialRequest(adTag);
    }

    /**
     * 激励式视频广告的播放, 有可用广告时返回 {@code true}
     */
    public boolean inputVideoRewardAd(final String adTag) {

        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        // The request is recorded before the availability check, so every attempt is counted even
        // when false is returned.
        AdsManager.getInstance().trackRewardedRequest(adTag);

        if (AdsManager.getInstance().hasRewardedVideo(adTag)) {
            // The show is posted to SdkConfig's handler, so true means an ad was ready and queued,
            // not that it has been displayed. The method can therefore be called from any thread.
            SdkConfig.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdsManager.getInstance().showRewardedAd(adTag);
                }
            });

            return true;
        }

        return false;
    }

    /**
     * 激励式视频广告的播放
     */
    public void exhibitVideoAd(String adTag) {
        // Unlike inputVideoRewardAd, this records no request, checks no availability and shows the
        // ad on the caller's thread.
        AdsManager.getInstance().showRewardedVideo(adTag);
    }

    /**
     * 插屏广告是否已加载完成
     */
    public boolean loadInterstitialFinish(String adTag) {
        return AdsManager.getInstance().isInterstitialReady(adTag);
    }

    /**
     * 插屏广告的展示
     */
    public void openInterstitialAd(String adTag) {
        AdsManager.getInstance().showInterstitialAd(adTag);
    }

    public void exhibitionHengfuAd(int mode) {
        // The mode goes straight to AdsManager.showBanner(int), a separate path from the
        // container-based showBanner called in init(Activity, ViewGroup).
        AdsManager.getInstance().showBanner(mode);
    }

    public void destroyHengfuAd() {
        AdsManager.getInstance().hideBanner();
    }

    /**
     * 是否是 billing 支持的测试包名
     */
    public boolean isBillingTestPackName(Context context) {
        return BillingConfig.isBillingTestPackName(context);
    }

    /**
     * 通过 Adjust 上报事件数据
     *
     * @param keyValue 事件名称
     */
    public void entKeyByTrack(String keyValue) {
        AdjustWrapper.trackSimpleEventInfo(keyValue);
    }

    /**
     * 通过 Adjust 设置参数
     *
     * @param dictionary 关键值对
     */
    public void setTrackKeyDictionary(Map<String, String> dictionary) {
        // The global parameters are always passed on, but Starter runs only when the map has at
        // least one entry. The map must be non-null because isEmpty is called on it.
        AdjustWrapper.setGlobalParameters(dictionary);
        if (!dictionary.isEmpty()) {
            new Starter().start();
        }
    }

    public void loginSuccOn(String url, String payload) {
        // Points Tracker at the given server and payload, then refreshes attribution, which is the
        // same refresh that onLoginSuccess performs.
        Tracker.setServerUrl(url, payload);
        AttributionManager.getInstance().refresh();
    }

    /**
     * 登录成功回调
     */
    public void onLoginSuccess(long utcTimeMillis, String uid, String payload) {
        // The timestamp, uid and payload go to Tracker, then attribution refreshes. The
        // one-argument onLoginSuccess overload goes to billing instead.
        Tracker.onLoginSuccess(utcTimeMillis, uid, payload);
        AttributionManager.getInstance().refresh();
    }

    /**
     * 发送事件统计
     *
     * @param keyValue   事件名称等
     * @param eventCount 当前统计事件数量
     */
    public void entUserLogcat(String keyValue, int eventCount) {
        Tracker.logEventCount(keyValue, eventCount);
    }

    /**
     * 发送用户统计
     *
     * @param keyValue 统计 key 信息
     * @param value    统计的值
     */
    public void userStatusLogcat(String keyValue, String value) {
        Tracker.logPair(keyValue, value);
    }

    public void commonLogcat(String key, JSONObject data, boolean sync) {
        // The sync flag is passed through to Tracker.sendJsonSync; the two overloads below send a
        // plain string value and a JSON string respectively.
        Tracker.sendJsonSync(key, data, sync);
    }

    public void commonLogcat(String eventName, String value) {
        Tracker.logString(eventName, value);
    }

    public void commonForJsonLogcat(String key, String json) {
        Tracker.logJsonString(key, json);
    }

    public void logUserInvite(String uid, String invitedUid) {
        Tracker.logUserInvite(uid, invitedUid);
    }

    public void logEffective() {
        Tracker.logEffective();
    }

    /**
     * 获取安装来源
     */
    public String getInstallReferrer() {
        return AttributionManager.getInstance().getInstallReferrer();
    }

    /**
     * 生命周期 onStart
     */
    public void onStart(Activity act) {
        // Only NetOpt needs the start event, and only in test mode.
        if (AdConfig2.isTestModeEnabled()) {
            NetOptCtrl.getInstance().onActivityStarted(act);
        }
    }

    /**
     * 生命周期 onResume
     */
    public void onResume(Activity act) {
        // Error Report
        ErrorReporter.onResume(act);
        // Billing
        BillingBridge.onResume(act);
        // Adjust
        AdjustWrapper.onResume();
        // Mediation
        MediationInitializer.onResume(act);
        // NetOpt
        if (AdConfig2.isTestModeEnabled()) {
            NetOptCtrl.getInstance().onActivityResumed(act);
        }

    }

    /**
     * 生命周期 onPause
     */
    public void onPause(Activity act) {
        // Pause reaches three subsystems only; billing and NetOpt have no pause hook here.
        ErrorReporter.onPause(act);
        AdjustWrapper.onPause();
        MediationInitializer.onPause(act);
    }

    /**
     * 生命周期 onDestroy
     */
    public void onDestroy(Activity act) {
        // Billing
        BillingBridge.onDestroy(act);

        // NetOpt
        if (AdConfig2.isTestModeEnabled()) {
            NetOptCtrl.getInstance().onActivityDestroyed(act);
        }
    }

    /**
     * 生命周期 onActivityResult
     */
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent intent) {
        // The if has no braces, so it guards only the single NetOptCtrl call that follows it.
        if (AdConfig2.isTestModeEnabled())
            NetOptCtrl.getInstance().onActivityResult(act, requestCode, resultCode, intent);
    }


    /**
     * 调试用
     */
    public void showMediationDebugger(Activity act) {
        MediationInitializer.showMediationDebugger(act);
    }

    /**
     * 登录成功回调
     */
    public void onLoginSuccess(String loopTime) {
        // Unlike the three-argument onLoginSuccess, this overload notifies only BillingBridge and
        // passes the string through.
        BillingBridge.onLoginSuccess(loopTime);
    }

    /**
     * 查询历史应用内购买的商品.
     */
    public void fadingBiliGoodsHistory() {
        BillingBridge.queryPurchases();
    }

    /**
     * 查询商品信息
     *
     * @param inAppIds 查询所使用的商品Id列表
     */
    public void fadingBiliGoodsInfos(String[] inAppIds, String[] subsIds) {
        // In-app and subscription ids are passed as separate arrays; completion is reported
        // through onAllSkusQueried, which calls requestBiliBuyInfoFinish.
        BillingBridge.querySkus(inAppIds, subsIds);
    }

    public boolean isBiliActivateSucc() {
        return BillingBridge.isAvailable();
    }

    /**
     * 发起购买流程
     */
    public void activateBiliFlow(String sku) {
        // Single-SKU purchase. The three-argument overload below launches on the UI thread and
        // also passes the old SKU and a developer id.
        BillingBridge.purchase(sku);
    }

    /**
     * 发起购买流程
     */
    public void activateBiliFlow(String sku, String oldSku, String developerId) {
        BillingBridge.launchPurchaseOnUiThread(sku, oldSku, developerId);
    }

    /**
     * 得到商品价格
     */
    public String receiverBiliGoodsPrice(String sku) {
        return BillingBridge.getSkuPrice(sku);
    }

    /**
     * 得到商品的原价
     */
    public String receiverBiliGoodsOrginalPrice(String sku) {
        return BillingBridge.getSkuPrice(sku);
    }

    /**
     * 得到商品的价格
     */
    public double getBillingPriceAmount(String sku) {
        // Converts micro-units to currency units. For example, 1,990,000 micros becomes 1.99.
        return BillingBridge.getSkuPriceMicros(sku) / 1000000.0;
    }

    /**
     * 得到商品的价格 (微单位)
     */
    public long getBillingPriceAmountMicros(String sku) {
        return BillingBridge.getSkuPriceMicros(sku);
    }

    /**
     * 得到商品的货币代码
     */
    public String getBillingPriceCurrencyCode(String sku) {
        return BillingBridge.getSkuCurrencyCode(sku);
    }

    /**
     * 上报广告事件参数等信息
     */
    public void logAd(String network, String adName, String accuracyType, String segmentId, String format, double value, String precision, String lifetimeRevenue, String adEventName1, String adEventValue1) {
        // All ten values pass to Tracker.logAd unchanged and in the same order.
        Tracker.logAd(network, adName, accuracyType, segmentId, format, value, precision, lifetimeRevenue, adEventName1, adEventValue1);
    }

    /**
     * ok icon
     */
    public void showIconAdBytechnology(String tag, int width, int height, int x, int y, boolean loop) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        // This and the spin methods below each log a fixed message, then delegate to AdsManager
        // with the arguments unchanged.
        AdsManager.getInstance().showSpinIcon(tag, width, height, x, y, loop);
    }

    public void hideIconAdBytechnology(String tag) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().hideSpinIcon(tag);

    }

    public void fadingOkSpinVideo(String tag) {

        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().loadSpinInteractive(tag);
    }

    public boolean okSpinIsIconReady(String tag) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        return AdsManager.getInstance().okSpinIsIconReady(tag);
    }

    public void openOkSpinVideo(String tag, int width, int height, int x, int y) {

        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().showSpinInteractive(tag, width, height, x, y);

    }

    public void hideOkSpinVideo(String tag) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().hideSpinInteractive(tag);
    }

    public boolean okSpinIsInteractiveReady(String tag) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        return AdsManager.getInstance().okSpinIsInteractiveReady(tag);
    }

    public void selectOkSpinInteractive(String tag) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().showSpinAd(tag);

    }

    public void setNewAdsConf(String conf) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().setNewAdsConfig(conf);
    }

    public void setChapingAdsIconConf(String conf) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().setInterstitialIconConfig(conf);
    }

    public void setIconAdsConf(String conf) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().setIconAdsConfig(conf);
    }

    public void openFatAds(String tag, int width, int height, int x, int y) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().showSpinReward(tag, width, height, x, y);

    }

    public void closeFatAds(String tag) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().hideSpinReward(tag);
    }

    public void setNetOptConf(String netId, String netConf) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        // The raw argument is logged only when the app is debuggable, and NetOptCtrl receives the
        // config only in test mode.
        if (mIsDebug) Log.v(TAG, "" + netId);
        if (AdConfig2.isTestModeEnabled()) {
            NetOptCtrl.getInstance().setNetOptConfig(netId, netConf);
        }
    }

    public void setEngineConf(String engineConf) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        if (mIsDebug) Log.v(TAG, "" + engineConf);

        // TextUtils.isEmpty is true for both null and "", so either input clears the stored
        // setting by saving an empty raw value; otherwise saveSetting stores the string.
        if (TextUtils.isEmpty(engineConf)) {
            // 配置无效
            ConfigManager.getInstance().saveRawSetting("");
        } else {
            // save
            ConfigManager.getInstance().saveSetting(engineConf);
        }
    }

    /**
     * 发送自定义错误收集
     */
    public void sendError(Context context, String message) {
        ErrorReporter.recordMessage(context, message);
    }

    public void onSendLtv24HDate(String adsDate) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        // Only the analytics RevenueTracker receives this config; the app.metrics tracker does
        // not.
        RevenueTracker.getInstance().setConfig(adsDate);
    }

    public void setAdsNbConf(String adsConf) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().setAdsNbConfig(adsConf);
    }

    /**
     * 设置 icon 广告的回调, 告诉开发者广告的加载和展示等,在接口中进行回调.
     */
    public DorlebexBridge setIconAdListener(DorlebexPlayerListener l) {
        iconAdListener = l;
        return this;
    }

    /**
     * 设置 gspace 广告的回调.
     */
    public DorlebexBridge setGSpaceListener(DorlebexPlayerListener l) {
        gSpaceAdListener = l;
        return this;
    }

    /**
     * 设置 offer wall 广告的回调.
     */
    public DorlebexBridge setOfferWallListener(DorlebexPlayerListener l) {
        offerWallCallBackListener = l;
        return this;
    }

    /**
     * 设置 net-opt 的回调
     */
    public DorlebexBridge setNetOptListener(DorlebexPlayerListener l) {
        netOptListener = l;
        return this;
    }

    public void openIconNbAd(Activity activity, String tag, int width, int height, int x, int y) {
        // This is the only interactive call that takes the Activity explicitly; the dismiss, open
        // and hide calls below use the tag alone.
        AdsManager.getInstance().showInteractive(activity, tag, width, height, x, y);
    }

    public void closeIconNbAd(String tag) {
        AdsManager.getInstance().dismissInteractive(tag);
    }

    public void fadingInteractiveBynb(String tag) {
        AdsManager.getInstance().openInteractive(tag);
    }

    public void closeInteractiveBynb(String tag) {
        AdsManager.getInstance().hideInteractive(tag);
    }

    /**
     * 从 Adjust 中获取类型
     */
    public String getRdType() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        // Logs a fixed message before the lookup and the returned value after it.
        String des = AdjustWrapper.getRdType();
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + des);
        return des;
    }

    public void gspaceOderToConsume(String id) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + id);
        // The order id is logged and then passed to AdsManager to be consumed.
        AdsManager.getInstance().consumeGSpaceOrder(id);
    }

    /**
     * 打开积分墙
     */
    public void openOfferWall(String tag, boolean trigger) {
        AdsManager.getInstance().openOfferWall(tag, trigger);
    }

    public String getUID() {
        return UserIdentity.getUid();
    }

    /**
     * net opt
     */
    public boolean succNetworkOptionsUsed() {
        boolean bOptSucc = false;
        // Outside test mode this returns false without touching NetOptCtrl. The if has no braces
        // and guards only the next line.
        if (AdConfig2.isTestModeEnabled())
            bOptSucc = NetOptCtrl.getInstance().isSuccessUsed();

        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + bOptSucc);
        return bOptSucc;
    }

    public void optionNetwork(int netOpt) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + netOpt);
        // Outside test mode the value is only logged and never reaches NetOptCtrl.
        if (AdConfig2.isTestModeEnabled())
            NetOptCtrl.getInstance().netOptCtrl(netOpt);
    }

    public void mediationLoadIconAd(String tag) {
        AdsManager.getInstance().mediationLoadIconAd(tag);
    }

    public void mediationShowIconAd(String tag, int width, int height, int x, int y) {
        AdsManager.getInstance().mediationShowIconAd(tag, width, height, x, y);
    }

    public void mediationHideIconAd(String tag) {
        AdsManager.getInstance().mediationHideIconAd(tag);
    }

    public void testOnRevenue(double money){
        // Builds a two-field JSON event holding a fixed pair and the given amount, and passes it
        // to MediationInitializer.dispatchEvent. Any exception is swallowed with no log.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), money);
            MediationInitializer.dispatchEvent(jsonObject.toString());

        }catch (Exception e){

        }

    }

    public void setAdsIconMediationConfig(String conf) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().setAdsIconMediationConfig(conf);
    }

    public void configSetAdsStrategy(String conf) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsManager.getInstance().setAdsStrategy(conf);
    }

    public String equipment() {

        // Each network flag becomes a fixed marker string when set or "" when not, and both always
        // go into a two-element JSON array.
        String isHasVPN = AndroidUtils.hasVpnInterface() ? XorCipher.xorToString(new byte[]{}, "") : "";
        String isHasProxy = AndroidUtils.isProxy() ? XorCipher.xorToString(new byte[]{}, "") : "";
        JSONObject jsonObject = new JSONObject();
        try {
            // The raw offset in milliseconds is divided by 3,600,000 using integer division, so it
            // is truncated toward zero and ignores daylight saving. For example, +5:30 (19,800,000
            // ms) gives 5, and -3:30 gives -3.
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), TimeZone.getDefault().getRawOffset() / 3600000);
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), TimeZone.getDefault().getID());
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), Build.VERSION.RELEASE);
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), Build.VERSION.SDK_INT);
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), AndroidUtils.normalizeSpaces(Build.MANUFACTURER));
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), AndroidUtils.getLocaleString(SdkConfig.getContext()));
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), AndroidUtils.normalizeSpaces(Build.MODEL));
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), AndroidUtils.getNetworkType(SdkConfig.getContext()));
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), new JSONArray(Arrays.asList(isHasVPN, isHasProxy)));
            // Root status is encoded as 1 or 0 rather than as a boolean.
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), AndroidUtils.isDeviceRooted() ? 1 : 0);
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), AndroidUtils.getScreenSize(SdkConfig.getContext()));
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), AndroidUtils.getKernelVersion());
            // createSettings is evaluated twice, re-reading the device settings each time. The map
            // is added only when at least one flag is on.
            if (createSettings().size() > 0)
                jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), new JSONObject(createSettings()));

            // If any put throws, the keys after it are skipped, but the partly filled JSON is
            // still returned.
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), AndroidUtils.getSimState());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Each of the six device settings adds an entry with value 1 only when it is on; settings that
     * are off are left out, so an empty map means none is on.
     */
    private Map<String, Integer> createSettings() {

        Map<String, Integer> settingsMap = new HashMap<String, Integer>();
        if (AndroidUtils.isAdbEnabled()) {
            settingsMap.put(XorCipher.xorToString(new byte[]{}, ""), 1);
        }

        if (AndroidUtils.isDevelopmentSettingsEnabled()) {
            settingsMap.put(XorCipher.xorToString(new byte[]{}, ""), 1);
        }
        if (AndroidUtils.isAirplaneModeOn()) {
            settingsMap.put(XorCipher.xorToString(new byte[]{}, ""), 1);
        }
        if (AndroidUtils.isStayOnWhilePluggedIn()) {
            settingsMap.put(XorCipher.xorToString(new byte[]{}, ""), 1);
        }
        if (AndroidUtils.isAutoTimeEnabled()) {
            settingsMap.put(XorCipher.xorToString(new byte[]{}, ""), 1);
        }
        if (AndroidUtils.isAutoTimeZoneEnabled()) {
            settingsMap.put(XorCipher.xorToString(new byte[]{}, ""), 1);
        }
        return settingsMap;
    }

    /**
     * Reports a purchase to the app.metrics tracker. It returns early on a null purchase, an empty
     * sku or SKU list, or an auto-renewing purchase whose productId equals a fixed constant.
     */
    private void trackFacebookEvent(Purchase purchase, String productId, String sku) {
        if (purchase == null) return;
        if (TextUtils.isEmpty(sku)) return;
        if (XorCipher.xorToString(new byte[]{}, "").equals(productId) && purchase.isAutoRenewing()) return;
        if (purchase.getSkus().isEmpty()) return;

        String currency = "";
        String cid = "";
        // The price comes from the cached SKU details, converted from micros, so it reflects the
        // listed price rather than any figure on the purchase.
        double money = BillingBridge.getSkuPriceMicros(sku) / 1000000.0;
        currency = BillingBridge.getSkuCurrencyCode(sku);
        cid = purchase.getOrderId();
        String stringParam = "";
        try {
            // Builds a one-element array holding the order id and the integer 1. If building it
            // fails, stringParam stays "" and the event is still logged.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), cid);
            jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), 1);
            jsonArray.put(jsonObject);
            stringParam = jsonArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        app.metrics.RevenueTracker.getInstance().logCustomEvent(money, currency, stringParam);
    }

    /**
     * Sends a purchase event through AdjustWrapper and then ErrorReporter. Each call is in its own
     * try, so a failure in the first does not block the second.
     */
    private void trackAdjustEvent(Purchase purchase, String productId, String sku) {
        if (purchase == null) return;
        if (TextUtils.isEmpty(sku)) return;
        if (purchase.getSkus().isEmpty()) return;

        String currency = "";
        String cid = "";
        double money = 0.0;
        // The default event name is replaced by a second fixed name when productId matches a fixed
        // constant; both calls below use the chosen name.
        String eventName = XorCipher.xorToString(new byte[]{}, "");
        if (TextUtils.equals(productId, XorCipher.xorToString(new byte[]{}, ""))) {
            eventName = XorCipher.xorToString(new byte[]{}, "");
        }

        money = BillingBridge.getSkuPriceMicros(sku) / 1000000.0;
        currency = BillingBridge.getSkuCurrencyCode(sku);
        cid = purchase.getOrderId();

        try {
            AdjustWrapper.trackEvent(eventName, money, currency, cid);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The description joins the SKU title, the currency and the undivided micros value. A
            // null AppState.currentActivity throws here, and the catch only prints it.
            ErrorReporter.reportEvent(AppState.currentActivity.getApplicationContext(), eventName, BillingBridge.getSkuTitle(sku) + XorCipher.xorToString(new byte[]{}, "") + currency + XorCipher.xorToString(new byte[]{}, "") + BillingBridge.getSkuPriceMicros(sku));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
