/*
 * Keeps one shared instance that takes ad settings as JSON strings from outside, parses them and
 * hands each list to the matching ad component (AdController, AdManager, BidManager,
 * MediationNetworks, NativeAdController). Each apply method has its own flag, so once it succeeds
 * it ignores later input. initAds gives AdManager and BannerController listeners that pass their
 * events on to whatever listeners the setters hold when the event fires. The show methods use a
 * rewarded ad when one is available and otherwise fall back to the video/interstitial path,
 * calling the state listener's onShowRequested first.
 */
package app.ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import app.event.DebugLog;
import app.event.Tracker;

import app.ads4.AdEventListener;
import app.ads4.InterstitialManager;
import app.ads4.BannerController;
import app.ads4.RewardedAdManager;

import ads.BidManager;
import ad.BaseInterstitial;
import ad.BaseAdProvider;
import ad.AdListener2;
import ad.RewardedVideoListener2;
import ads.config.AdConfig2;
import static app.crypto.XorCipher.xorToString;
import networks.MediationNetworks;
import app.sdk.SdkBridge;
import app.util.MediationInitializer;
import callbacks.PlaybackListener;
import nativeads.NativeAdController;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager2 {
    private static String TAG = "";

    static {
        // Filled once during class loading; every Log and DebugLog call in this class uses it as
        // its tag.
        TAG = xorToString(new byte[0], "");
    }

    /**
     * Created in a static block, so the JVM's one-time class initialization builds exactly one
     * instance before getInstance can return it.
     */
    private static final AdManager2 instance;
    /**
     * Set only after an admob list has been loaded. Once true, applyMediationConfig returns at
     * once for the rest of the process.
     */
    private boolean mediationConfigLoaded = false;
    /**
     * Guards setAdsIconMediationConfig the same way; it is set only after a non-empty array has
     * been passed on.
     */
    private boolean adsIconConfigLoaded = false;
    private boolean rewardConfigLoaded = false;
    private boolean placementConfigLoaded = false;
    /**
     * Guards applyConfig. It becomes true only after all three format lists have been loaded
     * without an exception.
     */
    private boolean firstConfigLoaded = false;
    private PlaybackListener stateListener = null;
    private AdListener2 rewardedListener = null;
    private AdEventListener bannerListener = null;
    /**
     * Wall-clock milliseconds of the last video shown or closed. It stays 0 until the first such
     * callback.
     */
    private long lastAdShownTime = 0;
    static {
        instance = new AdManager2();
    }

    private AdManager2() {
    }

    public static AdManager2 getInstance() {
        return instance;
    }

    public void setStateListener(PlaybackListener listener) {
        this.stateListener = listener;
    }

    public void setRewardedListener(AdListener2 listener) {
        this.rewardedListener = listener;
    }

    public void setBannerListener(AdEventListener listener) {
        this.bannerListener = listener;
    }

    /**
     * Builds an outer JSON object holding one fixed pair plus a nested parameters object, then
     * sends it through Tracker. TextUtils.isEmpty treats null and "" alike, so callers pass null
     * for any field they lack and the key is left out. Any exception from put or sendJson is
     * printed and dropped, so tracking cannot break a show call.
     */
    private void trackEvent(String eventName, String networkAd, String networkMediation, String placementId) {
        try {
            JSONObject e = new JSONObject();
            JSONObject parameters = new JSONObject();
            parameters.put(xorToString(new byte[0], ""), eventName);

            if (!TextUtils.isEmpty(networkAd))
                parameters.put(xorToString(new byte[0], ""), networkAd);
            if (!TextUtils.isEmpty(networkMediation))
                parameters.put(xorToString(new byte[0], ""), networkMediation);
            if (!TextUtils.isEmpty(placementId))
                parameters.put(xorToString(new byte[0], ""), placementId);

            e.put(xorToString(new byte[0], ""), xorToString(new byte[0], ""));
            e.put(xorToString(new byte[0], ""), parameters);
            Tracker.sendJson(xorToString(new byte[0], ""), e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyConfig(String config) {
        Log.v(TAG, xorToString(new byte[0], ""));
        DebugLog.verbose(TAG, xorToString(new byte[0], "") + config);
        // The empty check comes before the loaded-flag check, so an empty string neither counts as
        // a load nor blocks a later one.
        if (TextUtils.isEmpty(config)) return;
        if (firstConfigLoaded) return;


        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray defaultFormat = jsonObject.optJSONArray(xorToString(new byte[0], ""));
            JSONArray interstitial = jsonObject.optJSONArray(xorToString(new byte[0], ""));
            JSONArray rewardedVideo = jsonObject.optJSONArray(xorToString(new byte[0], ""));
            JSONArray nativeFormat = jsonObject.optJSONArray(xorToString(new byte[0], ""));
            // Each format falls back to the shared list when it has no entries of its own.
            if (interstitial != null && interstitial.length() > 0) {
                AdController.getInstance().loadConfig(interstitial, xorToString(new byte[0], ""));
            } else {
                AdController.getInstance().loadConfig(defaultFormat, xorToString(new byte[0], ""));
            }

            if (rewardedVideo != null && rewardedVideo.length() > 0) {
                AdController.getInstance().loadConfig(rewardedVideo, xorToString(new byte[0], ""));
            } else {
                AdController.getInstance().loadConfig(defaultFormat, xorToString(new byte[0], ""));
            }

            if (nativeFormat != null && nativeFormat.length() > 0) {
                AdController.getInstance().loadConfig(nativeFormat, xorToString(new byte[0], ""));
            } else {
                AdController.getInstance().loadConfig(defaultFormat, xorToString(new byte[0], ""));
            }

            firstConfigLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void applyMediationConfig(String config) {
        Log.v(TAG, xorToString(new byte[0], ""));
        DebugLog.verbose(TAG, xorToString(new byte[0], "") + config);
        if (TextUtils.isEmpty(config)) return;
        if (mediationConfigLoaded) return;


        try {
            JSONObject jsonObject = new JSONObject(config);
            // At least one of the three keys must be present, or nothing is loaded and the flag
            // stays false.
            if (jsonObject.has(xorToString(new byte[0], ""))
                    || jsonObject.has(xorToString(new byte[0], ""))
                    || jsonObject.has(xorToString(new byte[0], ""))) {
                JSONArray admob = jsonObject.optJSONArray(xorToString(new byte[0], ""));
                JSONArray sdk = jsonObject.optJSONArray(xorToString(new byte[0], ""));
                JSONArray banner = jsonObject.optJSONArray(xorToString(new byte[0], ""));
                JSONArray bid = jsonObject.optJSONArray(xorToString(new byte[0], ""));
                if (admob != null && admob.length() > 0) {
                    Log.v(TAG, xorToString(new byte[0], ""));
                    AdManager.getInstance().loadAdsFromJson(admob);
                    // The flag depends only on the admob list. A config holding just bid or banner
                    // data leaves it false, so later calls can apply those parts again.
                    mediationConfigLoaded = true;
                }

                // When both lists are non-empty, the bid list wins and the sdk list is skipped.
                // Neither is used unless AdConfig2 reports all formats enabled.
                if (AdConfig2.isAllFormats()) {
                    if (bid != null && bid.length() > 0) {
                        Log.v(TAG, xorToString(new byte[0], ""));
                        BidManager.getInstance().parseBids(bid);
                    } else if (sdk != null && sdk.length() > 0) {
                        Log.v(TAG, xorToString(new byte[0], ""));
                        MediationNetworks.loadSdkConfig(sdk);
                    }
                }

                // The banner list is applied whether or not all formats are enabled.
                if (banner != null && banner.length() > 0) {
                    Log.v(TAG, xorToString(new byte[0], ""));
                    NativeAdController.loadConfig(banner);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }

    }

    public void applyPlacementConfig(String config) {
        Log.v(TAG, xorToString(new byte[0], ""));
        DebugLog.verbose(TAG, xorToString(new byte[0], "") + config);
        if (TextUtils.isEmpty(config)) return;
        if (placementConfigLoaded) return;


        try {
            JSONObject jsonObject = new JSONObject(config);
            // The JSON is parsed before this check, so malformed input still logs a warning even
            // when the formats are disabled.
            if (!AdConfig2.isAllFormats()) return;
            // Both keys must be present. Even then, each list is used only when it is non-empty.
            if (jsonObject.has(xorToString(new byte[0], ""))
                    && jsonObject.has(xorToString(new byte[0], ""))) {
                JSONArray mediation = jsonObject.optJSONArray(xorToString(new byte[0], ""));
                JSONArray sdk = jsonObject.optJSONArray(xorToString(new byte[0], ""));
                if (mediation != null && mediation.length() > 0) {
                    Log.v(TAG, xorToString(new byte[0], ""));
                    AdManager.getInstance().loadVideoAdsFromJson(mediation);
                    // Only the mediation list sets the flag. An sdk-only config is passed on again
                    // on each later call.
                    placementConfigLoaded = true;
                }

                if (sdk != null && sdk.length() > 0) {
                    Log.v(TAG, xorToString(new byte[0], ""));
                    MediationNetworks.loadPlacementConfig(sdk);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }

    }

    public void applyRewardConfig(String config) {
        Log.v(TAG, xorToString(new byte[0], ""));
        DebugLog.verbose(TAG, xorToString(new byte[0], "") + config);
        if (TextUtils.isEmpty(config)) return;
        if (rewardConfigLoaded) return;


        try {
            JSONObject jsonObject = new JSONObject(config);
            // As in applyPlacementConfig, a disabled format set returns after parsing and leaves
            // the flag false, so the config can be applied if the formats are enabled later.
            if (!AdConfig2.isAllFormats()) return;
            if (jsonObject.has(xorToString(new byte[0], ""))) {
                JSONArray placements = jsonObject.optJSONArray(xorToString(new byte[0], ""));
                if (placements != null && placements.length() > 0) {
                    Log.v(TAG, xorToString(new byte[0], ""));
                    MediationNetworks.loadRewardConfig(placements);
                    // Marked loaded only when the placements array has entries. A present but
                    // empty array allows a retry.
                    rewardConfigLoaded = true;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }

    }

    /**
     * Unlike the other apply methods, the input is a bare JSON array and the format check runs
     * before parsing. Failures are logged only at verbose level, with just the message.
     */
    public void setAdsIconMediationConfig(String config) {
        Log.v(TAG, xorToString(new byte[0], ""));
        DebugLog.verbose(TAG, xorToString(new byte[0], "") + config);
        if (TextUtils.isEmpty(config)) return;
        if (adsIconConfigLoaded) return;


        try {
            if (!AdConfig2.isAllFormats()) return;
            JSONArray jsonArray = new JSONArray(config);
            if (jsonArray.length() > 0) {
                Log.v(TAG, xorToString(new byte[0], ""));
                MediationNetworks.loadAdsIconConfig(jsonArray);
                adsIconConfigLoaded = true;
            }
        } catch (Exception e) {
            Log.v(TAG, xorToString(new byte[0], "") + e.getMessage());
        }
    }

    /**
     * Order matters: AppLovin is initialized before the listeners are registered and before the
     * banner starts loading into the given container.
     */
    public void initAds(Activity activity, ViewGroup viewGroup) {
        MediationInitializer.initAppLovin(activity);
        registerRewardedCallbacks(activity);
        registerInterstitialCallbacks(activity);
        loadBanner(activity, viewGroup);
    }


    /**
     * True when a rewarded ad is ready or the interstitial/video path is ready. This matches the
     * fallback the show methods use, so a true result means some ad can be shown.
     */
    public boolean hasRewardedVideo(String referrer) {

        return AdManager.getInstance().hasRewardedVideo(referrer)  || isInterstitialReady(referrer);
    }


    public void trackRewardedRequest(String referrer) {
        this.trackEvent(xorToString(new byte[0], ""), null, null, referrer);
    }

    public void trackInterstitialRequest(String referrer) {
        this.trackEvent(xorToString(new byte[0], ""), null, null, referrer);
    }

    /**
     * Sends the request event before choosing the ad. On the fallback path, onShowRequested(true)
     * reaches the state listener before showVideo, so it can tell this interstitial stands in for
     * a rewarded request.
     */
    public void showRewardedVideo(String referrer) {
        this.trackEvent(xorToString(new byte[0], ""), null, null, referrer);
        if (AdManager.getInstance().hasRewardedVideo(referrer)) AdManager.getInstance().showRewarded(SdkBridge.getCurrentActivity(), referrer);
        else {
            if (this.stateListener != null) this.stateListener.onShowRequested(true);
            AdManager.getInstance().showVideo(SdkBridge.getCurrentActivity(), referrer);
        }
    }


    /**
     * Same choice as showRewardedVideo but with no tracking event. It shows on whatever activity
     * SdkBridge reports as current.
     */
    public void loadAndPlayRewardedVideo(String referrer) {

        if (AdManager.getInstance().hasRewardedVideo(referrer)) AdManager.getInstance().showRewarded(SdkBridge.getCurrentActivity(), referrer);
        else {
            if (this.stateListener != null) this.stateListener.onShowRequested(true);
            AdManager.getInstance().showVideo(SdkBridge.getCurrentActivity(), referrer);
        }
    }


    /**
     * Passes p as the banner gravity to the current activity, like showBanner(activity, gravity)
     * without an explicit activity.
     */
    public void setBannerPosition(int p) {
        BannerController.getInstance().showBanner(SdkBridge.getCurrentActivity(), p);
    }


    public void hideBanner() {
        BannerController.getInstance().hideBanner();
    }


    public boolean isInterstitialReady(String referrer) {

        return AdManager.getInstance().isVideoReady(referrer);
    }

    /**
     * Passes false to onShowRequested to mark a plain interstitial request, unlike the rewarded
     * fallbacks, which pass true.
     */
    public void showInterstitialAd(String referrer) {
        if (this.stateListener != null) this.stateListener.onShowRequested(false);
        AdManager.getInstance().showVideo(SdkBridge.getCurrentActivity(), referrer);
    }


    public long getLastAdShownTime() {
        return lastAdShownTime;
    }

    private void updateLastAdShownTime() {
        // new Date().getTime() gives epoch milliseconds, so the value follows the device clock and
        // can move if that clock is changed.
        lastAdShownTime = (new Date()).getTime();
    }

    private void registerRewardedCallbacks(Activity activity) {
        RewardedAdManager.getInstance().attachActivity(activity);
        

        // Each callback reads rewardedListener when it fires, not when it is registered, so
        // setRewardedListener can be called before or after initAds. Events that arrive while it
        // is null are dropped.
        AdManager.getInstance().setListener(new AdListener2() {
            @Override
            public void onRewarded(BaseInterstitial interstitial) {
                if (rewardedListener != null) rewardedListener.onRewarded(interstitial);
            }

            @Override
            public void onClicked(BaseInterstitial interstitial) {
                if (rewardedListener != null) rewardedListener.onClicked(interstitial);
            }

            @Override
            public void onShown(BaseInterstitial interstitial) {
                if (rewardedListener != null) rewardedListener.onShown(interstitial);
            }

            @Override
            public void onClosed(BaseInterstitial interstitial) {
                if (rewardedListener != null) rewardedListener.onClosed(interstitial);
                // Runs after the app's listener has handled the close, so a new interstitial
                // starts loading once the rewarded ad is gone.
                InterstitialManager.getInstance().reload();
            }
        });
    }

    private void registerInterstitialCallbacks(Activity activity) {
        InterstitialManager.getInstance().withActivity(activity);
        // Both shown and closed update the timestamp. While an ad is open, getLastAdShownTime
        // reflects when it opened; after it closes, the value reflects the close time.
        AdManager.getInstance().setVideoListener(new RewardedVideoListener2() {
            @Override
            public void onShown(BaseAdProvider provider) {
                if (stateListener != null) stateListener.onShown(provider);
                AdManager2.this.updateLastAdShownTime();
            }

            @Override
            public void onClicked(BaseAdProvider provider) {
                if (stateListener != null) stateListener.onClicked(provider);
            }

            @Override
            public void onClosed(BaseAdProvider provider) {
                if (stateListener != null) stateListener.onClosed(provider);
                AdManager2.this.updateLastAdShownTime();
            }
        });
    }

    private void loadBanner(Activity activity, ViewGroup bannerContainer) {
        // The listener is set before the chained loadBanner call, so the first load events already
        // reach the forwarding code. Each event goes to bannerListener only if one is set at that
        // moment.
        BannerController.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String networkName) {
                if (bannerListener != null) bannerListener.onAdLoaded(networkName);
            }

            @Override
            public void onAdLoadFailed(String networkName) {
                if (bannerListener != null) bannerListener.onAdLoadFailed(networkName);
            }

            @Override
            public void onAdShow(String networkName) {
                if (bannerListener != null) bannerListener.onAdShow(networkName);
            }

            @Override
            public void onAdClicked(String networkName) {
                if (bannerListener != null) bannerListener.onAdClicked(networkName);
            }

            @Override
            public void onAdRewarded(String networkName) {
                if (bannerListener != null) bannerListener.onAdRewarded(networkName);
            }

            @Override
            public void onAdClosed(String networkName) {
                if (bannerListener != null) bannerListener.onAdClosed(networkName);
            }
        }).loadBanner(activity, bannerContainer);
    }



    public void showBanner(Activity activity, int gravity) {
        BannerController.getInstance().showBanner(activity, gravity);
    }


    /**
     * Takes an explicit activity instead of SdkBridge's current one. Otherwise it matches
     * showInterstitialAd.
     */
    public void showInterstitial(Activity activity, String referrer) {
        if (this.stateListener != null) this.stateListener.onShowRequested(false);
        AdManager.getInstance().showVideo(activity, referrer);
    }

    /**
     * Same fallback as loadAndPlayRewardedVideo, using the given activity and sending no tracking
     * event.
     */
    public void playRewardedVideo(Activity activity, String referrer) {
        if (AdManager.getInstance().hasRewardedVideo(referrer)) AdManager.getInstance().showRewarded(activity, referrer);
        else {
            if (this.stateListener != null) this.stateListener.onShowRequested(true);
            AdManager.getInstance().showVideo(activity, referrer);
        }
    }


    /**
     * Combines the tracking in showRewardedVideo with an explicit activity. The event is sent even
     * if neither ad type is ready.
     */
    public void showRewardedVideoAndTrack(Activity activity, String referrer) {
        trackEvent(xorToString(new byte[0], ""), null, null, referrer);
        if (AdManager.getInstance().hasRewardedVideo(referrer)) AdManager.getInstance().showRewarded(activity, referrer);
        else {
            if (this.stateListener != null) this.stateListener.onShowRequested(true);
            AdManager.getInstance().showVideo(activity, referrer);
        }
    }

}
