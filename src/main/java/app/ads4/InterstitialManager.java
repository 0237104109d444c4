/*
 * Keeps one process-wide interstitial ad, wraps it in InterstitialAd2, and relays its lifecycle to
 * a single AdEventListener tagged with the last placement shown. withActivity and setAdUnitId
 * build a new ad object for the current ID and start loading; show displays it only when isAdReady
 * confirms it is loaded. A load or display failure schedules a delayed reload on the AppContext
 * handler with exponential backoff, and a successful load, display or close resets the backoff.
 * The close callback reloads at once and, like display, stamps lastShownTime.
 */
package app.ads4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Date;

import app.ads3.InterstitialAd2;
import app.crypto.XorCipher;
import app.util.AppContext;

/**
 * 插屏广告单例
 */
public class InterstitialManager {

    private static String TAG = "";

    static {
        byte[] TAG_ENC = {};
        TAG = XorCipher.xorToString(TAG_ENC, "");
    }

    private static final InterstitialManager INSTANCE = new InterstitialManager();

    private InterstitialAd2 interstitialAd;

    /**
     * Written only by show, so callbacks report the placement of the most recent show call, or an
     * empty string before the first.
     */
    public String lastPlacement = "";

    private long lastShownTime = 0;

    private AdEventListener listener = null;

    private String adUnitId = "";

    /**
     * Exponent for the next retry delay; reset to 0 on load, display or close.
     */
    private int retryAttempt = 0;

    private final Runnable loadRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Reloads whatever ad object is current when the delay expires, which may differ from
            // the one that failed if loadInterstitial ran again meanwhile.
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    protected InterstitialManager() {}

    public static InterstitialManager getInstance() { return INSTANCE; }

    /**
     * Builds and loads a new ad with the stored ID; nothing happens if the ID is empty or
     * rejected, or the activity is null or finishing.
     */
    public InterstitialManager withActivity(Activity activity) {
        loadInterstitial(activity);
        return this;
    }

    /**
     * 广告是否准备好
     * @return boolean
     */
    public boolean isAdReady(String placement) {
        // The placement argument is not consulted; readiness depends only on whether an ad object
        // exists and reports itself loaded.
        if (interstitialAd == null)
            return false;

        if (interstitialAd.isReady())
            return true;

        return false;
    }

    /**
     * 展示
     * @param activity Activity
     */
    public void show(Activity activity, String placement) {
        if (isAdReady(placement)) {
            lastPlacement = placement;
            interstitialAd.show(activity, placement);
        }
    }

    /**
     * 重新加载广告
     */
    public void reload() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    /**
     * 获得广告展示时间
     * @return long
     */
    public long getLastShownTime() { return lastShownTime; }

    /**
     * 记录广告展示或关闭时间
     */
    public void recordShownTime() {
        lastShownTime = new Date().getTime();
    }

    /**
     * 设置广告监听
     * @param listener AdEventListener
     * @return InterstitialManager
     */
    public InterstitialManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 动态设置广告ID
     * @param adUnitId String
     * @return InterstitialManager
     */
    public InterstitialManager setAdUnitId(String adUnitId) {
        // Empty and unchanged IDs only log, so a repeated call does not throw away a loaded ad; a
        // new ID loads with the activity from AppContext.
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
        loadInterstitial(AppContext.getActivity());
        return this;
    }

    /**
     * 静默设置广告ID（不触发加载）
     * @param adUnitId String
     * @return InterstitialManager
     */
    public InterstitialManager setAdUnitIdSilently(String adUnitId) {
        // Stores the ID with no empty or duplicate check and no load; the next withActivity call
        // uses it.
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * 加载广告
     * @param activity Activity
     */
    private void loadInterstitial(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            byte[] MSG_ENC = {};
            Log.e(TAG, XorCipher.xorToString(MSG_ENC, ""));
            return;
        }

        if (TextUtils.equals(adUnitId, XorCipher.xorToString(new byte[]{}, ""))) {
            byte[] MSG_ENC = {};
            Log.e(TAG, XorCipher.xorToString(MSG_ENC, ""));
            return;
        }

        if (activity == null || activity.isFinishing()) {
            byte[] MSG_ENC = {};
            Log.e(TAG, XorCipher.xorToString(MSG_ENC, ""));
            return;
        }

        interstitialAd = new InterstitialAd2(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(lastPlacement);
                }
                resetRetry();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError loadError) {
                Log.e(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + loadError.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(lastPlacement);
                }
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdShow(lastPlacement);
                }
                recordShownTime();
                resetRetry();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Backoff is cleared and the same object reloads before the listener hears of the
                // close, then the close time is stamped.
                resetRetry();
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
                if (listener != null) {
                    listener.onAdClosed(lastPlacement);
                }
                recordShownTime();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(lastPlacement);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + error.getAdLoadFailureInfo());
                // A display failure uses the same backoff as a load failure, and loadRetryRunnable
                // later reloads the current object.
                scheduleRetry();
            }
        });
        interstitialAd.loadAd();
    }

    private void resetRetry() {
        retryAttempt = 0;
    }
    // 指数退避重试，最长间隔 2^9 秒
    private void scheduleRetry() {
        // Clamping before the power caps the delay at 1000 × 2^9 = 512000 ms: attempts 0, 1, 2
        // wait 1, 2 and 4 s, and from the tenth retry on each waits 512 s.
        if (retryAttempt > 9) retryAttempt = 9;
        int delayMill = (int)(1000 * Math.pow(2, retryAttempt));
        AppContext.getHandler().postDelayed(loadRetryRunnable, delayMill);
        retryAttempt++;
    }
}
