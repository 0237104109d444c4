/*
 * Keeps one process-wide rewarded ad obtained from RewardedAdManager and relays its events,
 * including the reward, to a single AdEventListener. setAdUnitId only stores an ID, while
 * setAdUnitIdAndLoad and withActivity go through loadRewarded, which attaches a listener and
 * starts a load. show displays the ad only when hasRewardedVideo finds it loaded, and that check
 * also reloads an ad left unready long after a display. Load and display failures reload with
 * exponential backoff on the AppContext handler; a load, display or close resets it, and a close
 * reloads at once.
 */
package app.ads4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import app.ads3.RewardedAdManager;
import app.crypto.XorCipher;
import app.util.AppContext;

/**
 * 激励广告单例
 */
public class RewardedManager {

    private static String TAG = "";

    static {
        byte[] TAG_ENC = {};
        TAG = XorCipher.xorToString(TAG_ENC, "");
    }

    private static final RewardedManager INSTANCE = new RewardedManager();

    private RewardedAdManager rewardedAd;

    private String adUnitId = "";

    private int retryAttempt = 0;

    /**
     * Epoch milliseconds of the latest display, set to 0 on close and after the stale reload, so a
     * nonzero value means displayed but not yet closed or reloaded.
     */
    private long lastShownTime = 0;

    private AdEventListener listener = null;

    /**
     * Public and static; written by show and read by the reward, display, close and click
     * callbacks.
     */
    public static String currentPlacement = "";

    private final Runnable loadRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Reloads the ad object current at run time, not necessarily the one whose load
            // failed.
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    private RewardedManager() {}

    public static RewardedManager getInstance() { return INSTANCE; }

    public RewardedManager withActivity(Activity activity) {
        loadRewarded(activity);
        return this;
    }

    /**
     * 是否有激励视频广告
     * @return boolean
     */
    public boolean hasRewardedVideo(String placement) {
        if (rewardedAd == null)
            return false;

        if (rewardedAd.isReady())
            return true;

        // 展示后超过45秒仍未就绪，则重新加载
        if (lastShownTime > 0 && System.currentTimeMillis() - lastShownTime > 45 * 1000) {
            // Example: shown at t and still not ready at t + 50000 ms, so lastShownTime drops to 0
            // and one reload starts; later calls skip this until the next display sets the time
            // again.
            lastShownTime = 0;
            rewardedAd.loadAd();
        }

        return false;
    }

    /**
     * 展示激励视频
     * @param activity Activity
     */
    public void show(Activity activity, String placement) {
        if (hasRewardedVideo(placement)) {
            // Stored before showing so every callback of this show reports the same placement.
            currentPlacement = placement;
            rewardedAd.showAdInActivity(activity, placement);
        }
    }

    /**
     * 设置激励视频广告监听
     * @param listener AdEventListener
     * @return RewardedManager
     */
    public RewardedManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置广告ID（延迟加载）
     * @param adUnitId String
     * @return RewardedManager
     */
    public RewardedManager setAdUnitId(String adUnitId) {
        // Only stores the ID, with no checks; nothing loads until withActivity runs.
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * 动态设置广告ID并加载
     * @param adUnitId String
     * @return RewardedManager
     */
    public RewardedManager setAdUnitIdAndLoad(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            byte[] MSG_ENC = {};
            Log.v(TAG, XorCipher.xorToString(MSG_ENC, ""));
            return this;
        }

        // An empty or unchanged ID only logs, so a repeated call does not rebuild a loaded ad; a
        // new one loads with the activity from AppContext.
        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            byte[] MSG_ENC = {};
            Log.v(TAG, XorCipher.xorToString(MSG_ENC, ""));
            return this;
        }

        this.adUnitId = adUnitId;
        byte[] MSG_ENC = {};
        Log.v(TAG, XorCipher.xorToString(MSG_ENC, ""));
        loadRewarded(AppContext.getActivity());
        return this;
    }

    /**
     * 加载广告
     * @param activity Activity
     */
    private void loadRewarded(Activity activity) {
        // Any exception while validating, building or loading is printed and swallowed, so callers
        // never see a failure from here.
        try {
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

            // The object comes from RewardedAdManager.getInstance with the current ID and
            // activity, and gets a new listener on every pass.
            rewardedAd = RewardedAdManager.getInstance(adUnitId, activity);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (listener != null) {
                        listener.onAdRewarded(currentPlacement);
                    }
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    if (listener != null) {
                        // Load events report the ad unit ID instead of a placement; here it is the
                        // field, while onAdLoadFailed passes its own parameter, which shadows the
                        // field.
                        listener.onAdLoaded(adUnitId);
                    }
                    resetRetry();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    lastShownTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdShow(currentPlacement);
                    }
                    resetRetry();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + error.getMessage());
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId);
                    }
                    scheduleRetry();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Clearing the time stops hasRewardedVideo from treating this ad as stale; the
                    // listener hears of the close before the reload starts.
                    lastShownTime = 0;
                    if (listener != null) {
                        listener.onAdClosed(currentPlacement);
                    }
                    resetRetry();
                    if (rewardedAd != null) {
                        rewardedAd.loadAd();
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (listener != null) {
                        listener.onAdClicked(currentPlacement);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    scheduleRetry();
                }

                /**
                 * 用户成功完成激励视频后调用
                 *
                 * @param ad ad
                 */
                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                }

                /**
                 * 用户开始观看激励视频时调用
                 *
                 * @param ad ad
                 */
                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                }
            });
            rewardedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetRetry() {
        retryAttempt = 0;
    }
    // 指数退避重试，最长间隔 2^9 秒
    private void scheduleRetry() {
        // retryAttempt 0 waits 1000 ms, 3 waits 8000 ms, and the clamp holds every wait from the
        // tenth retry on at 512000 ms.
        if (retryAttempt > 9) retryAttempt = 9;
        int delayMill = (int)(1000 * Math.pow(2, retryAttempt));
        AppContext.getHandler().postDelayed(loadRetryRunnable, delayMill);
        retryAttempt++;
    }
}
