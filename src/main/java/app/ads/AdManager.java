/*
 * Wraps the ad SDK in a lazily created singleton that keeps one rewarded video and one
 * interstitial ad loaded ahead of time. init stores the slot IDs and starts the SDK, and the SDK's
 * completion callback sets initialized and starts the first load of each kind. Each load path
 * checks flags for initialization, loading, display and network state, and arms an 8-second
 * timeout on the main looper. On close, each path resets its state and requests the next ad.
 * Callers poll isRewardReady or isInterstitialReady, which retry a load when nothing is cached,
 * then call the matching show method and receive events through the registered RewardAdListener
 * instances.
 */
package app.ads;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.crypto.XorCipher;
import app.event.Tracker;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class AdManager {

    /**
     * Log tag shared by every Log.v and logDebug call in this class.
     */
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Bound to the main looper, so both timeout runnables run on the main thread. The cancel
     * methods must use this same handler instance for removeCallbacks to find the posted
     * runnables.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives every rewarded-video event, including load errors and successful loads.
     */
    private RewardAdListener adListener;// 广告加载回调监听
    /**
     * Receives only impression, click and close events from the interstitial path, through the
     * same listener type.
     */
    private RewardAdListener interstitialListener;// 插屏广告回调监听

    /**
     * Set by init and used by the network checks in both load paths.
     */
    private Context mContext;

    private boolean rewardLoading = false;// 广告加载状态
    private boolean initialized = false;// 广告SDK初始化状态
    /**
     * Gates logDebug and mirrors the debuggable flag that is also passed to the SDK config.
     */
    private boolean mIsDebug = false;// 默认非测试状态

    private RewardVideoAd rewardVideoAd;
    /**
     * True from the impression until close or a render error. While it is true, loadRewardVideo
     * refuses to start a new request, so the displayed ad is not replaced mid-show.
     */
    private boolean rewardShown = false;
    private String rewardSlotId = null;
    /**
     * Runs 8000 ms after a request starts and only clears rewardLoading, so a request that never
     * calls back cannot block later loads. It neither drops a cached ad nor notifies the listener.
     */
    private Runnable rewardTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            rewardLoading = false;
        }
    };

    private InterstitialAd interstitialAd;
    private boolean interstitialLoading = false;// 广告加载状态
    private boolean interstitialShown = false;
    private String interstitialSlotId = null;
    /**
     * Interstitial counterpart of the reward timeout: it only clears interstitialLoading after
     * 8000 ms.
     */
    private Runnable interstitialTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            interstitialLoading = false;
        }
    };

    /**
     * Private so that instances come only from getInstance.
     */
    private AdManager() {}

    private static AdManager instance = null;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 初始化广告
     */
    public void init(Application context, String appId, String rewardAdID, String interAdID) {
        // The context is stored before the appId check. If the check fails, initialized stays
        // false, so every later load returns at its first guard.
        mContext = context;
        // Rejects a null or empty appId, or one equal to a fixed string from XorCipher, and then
        // skips SDK setup entirely.
        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId, XorCipher.xorToString(new byte[]{}, ""))) {
            Log.v(TAG,XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        mIsDebug = isDebug(mContext);

        setRewardSlotId(rewardAdID);

        setInterstitialSlotId(interAdID);

        AdConfig adConfig = new AdConfig.Builder().setAppId(appId).setDebug(isDebug(mContext)).build();
        //初始化SDK，注册到bigo平台
        BigoAdSdk.initialize(mContext, adConfig, new BigoAdSdk.InitListener() {
            // The SDK reports readiness asynchronously. Loads requested before this point return
            // early, so this callback sets the flag first and then starts both loads.
            @Override
            public void onInitialized() {
                initialized = true;
                loadRewardVideo();
                loadInterstitial();
            }
        });
    }

    /**
     * 加载插屏广告
     */
    private void loadInterstitial() {

        // Guards run in order: SDK ready, usable slot ID, no request in flight, network up, no ad
        // on screen. Any failed guard ends the call silently.
        if (!initialized) return;

        if (TextUtils.isEmpty(interstitialSlotId) || TextUtils.equals(interstitialSlotId, XorCipher.xorToString(new byte[]{}, ""))) return;

        // 当前正在加载广告
        if (interstitialLoading) return;

        // 无网络连接
        if (!isNetworkAvailable(mContext)) return;

        // 插屏广告展示了
        if (interstitialShown) return;

        // Set before the request so that repeated calls made while it is in flight return at the
        // loading guard.
        interstitialLoading = true;

        InterstitialAdRequest interstitialAdRequest = new InterstitialAdRequest.Builder()
                .withSlotId(interstitialSlotId)
                .build();
        InterstitialAdLoader mInterstitialAdLoader = new InterstitialAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                    @Override
                    public void onError(@NonNull AdError adError) {
                        //广告请求失败原因回调，请关注错误码以进行相应的处理。
                        Log.v(TAG,XorCipher.xorToString(new byte[]{}, "")+adError.getCode()+XorCipher.xorToString(new byte[]{}, "")+adError.getMessage());
                        // A failed load clears the cached ad and the loading flag, so the next
                        // isInterstitialReady poll can try again. The interstitial listener is not
                        // called here.
                        interstitialAd = null;
                        cancelInterstitialTimeout();
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        //加载成功回调，此时广告可以进行渲染展示，开发者可以开始处理后续的业务逻辑。
                        Log.v(TAG,XorCipher.xorToString(new byte[]{}, ""));
                        // From here, isInterstitialReady returns true until the ad closes or fails
                        // to render.
                        interstitialAd = ad;
                        cancelInterstitialTimeout();

                        // A fresh interaction listener is attached to each loaded ad. All its
                        // callbacks read the shared fields, not a copy of the ad.
                        interstitialAd.setAdInteractionListener(new AdInteractionListener() {
                            @Override
                            public void onAdError(@NonNull AdError adError) {
                                //广告发生渲染错误，广告将不再可用。
                                cancelInterstitialTimeout();
                                // A render error makes the ad unusable. Clearing both fields lets
                                // the next readiness poll start a new load.
                                interstitialShown = false;
                                interstitialAd = null;
                                Log.v(TAG,XorCipher.xorToString(new byte[]{}, "")+adError.getCode()+XorCipher.xorToString(new byte[]{}, "")+adError.getMessage());
                            }

                            // Impression marks the ad as on screen, which blocks preloading, then
                            // reports the event and tells the listener.
                            @Override
                            public void onAdImpression() {
                                // 广告展示
                                interstitialShown = true;
                                logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                                // Reports the event with the slot ID as both zone and ecpm
                                // position and a reward of 0.
                                logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), interstitialSlotId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", XorCipher.xorToString(new byte[]{}, ""), interstitialSlotId);
                                if (null != interstitialListener) {
                                    interstitialListener.onAdImpression();
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                // 广告点击时上报
                                logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), interstitialSlotId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", XorCipher.xorToString(new byte[]{}, ""), interstitialSlotId);
                                logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                                if (null != interstitialListener) {
                                    interstitialListener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                //广告展开，弹出应用内浏览器、Deep link跳转或者下载提示弹窗时触发。
                                logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                            }

                            // Order matters: the listener is told first, then state is reset, and
                            // loadInterstitial runs last. interstitialShown must be false before
                            // that call, or its guard would stop the preload.
                            @Override
                            public void onAdClosed() {
                                //广告关闭，应用内浏览器、Deep link跳转或者下载提示弹窗等弹出内容关闭时触发
                                if (null != interstitialListener) {
                                    interstitialListener.onAdClose();
                                }
                                logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                                logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), interstitialSlotId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", XorCipher.xorToString(new byte[]{}, ""), interstitialSlotId);
                                interstitialShown = false;
                                interstitialAd = null;
                                cancelInterstitialTimeout();
                                loadInterstitial();
                            }
                        });
                    }
                })
                .build();
        // The request is sent before the timeout is posted. A callback cancels the timeout through
        // cancelInterstitialTimeout.
        mInterstitialAdLoader.loadAd(interstitialAdRequest);

        mHandler.postDelayed(interstitialTimeoutRunnable, 8000);

    }

    /**
     * 加载激励视频广告
     */
    private void loadRewardVideo() {

        // Same guard order as the interstitial path, applied to the reward fields.
        if (!initialized) return;

        if (TextUtils.isEmpty(rewardSlotId) || TextUtils.equals(rewardSlotId, XorCipher.xorToString(new byte[]{}, ""))) return;

        // 当前正在加载广告
        if (rewardLoading) return;

        // 无网络连接
        if (!isNetworkAvailable(mContext)) return;

        // 激励视频广告展示了
        if (rewardShown) return;

        // Blocks overlapping reward requests until a callback or the timeout clears the flag.
        rewardLoading = true;

        // 1.创建广告请求
        RewardVideoAdRequest rewardVideoAdRequest = new RewardVideoAdRequest.Builder()
                .withSlotId(rewardSlotId)
                .build();
        // 2. 创建广告加载器
        RewardVideoAdLoader mRewardVideoAdLoader = new RewardVideoAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
                    @Override
                    public void onError(AdError adError) {
                        // 广告请求失败原因回调，请关注错误码以进行相应的处理。
                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + adError.getCode() + XorCipher.xorToString(new byte[]{}, "") + adError.getMessage());
                        // On load failure, the cached ad and loading flag are cleared and the
                        // error is forwarded to adListener.
                        rewardVideoAd = null;
                        cancelRewardTimeout();
                        if(adListener!=null){
                            adListener.onError(adError);
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardVideoAd ad) {
                        // 加载成功回调，此时广告可以进行渲染展示，开发者可以开始处理后续的业务逻辑。
                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                        // The timeout is cancelled before the ad is cached, so a late timeout
                        // cannot run while the ad is considered ready.
                        cancelRewardTimeout();
                        rewardVideoAd = ad;

                        rewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                            @Override
                            public void onAdError(AdError adError) {
                                // 广告发生渲染错误，广告将不再可用
                                cancelRewardTimeout();
                                // Render failure drops the ad and clears the shown flag so that a
                                // later poll reloads it. The listener is not called here.
                                rewardShown = false;
                                rewardVideoAd = null;
                                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + adError.getCode() + XorCipher.xorToString(new byte[]{}, "") + adError.getMessage());
                            }

                            @Override
                            public void onAdImpression() {
                                //广告展示时上报
                                logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), rewardSlotId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", XorCipher.xorToString(new byte[]{}, ""), rewardSlotId);
                                // While true, loadRewardVideo returns early, so no request
                                // competes with the ad on screen.
                                rewardShown = true;
                                if (adListener != null) {
                                    adListener.onAdImpression();
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                //广告点击时上报
                                logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), rewardSlotId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", XorCipher.xorToString(new byte[]{}, ""), rewardSlotId);
                                logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                                if (null != adListener) {
                                    adListener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                // 广告展开，弹出应用内浏览器、Deep link 跳转或者下载提示弹窗时触发
                                logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                            }

                            // Reports the close, resets the shown flag and the cached ad, notifies
                            // the listener, clears loading and then preloads the next ad. The
                            // resets must come before loadRewardVideo, or its guards would stop
                            // it.
                            @Override
                            public void onAdClosed() {
                                // 广告关闭，应用内浏览器、Deep link 跳转或者下载提示弹窗等弹出内容关闭时触发
                                // 广告关闭时上报
                                logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), rewardSlotId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", XorCipher.xorToString(new byte[]{}, ""), rewardSlotId);
                                logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                                rewardShown = false;
                                rewardVideoAd = null;
                                if (null != adListener) {
                                    adListener.onAdClose();
                                }
                                cancelRewardTimeout();
                                loadRewardVideo();
                            }

                            // Only reports and forwards the event. Granting the reward is left to
                            // the listener.
                            @Override
                            public void onAdRewarded() {
                                // 广告达成激励对应条件时触发
                                // 广告激励成功时上报
                                logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), rewardSlotId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0, "", "", XorCipher.xorToString(new byte[]{}, ""), rewardSlotId);
                                logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                                if (null != adListener) {
                                    adListener.onAdRewarded();
                                }
                            }
                        });

                        // The listener hears about the load only after the interaction listener is
                        // attached, so showing the ad from this callback still reports events.
                        if (adListener != null) {
                            adListener.onAdLoaded(ad);
                        }
                    }
                }).build();

        // 3. 用 request 来加载广告
        mRewardVideoAdLoader.loadAd(rewardVideoAdRequest);

        // Starts the 8000 ms window after which rewardLoading is cleared even if the SDK never
        // calls back.
        mHandler.postDelayed(rewardTimeoutRunnable, 8000);
    }

    /**
     * 是否已经加载了激励视频广告
     */
    public boolean isRewardReady() {
        // Returns true while an ad is cached. Otherwise it starts a load, subject to the same
        // guards, and returns false, so a later poll may succeed.
        if (rewardVideoAd != null) {
            return true;
        } else {
            loadRewardVideo();
            return false;
        }
    }

    /**
     * 展示激励广告
     */
    public void showRewardVideo() {
        // Does nothing when no ad is cached. The ad remains cached after show until it closes or
        // fails to render.
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        }
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitial() {
        // Does nothing when no interstitial is cached, mirroring showRewardVideo.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    /**
     * 是否已经加载了插屏广告
     */
    public boolean isInterstitialReady() {
        // Polling doubles as a retry. Each false result also attempts a load, which the guards may
        // skip.
        if (interstitialAd != null) {
            return true;
        } else {
            loadInterstitial();
            return false;
        }
    }

    // 设置广告监听
    public void setAdListener(RewardAdListener adListener) {
        // Replaces any previous listener. Null is accepted because every call site checks for it.
        this.adListener = adListener;
    }

    // 设置插屏广告监听
    public void setInterstitialListener(RewardAdListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    // Debug模式下输出log
    private void logDebug(String tag, String text) {
        // Prints only when the app is debuggable, as determined in init.
        if (mIsDebug) {
            Log.v(tag, text);
        }
    }

    // 判断debug模式
    private boolean isDebug(@NonNull Context context) {
        // Tests the debuggable bit in the application flags. For example, flags with
        // FLAG_DEBUGGABLE set give a nonzero result and therefore true.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Stored as given. A null or empty ID makes every interstitial load return at its slot guard.
     */
    private void setInterstitialSlotId(String interstitialSlotId) {
        this.interstitialSlotId = interstitialSlotId;
    }

    /**
     * Stored as given. A null or empty ID makes every reward load return at its slot guard.
     */
    private void setRewardSlotId(String rewardSlotId) {
        this.rewardSlotId = rewardSlotId;
    }

    // 取消激励视频广告加载超时任务
    private void cancelRewardTimeout() {
        // The flag is cleared before the removal, so it is reset even if removal throws.
        try {
            rewardLoading = false;
            mHandler.removeCallbacks(rewardTimeoutRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 取消插屏广告加载超时任务
    private void cancelInterstitialTimeout() {
        // Same as cancelRewardTimeout, for the interstitial flag and runnable.
        try {
            interstitialLoading = false;
            mHandler.removeCallbacks(interstitialTimeoutRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 网络是否连接
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(@NonNull Context context) {
        try {
            // The service name comes from XorCipher. A null manager is treated as no network.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(XorCipher.xorToString(new byte[]{}, ""));
            if (cm == null) return false;
            // There must be an active network, and it must report itself available, before the
            // wider scan runs.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) return false;
            if (!info.isAvailable()) return false;
            // On API 21 and later, at least one network must be connected and not a VPN. For
            // example, with only a VPN connected, the loop finds no match and the method returns
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                // Older devices accept any connected entry, VPN or not.
                NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
                if (networkInfos == null) return false;
                for (NetworkInfo ni : networkInfos) {
                    if (ni.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the checks falls through to false, which makes callers skip the
            // load.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 广告上报
     *
     * @param adSource     adSource
     * @param eventClass   事件类型
     * @param adZone       广告位
     * @param adType       广告类型
     * @param adScene      广告使用场景
     * @param adReward     广告奖励
     * @param extra1       额外字段
     * @param extra2       额外字段
     * @param extra3       额外字段
     * @param ecpmPosition 额外字段
     */
    private void logAd(String adSource, String eventClass, String adZone, String adType, String adScene, double adReward, String extra1, String extra2, String extra3, String ecpmPosition) {
        // Passes every argument unchanged to the app's event tracker.
        Tracker.logAd(adSource, eventClass, adZone, adType, adScene, adReward, extra1, extra2, extra3, ecpmPosition);
    }
}
