/*
 * Keeps one process-wide app-open ad from the AppLovin MAX SDK and shows it when the app comes to
 * the foreground. The host passes in the Application and an ad unit ID, and forwards activity
 * start, resume and destroy events so the manager knows whether an activity is available. onStart
 * calls showAppOpenAd, which shows a ready ad or else asks loadAppOpenAd to build or reload one.
 * Nothing happens until the SDK reports it is initialized, and the static isShowing flag, set by
 * the ad's own listener, keeps a second show from starting while one is on screen.
 */
package app.ads4;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import app.ads3.AdRevenueTracker;
import app.crypto.XorCipher;

/**
 * 开屏广告单例
 */
public class AppOpenManager {

    private static String TAG = "";

    static {
        byte[] TAG_ENC = {};
        TAG = XorCipher.xorToString(TAG_ENC, "");
    }

    /**
     * Static, and true only between the onAdDisplayed and onAdHidden callbacks of the listener
     * attached in loadAppOpenAd.
     */
    private static boolean isShowing = false;

    private static AppOpenManager INSTANCE = new AppOpenManager();

    private MaxAppOpenAd appOpenAd;

    private Application application;

    private String adUnitId = "";

    /**
     * Set by the start and resume callbacks and cleared on any destroy, so readiness needs the
     * host to have forwarded at least one live activity.
     */
    private Activity currentActivity = null;

    private AppOpenManager() {}

    public static AppOpenManager getInstance() { return INSTANCE; }

    /**
     * 设置Application
     * @param application Application
     * @return AppOpenManager
     */
    public AppOpenManager setApplication(Application application) {
        this.application = application;
        return this;
    }

    /**
     * 动态设置广告单元ID
     * @param adUnitId String
     */
    public AppOpenManager setAdUnitId(String adUnitId) {
        // Only stores the ID; an ad object already built keeps the ID it was created with, unlike
        // updateAdUnitId, which discards it.
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * 动态设置广告单元ID并重置已有广告
     * @param adUnitId String
     */
    public AppOpenManager updateAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            byte[] MSG_ENC = {};
            Log.v(TAG, XorCipher.xorToString(MSG_ENC, ""));
            return this;
        }

        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            byte[] MSG_ENC = {};
            Log.v(TAG, XorCipher.xorToString(MSG_ENC, ""));
            return this;
        }

        this.adUnitId = adUnitId;
        byte[] MSG_ENC = {};
        Log.v(TAG, XorCipher.xorToString(MSG_ENC, ""));
        // Destroying and nulling the old ad makes the next loadAppOpenAd construct a new
        // MaxAppOpenAd with the new ID; no load is started here.
        if (appOpenAd != null) appOpenAd.destroy();
        appOpenAd = null;
        return this;
    }

    /**
     * 当一个Activity启动时
     * @param activity Activity
     */
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    /**
     * 当一个Activity恢复时
     * @param activity Activity
     */
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    /**
     * 当一个Activity销毁时
     * @param activity Activity
     */
    public void onActivityDestroyed(@NonNull Activity activity) {
        currentActivity = null;
    }

    /**
     * 在应用程序生命周期变为前台时调用
     */
    public void onStart() {
        byte[] MSG_ENC = {};
        Log.v(TAG, XorCipher.xorToString(MSG_ENC, ""));
        showAppOpenAd();
    }

    /**
     * 开屏广告是否已经准备好
     * @return boolean
     */
    public boolean isAppOpenAdReady() {
        return appOpenAd != null && appOpenAd.isReady() && currentActivity != null;
    }

    /**
     * 显示开屏广告
     */
    public void showAppOpenAd() {
        if (application != null && AppLovinSdk.getInstance(application).isInitialized()) {
            // A show in progress or an unready ad both fall through to a load request, and
            // loadAppOpenAd returns early if an ad is already ready.
            if (!isShowing && isAppOpenAdReady()) {
                appOpenAd.showAd();
            } else {
                loadAppOpenAd();
            }
        }
    }

    /**
     * 加载开屏广告
     */
    private void loadAppOpenAd() {
        if (application == null) return;
        // Rejects an empty ID and one equal to a fixed string from XorCipher, so no ad object is
        // created for either.
        if (TextUtils.isEmpty(adUnitId) || TextUtils.equals(adUnitId, XorCipher.xorToString(new byte[]{}, ""))) return;
        if (isAppOpenAdReady()) return;
        if (!AppLovinSdk.getInstance(application).isInitialized()) return;

        // The ad object and its listener are created once; later calls only call loadAd again on
        // the same object until updateAdUnitId clears it.
        if (appOpenAd == null) {
            appOpenAd = new MaxAppOpenAd(adUnitId, application);
            appOpenAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    byte[] LOG_TAG_ENC = {};
                    byte[] LOG_MSG_ENC = {};
                    Log.v(XorCipher.xorToString(LOG_TAG_ENC, ""), XorCipher.xorToString(LOG_MSG_ENC, ""));
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    isShowing = true;
                    AdRevenueTracker.logAdEvent(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), ad);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    isShowing = false;
                    // Once the ad closes, the next one is loaded right away so it can be ready at
                    // the next foreground event.
                    loadAppOpenAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdRevenueTracker.logAdEvent(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), ad);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    byte[] LOG_TAG_ENC = {};
                    byte[] LOG_MSG_ENC = {};
                    // A load failure is only logged; the next attempt comes from a later
                    // showAppOpenAd call.
                    Log.v(XorCipher.xorToString(LOG_TAG_ENC, ""), XorCipher.xorToString(LOG_MSG_ENC, "") + error.getCode() + XorCipher.xorToString(new byte[]{}, "") + error.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    byte[] LOG_TAG_ENC = {};
                    byte[] LOG_MSG_ENC = {};
                    Log.v(XorCipher.xorToString(LOG_TAG_ENC, ""), XorCipher.xorToString(LOG_MSG_ENC, "") + error.getCode() + XorCipher.xorToString(new byte[]{}, "") + error.getMessage());
                    loadAppOpenAd();
                }
            });
        }
        appOpenAd.loadAd();
    }
}
