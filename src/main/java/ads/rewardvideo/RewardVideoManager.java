/*
 * Wraps the RX reward-video SDK in one shared manager: init starts the SDK, and its success
 * callback posts loadAd to the main thread. loadAd runs only when the SDK is up, a unit id is set,
 * no load is in flight, a network is connected and no ad is on screen; it then requests an ad,
 * with an eight-second timeout guarding the loading flag. A loaded ad gets an event listener that
 * records each show, reward, click and close through Tracker, forwards it to the optional
 * RewardVideoListener, and after a close loads the next ad. Callers poll readiness with
 * checkAndLoad and play the ad with show.
 */
package ads.rewardvideo;

import static app.crypto.XorCipher.xorToString;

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

import com.rad.RXError;
import com.rad.RXSDK;
import com.rad.out.RXAdInfo;
import com.rad.out.RXSdkAd;
import com.rad.out.reward.RXRewardVideoAd;
import com.rad.out.reward.RXRewardVideoEventListener;

import app.event.Tracker;

public class RewardVideoManager {

    // Singleton instance
    private static RewardVideoManager instance = null;

    /**
     * Tag used for the log lines written in init and loadAd.
     */
    private static String TAG = xorToString(new byte[]{}, "");

    // --- Core Fields ---
    private Context mContext;
    /**
     * Set only by the SDK init callbacks; loadAd does nothing until it is true.
     */
    private boolean sdkInitialized = false;
    /**
     * Taken from the app's debuggable flag in init; when false, logDebug prints nothing.
     */
    private boolean mIsDebug = false;
    private String unitId = null;
    /**
     * True from onAdShow until onAdClose or onAdShowFail, and blocks new loads while it holds.
     */
    private boolean adShowing = false;
    /**
     * Latest loaded ad, replaced on each successful load; isAdReady and show read it.
     */
    private RXRewardVideoAd rewardVideoAd;
    private RewardVideoListener listener;
    // --- Loading Control Fields ---
    private boolean loading = false;
    /**
     * Bound to the main looper, so the timeout and the post-init loadAd both run on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Clears loading if no SDK load callback arrives within eight seconds, so a lost callback does
     * not block every later loadAd call.
     */
    private Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            // Timeout, reset loading flag.
            loading = false;
        }
    };
    // Private constructor for singleton.
    private RewardVideoManager() {
    }

    // Get singleton instance. Public.
    public static RewardVideoManager getInstance() {
        // Creates the instance on the first call; later calls return the same object with its
        // fields kept.
        if (instance == null) {
            instance = new RewardVideoManager();
        }
        return instance;
    }

    /**
     * Log debug message if debug mode is enabled.
     */
    private void logDebug(String tag, String message) {
        if (mIsDebug) {
            Log.v(tag, message);
        }
    }

    /**
     * Check if app is debuggable.
     */
    private boolean isDebug(Context context) {
        // The result follows the debuggable flag of the installed app, so debug logging follows
        // the build type.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Check network availability.
     */
    @TargetApi(21)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(xorToString(new byte[]{}, ""));
            // A null service is reported as no network instead of throwing.
            if (cm == null) {
                return false; // Avoid NPE
            }
            // The active network must exist and report available before the per-network scan runs.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }

            if (!info.isAvailable()) {
                return false;
            }

            boolean hasAvailableNetwork = false;
            // On API 21 and later each network is checked, and the first one that is connected and
            // not a VPN makes the result true, so a connected VPN alone counts as no network.
            if (Build.VERSION.SDK_INT >= 21) {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo ni = cm.getNetworkInfo(network);
                    if (ni != null) {
                        if (ni.getType() != ConnectivityManager.TYPE_VPN && ni.getState().equals(NetworkInfo.State.CONNECTED)) {
                            hasAvailableNetwork = true;
                            break;
                        }
                    }
                }
            } else {
                // Older API levels accept any connected entry, with no VPN filter.
                NetworkInfo[] infos = cm.getAllNetworkInfo();
                if (infos == null) {
                    return false; // Avoid NPE
                }
                for (NetworkInfo ni : infos) {
                    if (ni.isConnected()) {
                        hasAvailableNetwork = true;
                        break;
                    }
                }
            }

            return hasAvailableNetwork;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // --- Initialization ---

    /**
     * Initialize SDK and the manager.
     */
    public void init(Application context, String appId, String unitId) {
        // The context and debug flag are kept even when the app id check below fails, but then the
        // SDK is never started, so loadAd stays disabled.
        this.mContext = context;
        mIsDebug = isDebug(context);

        // An empty app id, or one equal to a fixed reject value, stops init before the unit id is
        // stored or the SDK is called.
        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId, xorToString(new byte[]{}, ""))) {
            Log.v(TAG, xorToString(new byte[]{}, ""));
            return;
        }

        setUnitId(unitId);

        // The SDK reports back through this listener; success sets sdkInitialized and posts the
        // first loadAd to the main handler.
        RXSDK.INSTANCE.init(appId, new RXSDK.RXSDKInitListener() {
            @Override
            public void onSDKInitSuccess() {
                Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                sdkInitialized = true;
                // Start loading ad after successful SDK initialization.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting through mHandler runs the first load on the main thread, the
                        // same thread the timeout runnable uses.
                        loadAd();
                    }
                });
            }

            @Override
            public void onSDKInitFailure(@NonNull RXError rxError) {
                Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, "") + rxError.getMsg());
                // A failed init leaves loadAd returning early on every call; nothing here retries
                // it.
                sdkInitialized = false;
            }
        });
    }

    /**
     * Set ad unit ID.
     */
    private void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    // --- Core Logic ---

    /**
     * Cancel loading timeout and reset loading flag.
     */
    private void cancelTimeout() {
        // Clearing the flag and removing the pending timeout together lets the next loadAd start
        // at once instead of waiting out the eight seconds.
        try {
            loading = false;
            mHandler.removeCallbacks(loadTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load reward video ad if needed.
     */
    private void loadAd() {
        // Each guard returns silently, so checkAndLoad simply reports false when a load cannot
        // start.
        if (!sdkInitialized) {
            return;
        }

        // The unit id must be non-empty and differ from the fixed reject value.
        if (TextUtils.isEmpty(unitId) || TextUtils.equals(unitId, xorToString(new byte[]{}, ""))) {
            return;
        }

        if (loading) {
            return; // Already loading.
        }

        if (!isNetworkAvailable(mContext)) {
            return; // No network.
        }

        // onAdClose clears adShowing and then reloads, so loading resumes once the ad is gone.
        if (adShowing) {
            return; // Don't load while showing.
        }

        // Set before the request, so a second call made before the SDK answers is ignored.
        loading = true; // Mark as loading.

        // A new SDK ad object is created for each load request.
        RXSDK.INSTANCE.createRXSdkAd().loadRewardVideo(unitId, new RXSdkAd.RXRewardVideoAdListener() {
            @Override
            public void success(@NonNull RXAdInfo adInfo, @NonNull RXRewardVideoAd ad) {
                Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                // Clearing loading here lets later loads start.
                cancelTimeout(); // Stop timeout.
                // Replaces any earlier ad, which show can no longer reach.
                rewardVideoAd = ad; // Store ad instance.

                // Set ad event listener.
                rewardVideoAd.setRewardVideoEventListener(new RXRewardVideoEventListener() {
                    // Events from this ad update adShowing and loading, log to Tracker, then reach
                    // the listener if one is set.
                    @Override
                    public void onAdShow(@NonNull RXAdInfo adInfo) {
                        logDebug(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                        adShowing = true;
                        loading = false; // Reset loading flag after show.
                        // logAd gets adInfo's unit id as both label and adValue, with value 0.0
                        // and empty currency and pricing fields.
                        logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), adInfo.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), adInfo.getUnitId());
                        if (listener != null) {
                            listener.onAdShow(adInfo);
                        }
                    }

                    @Override
                    public void onRewarded(@NonNull RXAdInfo adInfo) {
                        logDebug(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                        logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), adInfo.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), adInfo.getUnitId());
                        if (listener != null) {
                            listener.onRewarded(adInfo);
                        }
                    }

                    @Override
                    public void onAdClick(@NonNull RXAdInfo adInfo) {
                        logDebug(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                        logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), adInfo.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), adInfo.getUnitId());
                        if (listener != null) {
                            listener.onAdClick(adInfo);
                        }
                    }

                    @Override
                    public void onAdShowFail(@NonNull RXAdInfo adInfo, @NonNull RXError rxError) {
                        logDebug(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, "") + rxError.getMsg());
                        // A failed show sends no Tracker event; only the flags are reset and the
                        // listener told.
                        cancelTimeout(); // Stop timeout.
                        adShowing = false;
                        if (listener != null) {
                            listener.onAdShowFail(adInfo, rxError);
                        }
                    }

                    @Override
                    public void onAdClose(@NonNull RXAdInfo adInfo) {
                        logDebug(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                        // adShowing must be cleared before the loadAd call below, which refuses to
                        // run while it is true.
                        adShowing = false;
                        logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), adInfo.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), adInfo.getUnitId());
                        if (listener != null) {
                            listener.onAdClose(adInfo);
                        }
                        // Reset loading flag and load next ad.
                        loading = false;
                        // Requests the next ad right in the close callback, subject to the same
                        // guards as any other load.
                        loadAd();
                    }
                });

                // The listener hears success only after the event listener is attached, so it may
                // show the ad at once and still get every event.
                if (listener != null) {
                    listener.success(adInfo, ad);
                }
            }

            @Override
            public void failure(@NonNull RXAdInfo adInfo, @NonNull RXError rxError) {
                Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, "") + rxError.getMsg());
                // A failed load is not retried here; the next checkAndLoad call starts a new
                // attempt.
                cancelTimeout(); // Stop timeout.
                if (listener != null) {
                    listener.failure(adInfo, rxError);
                }
            }
        });

        // Start loading timeout timer (8 seconds)
        mHandler.postDelayed(loadTimeout, 8 * 1000);
        logDebug(TAG, xorToString(new byte[]{}, ""));
    }

    // --- Public API Methods ---

    /**
     * Set the listener.
     */
    public void setListener(RewardVideoListener rewardVideoListener) {
        // Only one listener is held; a new call replaces the old one, and null stops forwarding.
        listener = rewardVideoListener;
    }

    /**
     * Check if the ad is ready to be shown.
     */
    private boolean isAdReady() {
        // A stored ad counts only while the SDK reports it ready.
        return rewardVideoAd != null && rewardVideoAd.isReady();
    }

    /**
     * Show the reward video ad.
     */
    public void show() {
        // When no ad is ready, show does nothing and starts no load; checkAndLoad is the call that
        // loads.
        if (isAdReady()) {
            rewardVideoAd.show();
        }
    }

    /**
     * Check whether an ad is ready.
     * If not ready, trigger loading.
     *
     * @return True if an ad is ready, false otherwise.
     */
    public boolean checkAndLoad() {
        // Example: a first call with no ad returns false and starts a load; once success stores a
        // ready ad, the next call returns true.
        if (isAdReady()) {
            return true;
        }
        // loadAd may still do nothing because of its guards; the result is false either way.
        loadAd();
        return false;
    }

    // --- Helper Methods ---

    /**
     * Helper for logging ad events.
     */
    private void logAd(String category, String action, String label, String adNetwork, String adType, double value, String currencyCode, String pricingType, String adPlacement, String adValue) {
        Tracker.logAd(category, action, label, adNetwork, adType, value, currencyCode, pricingType, adPlacement, adValue);
    }
}
