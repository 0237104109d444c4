/*
 * A process-wide singleton that connects a Unity game to an ad, billing and analytics bridge. Most
 * public methods forward one call to DorlebexBridge, WebOverlayManager or FacebookLogin, while
 * listeners registered by init and initAdListeners turn bridge events into Unity messages. The
 * expected order is init with the Application first, then initAdListeners from the activity: it
 * registers every listener, starts the bridge with the activity and container, and then builds the
 * default Facebook callback. The shared state is small: the stored context, a reward flag linking
 * a video's show, reward and close events, the last net-option message (replayed after login), and
 * the start time used for play-time logging. Messages sent through the private UnitySendMessage
 * reach Unity only after enableUnitySend, while calls made straight to UnityPlayerActivity always
 * go through.
 */
package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.ViewGroup;

import com.dorlebex.sdk.api.structure.DorlebexBridge;
import com.dorlebex.sdk.api.structure.platforms.IOnFeedViewEventListener;
import com.dorlebex.sdk.api.structure.platforms.DorlebexPlayerListener;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

import app.device2.Logger;
import app.overlay.WebOverlayManager;
import auth.facebook.FacebookLogin;
import auth.facebook.FacebookLoginListener;
import static app.crypto.XorCipher.xorToString;
import space.lattice1935.thoughts.times.AppUtils;
import space.lattice1935.thoughts.times.UnityPlayerActivity;

/**
 * Only one instance exists, held in INSTANCE; the constructor is private, so getInstance is the
 * only way to reach it.
 */
public class DorlebexAds {
    /**
     * Set in the constructor and set again in init, so logPlayTime measures from init once init
     * has run and from class initialisation before that.
     */
    private long startTimeMillis;

    /**
     * Null until init assigns it. The debug check in UnitySendMessage and the package name in
     * iapBiliBuy both read it, so those paths need init to have run first.
     */
    private Context context;
    /**
     * Default Facebook listener built by initCallbackListener at the end of initAdListeners.
     * loginWithFacebook uses it when passed null, and before initAdListeners it is still null.
     */
    private FacebookLoginListener callback;
    /**
     * Keeps the last message seen by the net-option listener so resendNetOptState can deliver it
     * again after a login.
     */
    private final NetOptStateHolder holder = new NetOptStateHolder();

    /**
     * Created eagerly when the class initialises, so the constructor's timestamp is that moment,
     * not the moment of first use.
     */
    private static final DorlebexAds INSTANCE = new DorlebexAds();
    /**
     * Gate for the private UnitySendMessage only. While false, video, click and Facebook results
     * are dropped after the optional debug log. Calls made directly to UnityPlayerActivity ignore
     * it.
     */
    private boolean unitySendEnabled = false;
    private static String TAG = xorToString(new byte[]{}, "");
    /**
     * Cleared on each video show and in showRewardedVideo, set by onAdRewarded, and read in
     * onAdClosed. Example: show, rewarded, closed sends two messages; show, closed sends only one.
     */
    private boolean rewardGranted = false;

    private DorlebexAds() {
        startTimeMillis = System.currentTimeMillis();
    }

    public static DorlebexAds getInstance() {
        return INSTANCE;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags, so it returns true only for
     * debuggable builds. It drives the bridge's verbose logging and the verbose trace in
     * UnitySendMessage.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Wraps UnityPlayer.UnitySendMessage, whose first argument is the Unity target object. The
     * verbose log is written whether or not sending is enabled.
     */
    private void UnitySendMessage(String method, String arg) {
        // isDebug dereferences the context, so this needs init to have stored it.
        if (isDebug(getContext())) {
            Log.v(TAG, xorToString(new byte[]{}, "") + method + " " + arg);
        }
        if (unitySendEnabled) {
            // Any exception from the Unity call is caught and dropped, so the ad or login callback
            // that triggered it carries on normally.
            try {
                UnityPlayer.UnitySendMessage(xorToString(new byte[]{}, "")
                        , method, arg);
            } catch (Exception e) {
            }
        }
    }

    public void registerNetOptListener() {
        // Of the six callbacks, only onAdLoaded does anything; the rest are empty.
        DorlebexBridge.getInstance().setNetOptListener(new DorlebexPlayerListener() {
            @Override
            public void onAdLoaded(String s) {
                // Stored before forwarding so a later loginSucceed or onLoginSuccess(long, ...)
                // can send the same string again.
                holder.message = s;
                // Sent straight through UnityPlayerActivity, so this message is not held back by
                // unitySendEnabled.
                UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""), s);
            }

            @Override
            public void onAdShow(String s) {

            }

            @Override
            public void onAdClicked(String s) {

            }

            @Override
            public void onAdRewarded(String s) {

            }

            @Override
            public void onAdClosed(String s) {

            }

            @Override
            public void onAdLoadFailed(String s) {

            }
        });
    }

    public void init(Application context) {
        // Registered before the bridge's init, so the listener is already in place when the bridge
        // starts.
        this.registerNetOptListener();
        startTimeMillis = System.currentTimeMillis();
        // Verbose logging is configured before init, so it applies from the bridge's start.
        DorlebexBridge.getInstance().setVerboseLogging(isDebug(context));
        DorlebexBridge.getInstance().init(context);
        // Assigned only after the bridge's init returns; code that needs the context must run
        // after init completes.
        this.context = context;

        // Passing -1 fails the duration check in logEvent, so the launch event carries only its
        // name and, on a first launch, the first-launch flag.
        logEvent(xorToString(new byte[]{}, ""), -1L, AppUtils.isFirstLaunch());
    }

    /**
     * Registers seven bridge listeners (video, interstitial, banner, billing, icon, GSpace, offer
     * wall), then starts the bridge with the activity and container, then builds the Facebook
     * callback.
     */
    public void initAdListeners(final Activity activity, ViewGroup container) {
        DorlebexBridge.getInstance().setVideoAdListener(new DorlebexPlayerListener() {
            @Override
            public void onAdLoaded(String s) {

            }

            @Override
            public void onAdShow(String s) {
                // Reset on every show so a reward from an earlier video cannot trigger the reward
                // message for this one.
                rewardGranted = false;
                // Uses the gated sender, so show and click events are lost until enableUnitySend
                // has been called.
                UnitySendMessage(xorToString(new byte[]{}, ""), s);
            }

            @Override
            public void onAdClicked(String s) {
                UnitySendMessage(xorToString(new byte[]{}, ""), s);
            }

            @Override
            public void onAdRewarded(String s) {
                rewardGranted = true;
            }

            @Override
            public void onAdClosed(String s) {
                // The reward message goes out only if onAdRewarded fired since the last show. The
                // close message below is sent in both cases, after the reward message.
                if (rewardGranted) {
                    UnitySendMessage(xorToString(new byte[]{}, ""), s);
                }
                UnitySendMessage(xorToString(new byte[]{}, ""), s);
            }

            @Override
            public void onAdLoadFailed(String s) {

            }
        });
        // Only onAdClosed acts here, and it sends a fixed argument instead of the ad id.
        DorlebexBridge.getInstance().setInterstitialAdListener(new DorlebexPlayerListener() {
            @Override
            public void onAdLoaded(String s) {

            }

            @Override
            public void onAdShow(String s) {

            }

            @Override
            public void onAdClicked(String s) {

            }

            @Override
            public void onAdRewarded(String s) {

            }

            @Override
            public void onAdClosed(String s) {
                UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""),
                        xorToString(new byte[]{}, ""));
            }

            @Override
            public void onAdLoadFailed(String s) {

            }
        });

        // Every banner callback is empty; the listener is still registered before the bridge
        // starts.
        DorlebexBridge.getInstance().setBannerAdListener(new DorlebexPlayerListener() {
            @Override
            public void onAdLoaded(String s) {

            }

            @Override
            public void onAdShow(String s) {

            }

            @Override
            public void onAdClicked(String s) {

            }

            @Override
            public void onAdRewarded(String s) {

            }

            @Override
            public void onAdClosed(String s) {

            }

            @Override
            public void onAdLoadFailed(String s) {

            }
        });
        // Billing events go straight to UnityPlayerActivity, so they do not depend on
        // unitySendEnabled.
        DorlebexBridge.getInstance().setBillingListener(new IOnFeedViewEventListener() {

            @Override
            public void requestBiliBuyInfoFinish() {
                // Signals completion with an empty string as the argument.
                UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""), "");
            }

            @Override
            public void biliBuyResult(int resultCode) {
                // Converts the int result to decimal text; for example, 7 becomes "7".
                UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""),
                        resultCode + "");
            }

            @Override
            public void subsBiliBuy(String googleSkuId) {
                UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""),
                        googleSkuId);
            }

            @Override
            public void iapBiliBuy(String googleSkuId, String payload) {
                // Packs the SKU, payload and package name into one JSON object. Building it and
                // sending it share one try block, so any exception prints a stack trace and
                // nothing is sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(xorToString(new byte[]{}, ""),
                            googleSkuId);
                    jsonObject.put(xorToString(new byte[]{}, ""),
                            payload);
                    jsonObject.put(xorToString(new byte[]{}, ""),
                           context.getPackageName());
                    UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""),
                            jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        DorlebexBridge.getInstance().setIconAdListener(new DorlebexPlayerListener() {
            // Shared by the four forwarding callbacks; each passes its ad id unchanged.
            private void forwardToUnity(String adId) {
                UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""), adId);
            }

            @Override
            public void onAdLoaded(String s) {
                this.forwardToUnity(s);
            }

            @Override
            public void onAdShow(String s) {
                this.forwardToUnity(s);
            }

            @Override
            public void onAdClicked(String s) {
                this.forwardToUnity(s);
            }

            @Override
            public void onAdRewarded(String s) {
                this.forwardToUnity(s);
            }

            @Override
            public void onAdClosed(String s) {

            }

            // Close and load-failure events for icon ads are not forwarded.
            @Override
            public void onAdLoadFailed(final String s) {
            }
        });
        // For GSpace, only the reward event reaches Unity, carrying the bridge's string.
        DorlebexBridge.getInstance().setGSpaceListener(new DorlebexPlayerListener() {

            @Override
            public void onAdLoaded(String s) {

            }

            @Override
            public void onAdShow(String s) {

            }

            @Override
            public void onAdClicked(String s) {

            }

            @Override
            public void onAdRewarded(String s) {
                UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""), s);
            }

            @Override
            public void onAdClosed(String s) {

            }

            @Override
            public void onAdLoadFailed(String s) {

            }
        });

        // Same pattern as the GSpace listener: only rewards are forwarded.
        DorlebexBridge.getInstance().setOfferWallListener(new DorlebexPlayerListener() {

            @Override
            public void onAdLoaded(String s) {

            }

            @Override
            public void onAdShow(String s) {

            }

            @Override
            public void onAdClicked(String s) {

            }

            @Override
            public void onAdRewarded(String s) {
                UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""), s);
            }

            @Override
            public void onAdClosed(String s) {

            }

            @Override
            public void onAdLoadFailed(String s) {

            }
        });

        // Called only after all listeners are set, so no event during activity start-up arrives
        // without a handler.
        DorlebexBridge.getInstance().init(activity, container);
        // Built last, so loginWithFacebook(null) called before this point passes a null listener
        // to FacebookLogin.
        initCallbackListener();
    }

    /**
     * A one-way switch: no method in this class sets the flag back to false.
     */
    public void enableUnitySend() {
        this.unitySendEnabled = true;
    }

    public boolean hasRewardedVideo(String adId) {
        return DorlebexBridge.getInstance().fadingVideoSucc(adId);
    }

    public void reportAdExposure(String adId) {
        DorlebexBridge.getInstance().rdAdExposure(adId);
    }

    public boolean showRewardedVideoIfReady(String s) {
        return DorlebexBridge.getInstance().inputVideoRewardAd(s);
    }

    /**
     * Clears the reward flag before asking the bridge to show the video, matching the reset in
     * onAdShow.
     */
    public void showRewardedVideo(String adId) {
        rewardGranted = false;
        DorlebexBridge.getInstance().exhibitVideoAd(adId);
    }

    public boolean isInterstitialReady(String adId) {
        return DorlebexBridge.getInstance().loadInterstitialFinish(adId);
    }

    public void showInterstitialAd(String adId) {
        DorlebexBridge.getInstance().openInterstitialAd(adId);
    }

    public void showBanner() {
        DorlebexBridge.getInstance().exhibitionHengfuAd(1);
    }

    public void hideBanner() {
        DorlebexBridge.getInstance().destroyHengfuAd();
    }

    public void onStart(Activity activity) {
        DorlebexBridge.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        DorlebexBridge.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        DorlebexBridge.getInstance().onPause(activity);
    }

    public void onDestroy(Activity activity) {
        DorlebexBridge.getInstance().onDestroy(activity);
    }

    /**
     * Both the bridge and FacebookLogin receive every result, so each can handle its own request
     * codes.
     */
    public void onActivityResult(Activity activity, int requestCode
            , int resultCode, Intent data) {
        DorlebexBridge.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public boolean isBillingTestPackName(Context context) {
        return DorlebexBridge.getInstance().isBillingTestPackName(context);
    }

    public void trackEntryKey(String keyStr) {
        DorlebexBridge.getInstance().entKeyByTrack(keyStr);
    }

    public void setTrackKeyMap(Map<String, String> map) {
        DorlebexBridge.getInstance().setTrackKeyDictionary(map);
    }

    public void loginSucceed(String userID, String nickName) {
        DorlebexBridge.getInstance().loginSuccOn(userID, nickName);
        // Replays the stored net-option message after login; nothing is sent if no load event has
        // happened yet.
        this.resendNetOptState();
    }

    public void onLoginSuccess(long userID, String open_id, String nick_name) {
        DorlebexBridge.getInstance().onLoginSuccess(userID, open_id, nick_name);
        // Same replay as loginSucceed, after the numeric-id login is passed to the bridge.
        this.resendNetOptState();
    }

    public void logUserEntry(String event, int count) {
        DorlebexBridge.getInstance().entUserLogcat(event, count);
    }

    public void logUserStatus(String event, String state) {
        DorlebexBridge.getInstance().userStatusLogcat(event, state);
    }

    public void logCommon(String logName, String message) {
        DorlebexBridge.getInstance().commonLogcat(logName, message);
    }

    public void logCommonJson(String logName, String data) {
        DorlebexBridge.getInstance().commonForJsonLogcat(logName, data);
    }

    public void logUserInvite(String userId, String invitedUserId) {
        DorlebexBridge.getInstance().logUserInvite(userId, invitedUserId);
    }

    // The duration is only reported when it lies between 0 and 2 minutes
    private void logEvent(String eventStr, long durationMillis, boolean isFirst) {
        // Any JSON error prints a stack trace and the event is dropped without reaching the
        // bridge.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(xorToString(new byte[]{}, ""),
                    eventStr);
            // Both bounds are strict: 0 or negative values and 120000 ms or more are left out. For
            // example, 45000 ms is written and 150000 ms is not.
            if (durationMillis > 0 && durationMillis < 2 * 60 * 1000) {
                jsonObject.put(xorToString(new byte[]{}, ""),
                        durationMillis);
            }
            // The flag is written only when true, so a later launch's event simply has no such
            // field.
            if (isFirst) {
                jsonObject.put(xorToString(new byte[]{}, "")
                        , true);
            }
            logCommonEvent(xorToString(new byte[]{}, "")
                    , jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the key and optional payload in an outer object; with a null payload, only the key is
     * written. JSON failures print a stack trace and skip the bridge call.
     */
    public static void logCommonEvent(String key, JSONObject jsonObject) {
        try {
            JSONObject object = new JSONObject();
            object.put(xorToString(new byte[]{}, ""), key);
            if (jsonObject != null) {
                object.put(xorToString(new byte[]{}, ""), jsonObject);
            }
            DorlebexBridge.getInstance().commonLogcat(xorToString(new byte[]{},
                    "")
                    , object, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logEffective() {
        DorlebexBridge.getInstance().logEffective();
    }

    private void initCallbackListener() {
        // Each callback turns a Facebook result into a JSON string and sends it through the gated
        // UnitySendMessage, so results are dropped until enableUnitySend.
        callback = new FacebookLoginListener() {
            @Override
            public void onLogin(String name, String token) {
                try {
                    JSONObject object = new JSONObject();
                    // The success object holds three fields: a true flag, the name and the token.
                    object.put(xorToString(new byte[]{},
                            ""), true);
                    object.put(xorToString(new byte[]{},
                            ""), name);
                    object.put(xorToString(new byte[]{},
                            ""), token);

                    String dataToReturn = object.toString();
                    Logger.v(xorToString(new byte[]{},
                            ""), xorToString(new byte[]{},
                            "")
                            + dataToReturn);
                    UnitySendMessage(xorToString(new byte[]{},
                            ""), dataToReturn);
                } catch (Exception e) {
                }
            }

            @Override
            public void onProfile(JSONObject jsonObject) {
                Logger.v(xorToString(new byte[]{},
                        ""), xorToString(new byte[]{},
                        "")
                        + jsonObject.toString());

                UnitySendMessage(xorToString(new byte[]{},
                        ""), jsonObject.toString());
            }

            @Override
            public void onError(String errorReason, String errorMessage) {
                try {
                    JSONObject object = new JSONObject();
                    // The error object mirrors the success layout with a false flag. The third
                    // field is written as an empty string, so errorMessage does not reach Unity.
                    object.put(xorToString(new byte[]{},
                            ""), false);
                    object.put(xorToString(new byte[]{},
                            ""), errorReason);
                    object.put(xorToString(new byte[]{},
                            ""), "");

                    String dataToReturn = object.toString();
                    Logger.v(xorToString(new byte[]{},
                            ""), xorToString(new byte[]{},
                            "")
                            + dataToReturn);

                    UnitySendMessage(xorToString(new byte[]{},
                            ""), dataToReturn);
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Passing null falls back to the default listener from initCallbackListener.
     */
    public void loginWithFacebook(FacebookLoginListener callback) {
        if (callback == null) {
            callback = this.callback;
        }
        FacebookLogin.getInstance().login(callback);
    }

    public boolean isFacebookLoggedIn() {
        return FacebookLogin.getInstance().isLoggedIn();
    }

    public void fetchFacebookProfile() {
        FacebookLogin.getInstance().fetchProfile();
    }

    public void onLoginSuccess(String loginId) {
        // This overload forwards only the login id and, unlike the other two login methods, does
        // not replay the net-option message.
        DorlebexBridge.getInstance().onLoginSuccess(loginId);
    }

    public void fetchBiliGoodsHistory() {
        DorlebexBridge.getInstance().fadingBiliGoodsHistory();
    }

    public void fetchBiliGoodsInfos(String[] inAppIds, String[] subsIds) {
        DorlebexBridge.getInstance().fadingBiliGoodsInfos(inAppIds, subsIds);
    }

    public boolean isBiliActivated() {
        return DorlebexBridge.getInstance().isBiliActivateSucc();
    }

    public void activateBili(String productId) {
        DorlebexBridge.getInstance().activateBiliFlow(productId);
    }

    public void activateBiliWithParams(String productId, String oldProductId, String developerId) {
        DorlebexBridge.getInstance().activateBiliFlow(productId, oldProductId, developerId);
    }

    public String getBiliGoodsPrice(String goodsId) {
        return DorlebexBridge.getInstance().receiverBiliGoodsPrice(goodsId);
    }

    public String getBiliGoodsOriginalPrice(String goodsId) {
        return DorlebexBridge.getInstance().receiverBiliGoodsOrginalPrice(goodsId);
    }

    public double getBillingPriceAmount(String productId) {
        return DorlebexBridge.getInstance().getBillingPriceAmount(productId);
    }

    public String getBillingPriceCurrencyCode(String productId) {
        return DorlebexBridge.getInstance().getBillingPriceCurrencyCode(productId);
    }

    public void showIconAd(String adId, int width, int height, int x, int y, boolean enabled) {
        DorlebexBridge.getInstance().showIconAdBytechnology(adId, width, height, x, y, enabled);
    }

    public void hideIconAd(String adId) {
        DorlebexBridge.getInstance().hideIconAdBytechnology(adId);
    }

    public void fetchOkSpinVideo(String adId) {
        DorlebexBridge.getInstance().fadingOkSpinVideo(adId);
    }

    public boolean okSpinIsIconReady(String adId) {
        return DorlebexBridge.getInstance().okSpinIsIconReady(adId);
    }

    public void openOkSpin(String adId, int width, int height, int x, int y) {
        DorlebexBridge.getInstance().openOkSpinVideo(adId, width, height, x, y);
    }

    public void hideOkSpin(String adId) {
        DorlebexBridge.getInstance().hideOkSpinVideo(adId);
    }

    public boolean okSpinIsInteractiveReady(String adId) {
        return DorlebexBridge.getInstance().okSpinIsInteractiveReady(adId);
    }

    public void selectOkSpinInteractive(String param) {
        DorlebexBridge.getInstance().selectOkSpinInteractive(param);
    }

    public void setNewAdsConfig(String jsonStr) {
        DorlebexBridge.getInstance().setNewAdsConf(jsonStr);
    }

    public void setIconAdsConfig(String jsonStr) {
        DorlebexBridge.getInstance().setIconAdsConf(jsonStr);
    }

    public void setInterstitialIconConfig(String jsonStr) {
        DorlebexBridge.getInstance().setChapingAdsIconConf(jsonStr);
    }

    private void resendNetOptState() {
        // Does nothing until the net-option listener has stored a message. Each call resends the
        // latest one, so repeated logins send the same text again.
        if (this.holder.message != null) {
            UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""), holder.message);
        }
    }

    public void openFatAd(String key, int width, int height, int x, int y) {
        DorlebexBridge.getInstance().openFatAds(key, width, height, x, y);
    }

    public void closeFatAd(String adId) {
        DorlebexBridge.getInstance().closeFatAds(adId);
    }

    public void setNetOptConfig(String netId, String jsonStr) {
        DorlebexBridge.getInstance().setNetOptConf(netId, jsonStr);
    }

    public void sendLtv24H(String cumulativeAmount) {
        DorlebexBridge.getInstance().onSendLtv24HDate(cumulativeAmount);
    }

    public void reportError(Context context, String errorMessage) {
        DorlebexBridge.getInstance().sendError(context, errorMessage);
    }

    public void logPlayTime(String msg) {
        // Time since initialisation
        long ms = System.currentTimeMillis() - startTimeMillis;
        // Example: if init ran at T and this runs at T + 30000, the event carries 30000. At T +
        // 300000 the event is still logged, but without a duration.
        logEvent(xorToString(new byte[]{}, ""), ms, AppUtils.isFirstLaunch());
    }

    public void setEngineConfig(String jsonStr) {
        DorlebexBridge.getInstance().setEngineConf(jsonStr);
    }

    public void setAdsNbConfig(String jsonStr) {
        DorlebexBridge.getInstance().setAdsNbConf(jsonStr);
    }

    public void openIconNbAd(Activity activity, String adId, int width, int height, int x, int y) {
        DorlebexBridge.getInstance().openIconNbAd(activity, adId, width, height, x, y);
    }

    public void closeIconNbAd(String adId) {
        DorlebexBridge.getInstance().closeIconNbAd(adId);
    }

    public void fetchInteractiveNb(String adId) {
        DorlebexBridge.getInstance().fadingInteractiveBynb(adId);
    }

    public void closeInteractiveNb(String adId) {
        DorlebexBridge.getInstance().closeInteractiveBynb(adId);
    }

    public String getRdType() {
        return DorlebexBridge.getInstance().getRdType();
    }

    public void addViewHotspot(int id, int width, int height, int x, int y) {
        // The overlay methods below all forward to WebOverlayManager and do not touch the bridge.
        WebOverlayManager.getInstance().addHotspot(id, width, height, x, y);
    }

    public boolean isNetworkOptionsUsed() {
        return DorlebexBridge.getInstance().succNetworkOptionsUsed();
    }

    public void mediationLoadIconAd(String adId) {
        DorlebexBridge.getInstance().mediationLoadIconAd(adId);
    }

    public void mediationShowIconAd(String adId, int width, int height, int x, int y) {
        DorlebexBridge.getInstance().mediationShowIconAd(adId, width, height, x, y);
    }

    public void mediationHideIconAd(String adId) {
        DorlebexBridge.getInstance().mediationHideIconAd(adId);
    }

    public void consumeGspaceOrder(String orderId) {
        DorlebexBridge.getInstance().gspaceOderToConsume(orderId);
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        WebOverlayManager.getInstance().setPadding(left, top, right, bottom);
    }

    public void setViewContent(int id, String url) {
        WebOverlayManager.getInstance().openUrl(id, url);
    }

    public void navigateView(int id, String url, boolean show) {
        WebOverlayManager.getInstance().navigate(id, url, show);
    }

    public void setViewVisibility(int visibility) {
        WebOverlayManager.getInstance().setVisibility(visibility);
    }

    public void evaluateViewScript(String script) {
        WebOverlayManager.getInstance().evaluateScript(script);
    }

    public void setViewTouchEnabled(boolean enabled) {
        WebOverlayManager.getInstance().setTouchEnabled(enabled);
    }

    /**
     * Passes the int through unchanged; any meaning of the value is decided by the bridge.
     */
    public void setNetworkOption(int netOpt) {
        DorlebexBridge.getInstance().optionNetwork(netOpt);
    }

    /**
     * A mutable holder whose message is null until the first net-option load event, and is then
     * overwritten by each later one.
     */
    public static class NetOptStateHolder {
        String message = null;
    }

    public void setAdsIconMediationConfig(String mediationConfig) {
        DorlebexBridge.getInstance().setAdsIconMediationConfig(mediationConfig);
    }
    public void openOfferWall(String uniqueKey, boolean isTestModel) {
        DorlebexBridge.getInstance().openOfferWall(uniqueKey, isTestModel);
    }
    /**
     * Returns the bridge's string unchanged.
     */
    public String equipment(){
        return DorlebexBridge.getInstance().equipment();
    }

    public void configSetAdsStrategy(String adsInteraction){
        DorlebexBridge.getInstance().configSetAdsStrategy(adsInteraction);
    }
}
