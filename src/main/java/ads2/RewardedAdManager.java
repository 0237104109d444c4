/*
 * Wraps the AdFly SDK's rewarded video ad for one ad unit, gating load requests and forwarding SDK
 * events to an optional RewardedAdListener. The constructor runs init, which either starts SDK
 * initialization or, when the SDK is already up, loads at once. loadAd checks SDK state, unit id,
 * in-flight state, connectivity and adShowing before asking the SDK to load. The loadingInProgress
 * and adShowing flags are shared between loadAd, the SDK callbacks and an 8-second timeout posted
 * on the main-thread Handler. Callers use checkAndLoad to test readiness and show to display a
 * loaded ad.
 */
package ads2;

import android.annotation.TargetApi;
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

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdFlySdk;
import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.core.SdkConfiguration;
import com.adfly.sdk.core.SdkInitializationListener;
import com.adfly.sdk.rewardedvideo.RewardedVideoAd;
import com.adfly.sdk.rewardedvideo.RewardedVideoListener;

import app.util.AppContext;
import app.event.Tracker;

import static app.crypto.XorCipher.xorToString;

public class RewardedAdManager {

    /**
     * Tag used by Log.v in init and the SDK callbacks, and by logDebug.
     */
    private static String TAG = xorToString(new byte[]{}, "");

    /**
     * Set when the SDK reports initialization finished, or at once in init when it was already
     * initialized; loadAd does nothing while this is false.
     */
    private boolean sdkInitialized = false;
    /**
     * Filled from the app's debuggable flag in init; it only gates logDebug output.
     */
    private boolean mIsDebug = false;

    private String adUnitId = null;
    /**
     * Checked by loadAd; the SDK callbacks set it on show and clear it on show error or close.
     */
    private boolean adShowing = false;
    /**
     * True from the load request until a load result, a show, a close, a show error or the timeout
     * clears it; loadAd calls in that window return early.
     */
    private boolean loadingInProgress = false;

    /**
     * Created on the first loadAd that passes every guard and reused afterwards, so the SDK
     * listener is attached once.
     */
    private RewardedVideoAd rewardedVideoAd;
    private RewardedAdListener rewardedAdListener;

    /**
     * Bound to the main Looper, so loadTimeout runs on the UI thread whichever thread called
     * loadAd.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 8000 ms after each load request; if no load callback cancelled it first, it clears
     * loadingInProgress so a later loadAd can retry.
     */
    private Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            loadingInProgress = false;
        }

    };

    /**
     * An empty appKey makes init return early, leaving sdkInitialized false, so every later loadAd
     * returns without doing anything.
     */
    public RewardedAdManager(String appKey, String appSecret, String adUnitId) {

        init(appKey, appSecret, adUnitId);

    }

    /**
     * 打印log
     */
    private void logDebug(String tag, String msg) {
        if (mIsDebug) {
            Log.v(tag, msg);
        }
    }

    private boolean isDebug(Context context) {
        // Reads FLAG_DEBUGGABLE from the application info of the given context.
        return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * 判断是否有网络连接
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasNetworkConnection(Context context) {
        // Returns true only when an active network is available and some network reports
        // connected; any exception is printed and yields false.
        try {
            // check if the device is connected.
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(xorToString(new byte[]{}, ""));

            if (cm == null) {
                return false;
            }

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }

            if (!networkInfo.isAvailable()) {
                return false;
            }

            // On API 21 and newer, TYPE_VPN networks are skipped, so a device whose only connected
            // network is a VPN yields false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                // Older releases accept any connected network, with no VPN filter.
                NetworkInfo[] networks = cm.getAllNetworkInfo();
                if (networks == null) {
                    return false;
                }
                for (NetworkInfo ni : networks) {
                    if (ni.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void init(String appKey, String appSecret, String adUnitId) {
        // The debug flag is read before the key check, so it is set even when setup stops below.
        mIsDebug = isDebug(AppContext.getContext());

        // An empty key, or one equal to this constant, logs and returns before the unit id is
        // stored.
        if (TextUtils.isEmpty(appKey) || TextUtils.equals(appKey, xorToString(new byte[]{}, ""))) {
            Log.v(TAG, xorToString(new byte[]{}, ""));
            return;
        }

        setAdUnitId(adUnitId);

        // On this branch no load starts here; sdkInitialized flips in the callback, and the first
        // load waits for a later loadAd or checkAndLoad call.
        if (!AdFlySdk.isInitialized()) {

            SdkConfiguration config = new SdkConfiguration.Builder()
                    .appKey(appKey)
                    .appSecret(appSecret)
                    .build();

            AdFlySdk.initialize(AppContext.getContext(), config, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    sdkInitialized = true;
                }
            });

        } else {
            sdkInitialized = true;
            loadAd();
        }
    }

    private void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Clears the in-flight flag and removes the pending timeout, so the 8-second runnable does not
     * fire after a load result has arrived.
     */
    private void cancelTimeout() {
        try {
            loadingInProgress = false;
            mHandler.removeCallbacks(loadTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each guard returns silently, in this order: SDK not ready, no usable unit id, a load in
     * flight, no network, adShowing set.
     */
    public void loadAd() {
        if (!sdkInitialized) {
            return;
        }

        if (TextUtils.isEmpty(adUnitId) || TextUtils.equals(adUnitId, xorToString(new byte[]{}, ""))) {
            return;
        }

        if (loadingInProgress) {
            return;
        }

        if (!hasNetworkConnection(AppContext.getContext())) {
            return;
        }

        if (adShowing) {
            return;
        }

        adShowing = true;

        // The SDK instance is fetched by unit id only once; a later init with another unit id
        // keeps using this instance.
        if (rewardedVideoAd == null) {
            rewardedVideoAd = RewardedVideoAd.getInstance(adUnitId);
            rewardedVideoAd.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedAdLoadSuccess(AdflyAd ad) {
                    Log.v(TAG, xorToString(new byte[]{}, ""));
                    // A load result ends the in-flight state, so checkAndLoad can start another
                    // load if the ad is not ready.
                    cancelTimeout();
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdLoadSuccess(ad);
                    }
                }

                @Override
                public void onRewardedAdLoadFailure(AdflyAd ad, AdError error) {
                    Log.v(TAG, xorToString(new byte[]{}, "") + error.toString());
                    cancelTimeout();
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdLoadFailure(ad, error);
                    }
                }

                @Override
                public void onRewardedAdShowed(AdflyAd ad) {
                    logDebug(TAG, xorToString(new byte[]{}, ""));
                    // While an ad is on screen adShowing stays true, which makes loadAd return
                    // early until close or a show error.
                    adShowing = true;
                    loadingInProgress = false;
                    // Reports to Tracker with revenue 0 and empty network and currency; the unit
                    // id fills both the adType and creativeId slots.
                    logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdShowed(ad);
                    }
                }

                @Override
                public void onRewardedAdShowError(AdflyAd ad, AdError error) {
                    logDebug(TAG, xorToString(new byte[]{}, "") + error);
                    cancelTimeout();
                    adShowing = false;
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdShowError(ad, error);
                    }
                }

                @Override
                public void onRewardedAdCompleted(AdflyAd ad) {
                    logDebug(TAG, xorToString(new byte[]{}, ""));
                    logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());

                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdCompleted(ad);
                    }
                }

                @Override
                public void onRewardedAdClosed(AdflyAd ad) {
                    logDebug(TAG, xorToString(new byte[]{}, ""));
                    // adShowing is cleared before the listener runs, but loadingInProgress only
                    // after it, so a loadAd made inside onRewardedAdClosed still sees
                    // loadingInProgress as it was.
                    adShowing = false;
                    logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdClosed(ad);
                    }
                    loadingInProgress = false;
                }

                @Override
                public void onRewardedAdClick(AdflyAd ad) {
                    logDebug(TAG, xorToString(new byte[]{}, ""));
                    logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdClick(ad);
                    }
                }
            });
        }

        // The flags are set before the SDK request, so a callback arriving during loadAd sees the
        // in-flight state.
        adShowing = false;
        loadingInProgress = true;
        rewardedVideoAd.loadAd();
        //8秒后重置加载状态
        mHandler.postDelayed(loadTimeout, 8000);
        logDebug(TAG, xorToString(new byte[]{}, ""));

    }

    /**
     * @return 激励视频可用
     */
    private boolean isAdReady() {
        // Reports false until loadAd has created the SDK object, then defers to the SDK's own
        // readiness.
        return rewardedVideoAd != null && rewardedVideoAd.isReady();
    }

    /**
     * @return 检测广告是否可以调用, 无法调用的情况下立即加载，返回false，
     * 可以调用返回true
     */
    public boolean checkAndLoad() {
        // Example: called before any ad is cached, it returns false and starts a load; after
        // onRewardedAdLoadSuccess and with the SDK reporting ready, the next call returns true.
        if (isAdReady()) {
            return true;
        } else {
            loadAd();
            return false;
        }
    }

    /**
     * May be replaced at any time; null stops forwarding, since every callback checks for null
     * first.
     */
    public void setRewardedAdListener(RewardedAdListener listener) {
        rewardedAdListener = listener;
    }


    /**
     * 调用广告
     */
    public void show() {
        // Does nothing when no ad is ready; the outcome of a show reaches callers only through the
        // listener callbacks.
        if (isAdReady()) {
            rewardedVideoAd.show();
        }
    }

    private void logAd(String affId, String adPlatform, String adType, String adPosition, String adId, double adRevenue, String adNetwork, String currency, String precision, String creativeId) {

        Tracker.logAd(affId, adPlatform, adType, adPosition, adId, adRevenue, adNetwork, currency, precision, creativeId);
    }
}
