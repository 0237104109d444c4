/*
 * Loads and shows one rewarded video ad at a time for a single slot through the Bigo Ads SDK. The
 * constructor calls init, which stores the slot, reads the debuggable flag and starts the SDK;
 * initialized becomes true once the SDK reports ready. loadAd passes a chain of guards and sends
 * one request. The load listener stores the ad and attaches an interaction listener that passes
 * events to the callback, logs impressions, clicks, closes and rewards through Tracker, and clears
 * state on close or error. isReady reports whether an ad is held and starts a load when not, and
 * showAd plays the held ad.
 */
package app.ads;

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

import app.crypto.XorCipher;
import app.event.Tracker;

import app.util.AppContext;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class RewardAdManager {

    /**
     * Log tag for every message the class writes through Log.v or logDebug.
     */
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Bound to the main looper, so the load timeout runs on the main thread whichever thread
     * loadAd is called from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null is what isReady treats as ready; it returns to null on load error, show error or
     * close.
     */
    private RewardVideoAd rewardAd;
    /**
     * Every forward to this callback is checked for null, so events are dropped until setCallback
     * is called.
     */
    private RewardAdListener callback;
    private static RewardAdListener listener = null;

    /**
     * True from the moment a request is sent until the load listener answers or the timeout fires;
     * meanwhile loadAd refuses to start a second request.
     */
    private boolean loading = false;
    /**
     * Set only by init, either at once or later from the SDK's init callback, so loadAd calls made
     * before that callback return without doing anything.
     */
    private boolean initialized = false;

    private boolean mIsDebug = false;
    /**
     * True from impression until close or show error; while it is set, loadAd will not fetch
     * another ad.
     */
    private boolean impressed = false;

    private String slotId = null;

    /**
     * Clears loading when the 8000 ms delay posted by loadAd ends, so a request that gets no
     * answer does not block later loads; resetLoading cancels it when the listener answers.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };

    /**
     * All setup happens in init; if init returns early, the instance stays uninitialized and
     * loadAd does nothing.
     */
    public RewardAdManager(String appId, String zoneId) {
        init(appId, zoneId);
    }

    public void init(String appId, String zoneId) {
        // An empty app id, or one equal to the string XorCipher returns here, ends setup before
        // the slot is stored or the SDK is touched.
        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId, XorCipher.xorToString(new byte[]{}, ""))) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }

        mIsDebug = isDebug(AppContext.getContext());
        setSlotId(zoneId);

        // When the SDK already reports itself initialized, for example after an earlier manager
        // started it, this instance is marked ready at once.
        if (!BigoAdSdk.isInitialized()) {
            AdConfig config = new AdConfig.Builder().setAppId(appId).setDebug(isDebug(AppContext.getContext())).build();
            // initialized changes later in the SDK callback, not when initialize returns.
            BigoAdSdk.initialize(AppContext.getContext(), config, new BigoAdSdk.InitListener() {
                @Override
                public void onInitialized() {
                    initialized = true;
                }
            });
        } else {
            initialized = true;
        }
    }

    public void loadAd() {
        // Each guard here returns quietly without telling the callback: not initialized, no slot,
        // a load in flight, no connected network, or an ad already impressed.
        if (!initialized) {
            return;
        }

        if (TextUtils.isEmpty(slotId) || TextUtils.equals(slotId, XorCipher.xorToString(new byte[]{}, ""))) {
            return;
        }

        if (loading) {
            return;
        }

        if (!isNetworkAvailable(AppContext.getContext())) {
            return;
        }

        if (impressed) {
            return;
        }

        // Set before the request, so repeat calls through isReady see a load in flight.
        loading = true;

        RewardVideoAdRequest adRequest = new RewardVideoAdRequest.Builder().withSlotId(slotId).build();
        (new RewardVideoAdLoader.Builder()).withAdLoadListener(new AdLoadListener<RewardVideoAd>() {

            // A failed load clears the held ad and the in-flight flag, so the next isReady call
            // can try again.
            @Override
            public void onError(AdError adError) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + adError.getCode() + XorCipher.xorToString(new byte[]{}, "") + adError.getMessage());
                rewardAd = null;
                resetLoading();
                if (callback != null) {
                    callback.onError(adError);
                }
            }

            // The interaction listener is attached before callback.onAdLoaded runs, so a callback
            // that shows the ad at once already has its events wired.
            @Override
            public void onAdLoaded(RewardVideoAd adItem) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                resetLoading();
                rewardAd = adItem;
                rewardAd.setAdInteractionListener(new RewardAdInteractionListener() {

                    // A show error clears impressed as well as the ad, which lets loadAd fetch a
                    // replacement.
                    @Override
                    public void onAdError(AdError adError) {
                        resetLoading();
                        impressed = false;
                        rewardAd = null;
                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + adError.getCode() + XorCipher.xorToString(new byte[]{}, "") + adError.getMessage());
                        if (callback != null) {
                            callback.onAdError(adError);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        // logAd receives slotId as both the ad unit id and the position, with
                        // revenue 0.00 and empty currency and precision.
                        logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), slotId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0.00, "", "", XorCipher.xorToString(new byte[]{}, ""), slotId);
                        impressed = true;
                        if (callback != null) {
                            callback.onAdImpression();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), slotId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0.00, "", "", XorCipher.xorToString(new byte[]{}, ""), slotId);
                        logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    }

                    // Closing clears impressed and loading and drops the ad, so the next isReady
                    // call starts a fresh load; the callback hears onAdClose before the ad is
                    // dropped.
                    @Override
                    public void onAdClosed() {
                        logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), slotId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0.00, "", "", XorCipher.xorToString(new byte[]{}, ""), slotId);
                        logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                        impressed = false;
                        if (callback != null) {
                            callback.onAdClose();
                        }
                        resetLoading();
                        rewardAd = null;
                    }

                    // The reward is logged and passed on only; it changes no load or impression
                    // state.
                    @Override
                    public void onAdRewarded() {
                        logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), slotId, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0.00, "", "", XorCipher.xorToString(new byte[]{}, ""), slotId);
                        logDebug(TAG, XorCipher.xorToString(new byte[]{}, ""));
                        if (callback != null) {
                            callback.onAdRewarded();
                        }
                    }
                });
                if (callback != null) {
                    callback.onAdLoaded(adItem);
                }
            }
        }).build().loadAd(adRequest);

        // Posted after the request is sent; whichever comes first, a listener answer through
        // resetLoading or this delay, clears loading.
        mHandler.postDelayed(loadTimeoutRunnable, 8000);
    }

    /**
     * Returns true only while an ad is held; otherwise it calls loadAd, subject to its guards, and
     * returns false, so callers can poll it until an ad arrives.
     */
    public boolean isReady() {
        if (rewardAd != null) {
            return true;
        }
        loadAd();
        return false;
    }

    /**
     * Does nothing when no ad is held, so check isReady first.
     */
    public void showAd() {
        if (rewardAd != null) {
            rewardAd.show();
        }
    }

    public void setCallback(RewardAdListener callback) {
        this.callback = callback;
    }

    private void logDebug(String tag, String msg) {
        if (mIsDebug) {
            Log.v(tag, msg);
        }
    }

    private boolean isDebug(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    private void setSlotId(String id) {
        slotId = id;
    }

    /**
     * Called from the listener paths that end a load or a show; it clears loading and cancels the
     * pending timeout.
     */
    private void resetLoading() {
        try {
            loading = false;
            mHandler.removeCallbacks(loadTimeoutRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(XorCipher.xorToString(new byte[]{}, ""));
            if (cm == null) {
                return false;
            }

            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            if (!info.isAvailable()) {
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] nets = cm.getAllNetworks();
                for (Network network : nets) {
                    NetworkInfo nc = cm.getNetworkInfo(network);
                    if (nc != null && nc.getType() != ConnectivityManager.TYPE_VPN && nc.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                // Before Lollipop any connected entry is enough, because this path applies no VPN
                // filter.
                NetworkInfo[] nets = cm.getAllNetworkInfo();
                if (nets == null) {
                    return false;
                }
                for (NetworkInfo net : nets) {
                    if (net.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes its arguments to Tracker.logAd in the same order.
     */
    private void logAd(String revenueType, String eventName, String adUnitId, String adNetwork, String adFormat, double adRevenue, String adCurrency, String adPrecision, String adUnit, String pos){
        Tracker.logAd(revenueType, eventName, adUnitId, adNetwork, adFormat, adRevenue, adCurrency, adPrecision, adUnit, pos);
    }
}
