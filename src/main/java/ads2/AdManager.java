/*
 * Manages one app-wide ad setup: it starts the SDK, places interactive ad views over an activity's
 * content, and keeps one rewarded video loaded. init must run first with the Application, and
 * interactive ads also need setActivity, because their views are built on that activity. The SDK
 * start callback sets the initialized flag, which gates showing, hiding and rewarded loading.
 * Interactive views sit in a transparent full-screen FrameLayout holding either one shared view or
 * one view per placement id, and the layout moves when another activity is passed. Rewarded loads
 * are guarded by loading and showing flags plus an 8-second timeout, and a new load starts after
 * each close.
 */
package ads2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.control.AdEventListener;
import ads.control.AdShowListener;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdFlySdk;
import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.core.SdkConfiguration;
import com.adfly.sdk.core.SdkInitializationListener;
import com.adfly.sdk.interactive.InteractiveAdListener;
import com.adfly.sdk.interactive.InteractiveAdView;
import com.adfly.sdk.rewardedvideo.RewardedVideoAd;
import com.adfly.sdk.rewardedvideo.RewardedVideoListener;

import app.event.Tracker;

import java.util.HashMap;
import java.util.Map;

import static app.crypto.XorCipher.xorToString;

public class AdManager {
    /**
     * Created on the first getInstance call and reused afterwards, so all state below is shared by
     * every caller.
     */
    private static AdManager instance = null;

    /**
     * Tag used by the Log.v calls here; its text comes from xorToString.
     */
    private static String TAG = xorToString(new byte[]{}, "");

    /**
     * Application context stored by init; setMultiPlacementMode and the network check read it, so
     * neither works before init has run.
     */
    private Context mContext;

    /**
     * Set to true only inside the SDK start callback; until then showInteractiveAd, hideAd and
     * loadRewardedAd return at once.
     */
    private boolean initialized = false;
    /**
     * Taken from the debuggable manifest flag in init; it gates logDebug only, while the direct
     * Log.v calls always log.
     */
    private boolean mIsDebug = false;

    //RewardedVideoAd
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Receives the rewarded video events; may be null, and each forward checks for that.
     */
    private RewardedAdListener rewardedListener;

    /**
     * The single view used when multiPlacementMode is false; it is created together with
     * adContainer on the first show.
     */
    private InteractiveAdView interactiveAdView = null;
    /**
     * Views for multiPlacementMode, keyed by placement id; the map and each view are created on
     * first use.
     */
    private Map<String, InteractiveAdView> interactiveAdViews = null;

    /**
     * Chooses single or per-placement display; init sets it to false, and nothing public here
     * changes it.
     */
    private boolean multiPlacementMode = false;
    /**
     * Starts at 15 and is replaced by setMultiPlacementMode with 10dp in pixels, e.g. 30 at
     * density 3.0.
     */
    private int margin = 15;

    /**
     * Transparent MATCH_PARENT overlay holding every interactive view; in single mode, hiding and
     * visibility checks act on this container.
     */
    private FrameLayout adContainer = null;
    /**
     * Activity given to setActivity; new views and the container use it as their context, even
     * when another act is passed to a show call.
     */
    private Activity mActivity = null;
    /**
     * Told about rewarded interactive ads: onShow gets true on impression and false on load
     * failure, with the placement and geometry the listener captured.
     */
    private AdShowListener fallbackListener = null;
    /**
     * The activity whose content last received the container; its hashCode is compared with the
     * next act to decide whether to move the container.
     */
    private Activity currentActivity = null;

    /**
     * Gets click and show events, but only for interactive ads shown with rewarded true.
     */
    private AdEventListener adCallback = null;

    /**
     * Private so that getInstance is the only way to get an object.
     */
    private AdManager() {

    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Writes only when the app is debuggable, as detected in init.
     */
    private void logDebug(String tag, String msg) {
        if (mIsDebug) {
            Log.v(tag, msg);
        }
    }

    /**
     * Reads FLAG_DEBUGGABLE from the installed app's info, so it reflects the build type, not a
     * runtime setting.
     */
    private boolean isDebug(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            // The service name comes from xorToString; a null manager is treated as no connection.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(xorToString(new byte[]{}, ""));
            if (manager == null) {
                return false;
            }

            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }
            if (!networkInfo.isAvailable()) {
                return false;
            }
            // From API 21 every network is scanned, and VPN entries are skipped so a VPN tunnel
            // alone never counts as connected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = manager.getAllNetworks();
                NetworkInfo netInfo;
                for (Network network : networks) {
                    netInfo = manager.getNetworkInfo(network);
                    if (netInfo != null && netInfo.getType() != ConnectivityManager.TYPE_VPN && netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                // Before API 21 any connected entry in the legacy list is enough.
                NetworkInfo[] info = manager.getAllNetworkInfo();
                if (info == null) return false;
                for (NetworkInfo netInfo : info) {
                    if (netInfo.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setMultiPlacementMode(boolean enable) {
        // mContext must already be set, which is why init calls this only after storing the
        // Application.
        multiPlacementMode = enable;
        margin = dip2px(mContext, 10);
    }


    /**
     * Uses one view for every placement. forceShow starts as !preload, so a preload call only
     * moves the view unless the view is new or was hidden, e.g. preload true with a visible
     * container just updates x and y.
     */
    private void showSingleInteractiveAd(final Activity act, final String placementId, final int width, final int height, int x, int y, boolean preload, final boolean rewarded) {
        boolean forceShow = !preload;

        if (adContainer == null) {
            {
                // The container is built on mActivity but added to act's content, so both must be
                // valid.
                adContainer = new FrameLayout(mActivity);
                adContainer.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                act.addContentView(adContainer, layoutParams);
            }

            {
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                interactiveAdView = new InteractiveAdView(mActivity);
                adContainer.addView(interactiveAdView, layoutParams2);
            }
            // The listener is set once, when the view is created, so its captured act,
            // placementId, size, position and rewarded flag stay those of the first call, even
            // after later calls with other values.
            interactiveAdView.setAdListener(new InteractiveAdListener() {
                @Override
                public void onAdClosed(AdflyAd ad) {
                    // Only non-rewarded ads record close, click and impression through logAd;
                    // rewarded ones notify the listeners instead.
                    if (!rewarded) {
                        logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());
                    }
                }

                @Override
                public void onError(AdflyAd ad, AdError error) {
                    Log.v(TAG, xorToString(new byte[]{}, "") + error.getErrorCode() + xorToString(new byte[]{}, "") + error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(AdflyAd ad) {
                    Log.v(TAG, xorToString(new byte[]{}, ""));
                }

                @Override
                public void onAdLoadFailure(AdflyAd ad, AdError error) {
                    Log.v(TAG, xorToString(new byte[]{}, "") + error.getErrorCode() + xorToString(new byte[]{}, "") + error.getErrorMessage());
                    // A rewarded load failure tells the fallback listener with false, so the
                    // caller can show something else in that slot.
                    if (rewarded && fallbackListener != null) {
                        fallbackListener.onShow(act, placementId, false, width, height, x, y);
                    }
                }

                @Override
                public void onAdClicked(AdflyAd ad) {
                    if (rewarded) {
                        if (adCallback != null) {
                            adCallback.onAdClicked();
                        }
                    } else {
                        logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());
                    }
                }

                @Override
                public void onAdImpression(AdflyAd ad) {
                    // For rewarded ads the fallback listener hears true before adCallback.onAdShow
                    // is called.
                    if (rewarded) {
                        if (fallbackListener != null) {
                            fallbackListener.onShow(act, placementId, true, width, height, x, y);
                        }
                        if (adCallback != null) {
                            adCallback.onAdShow();
                        }
                    } else {
                        logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());
                    }
                }
            });

            // A newly created view has no ad yet, so it is always shown even on a preload call.
            forceShow = true;
        }

        // When act differs from the last activity, the container is detached from its old parent
        // and added to act, so the ad follows the screen on display.
        if (adContainer.getParent() != null && currentActivity.hashCode() != act.hashCode()) {
            ((ViewGroup) adContainer.getParent()).removeView(adContainer);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            act.addContentView(adContainer, layoutParams);
        }

        // A container hidden by hideAd is made visible again and forced to show a fresh ad.
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
            forceShow = true;
        }

        // Position is applied on every call, so preload calls can still move an ad without
        // reloading it.
        interactiveAdView.setX(x);
        interactiveAdView.setY(y);
        if (forceShow) {
            interactiveAdView.showAd(width, height, false, placementId);
        }

        // Recorded so that the next call can tell whether the activity changed.
        currentActivity = act;
    }

    /**
     * Same flow as the single mode, but each placement id gets its own view and listener inside
     * the shared container, and visibility is tracked per view.
     */
    private void showMultiInteractiveAd(final Activity act, final String placementId, final int width, final int height, int x, int y, boolean preload, final boolean rewarded) {
        if (interactiveAdViews == null) {
            interactiveAdViews = new HashMap<>();
        }

        if (adContainer == null) {
            adContainer = new FrameLayout(mActivity);
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            act.addContentView(adContainer, layoutParams);
        }

        // Moving the container carries every placement view with it to the new activity.
        if (adContainer.getParent() != null && currentActivity.hashCode() != act.hashCode()) {
            ((ViewGroup) adContainer.getParent()).removeView(adContainer);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            act.addContentView(adContainer, layoutParams);
        }

        InteractiveAdView view = null;
        // An id seen before reuses its view, and that view's listener keeps the values from the
        // call that created it.
        if (interactiveAdViews.containsKey(placementId)) {
            view = interactiveAdViews.get(placementId);
        }

        boolean forceShow = !preload;

        // First call for this id: build its view and force a show, whatever preload says.
        if (view == null) {
            view = new InteractiveAdView(mActivity);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            adContainer.addView(view, layoutParams2);
            interactiveAdViews.put(placementId, view);

            view.setAdListener(new InteractiveAdListener() {
                @Override
                public void onAdClosed(AdflyAd ad) {
                    if (!rewarded) {
                        logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());
                    }
                }

                @Override
                public void onError(AdflyAd ad, AdError error) {
                    Log.v(TAG, xorToString(new byte[]{}, "") + error.getErrorCode() + xorToString(new byte[]{}, "") + error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(AdflyAd ad) {
                    Log.v(TAG, xorToString(new byte[]{}, ""));
                }

                @Override
                public void onAdLoadFailure(AdflyAd ad, AdError error) {
                    Log.v(TAG, xorToString(new byte[]{}, "") + error.getErrorCode() + xorToString(new byte[]{}, "") + error.getErrorMessage());
                    if (rewarded && fallbackListener != null) {
                        fallbackListener.onShow(act, placementId, false, width, height, x, y);
                    }
                }

                @Override
                public void onAdClicked(AdflyAd ad) {
                    if (rewarded) {
                        if (adCallback != null) {
                            adCallback.onAdClicked();
                        }
                    } else {
                        logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());
                    }
                }

                @Override
                public void onAdImpression(AdflyAd ad) {
                    if (rewarded) {
                        if (fallbackListener != null) {
                            fallbackListener.onShow(act, placementId, true, width, height, x, y);
                        }
                        if (adCallback != null) {
                            adCallback.onAdShow();
                        }
                    } else {
                        logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());
                    }
                }
            });

            forceShow = true;
        }

        // Only this placement's view is checked; hideAd in this mode hides single views, never the
        // container.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            forceShow = true;
        }

        view.setY(y);
        view.setX(x);
        if (forceShow) {
            view.showAd(width, height, false, placementId);
        }

        currentActivity = act;
    }

    /**
     * Stores the context and debug flag, rejects an empty or reserved appKey, records the rewarded
     * id, selects single mode and starts the SDK. The first rewarded load runs only after start
     * completes.
     */
    public void init(Application app, String appKey, String appSecret, String rewardedId) {
        mContext = app;

        mIsDebug = isDebug(mContext);

        // Returning here leaves initialized false, so every gated method stays inactive for this
        // process.
        if (TextUtils.isEmpty(appKey) || TextUtils.equals(appKey, xorToString(new byte[]{}, ""))) {
            Log.v(TAG, xorToString(new byte[]{}, ""));
            return;
        }

        setRewardedPlacementId(rewardedId);
        setMultiPlacementMode(false);

        AdFlySdk.initialize(app, new SdkConfiguration.Builder().appKey(appKey).appSecret(appSecret).build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                Log.v(TAG, xorToString(new byte[]{}, ""));

                initialized = true;

                // Posted to the main-looper handler so the load and its timeout run on the main
                // thread, whatever thread calls back.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        loadRewardedAd();

                    }
                });

            }
        });
    }

    /**
     * Also resets currentActivity, so the next show call compares act against this activity.
     */
    public void setActivity(Activity act) {
        mActivity = act;
        currentActivity = act;
    }

    private Activity getActivity() {
        return mActivity;
    }

    /**
     * Does nothing without setActivity or before the SDK has started; otherwise it dispatches by
     * mode, and any exception is printed and swallowed, leaving no ad shown.
     */
    public void showInteractiveAd(Activity act, final String placementId, int width, int height, int x, int y, boolean preload, final boolean rewarded) {
        if (getActivity() == null) {
            return;
        }

        Log.v(TAG, xorToString(new byte[]{}, "") + placementId + " " + width + " " + height + " " + x + " " + y);

        try {
            if (!initialized) {
                return;
            }

            if (multiPlacementMode) {
                showMultiInteractiveAd(act, placementId, width, height, x, y, preload, rewarded);
            } else {
                showSingleInteractiveAd(act, placementId, width, height, x, y, preload, rewarded);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In single mode placementId is ignored and the container's visibility is returned; this works
     * before init and returns false on any exception.
     */
    public boolean isAdShowing(String placementId) {
        boolean showing = false;
        try {
            if (multiPlacementMode) {
                if (interactiveAdViews != null
                        && interactiveAdViews.containsKey(placementId)
                        && interactiveAdViews.get(placementId).getVisibility() == View.VISIBLE) {
                    showing = true;
                }
            } else {
                if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
                    showing = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showing;
    }

    /**
     * Sets GONE rather than removing views, so the next show call makes them visible again and
     * forces a fresh showAd even when preloading.
     */
    public void hideAd(String placementId) {
        Log.v(TAG, xorToString(new byte[]{}, "") + placementId);
        try {
            if (!initialized) {
                return;
            }

            if (multiPlacementMode) {
                if (interactiveAdViews != null && interactiveAdViews.containsKey(placementId)) {
                    interactiveAdViews.get(placementId).setVisibility(View.GONE);
                }
            } else {
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Placement for rewarded video, set from init; an empty or reserved value turns rewarded
     * loading off.
     */
    private String rewardedPlacementId = null;

    private void setRewardedPlacementId(String rewardedPlacementId) {
        this.rewardedPlacementId = rewardedPlacementId;
    }

    /**
     * True from the showed callback until close or show error; while true, loadRewardedAd does
     * nothing.
     */
    private boolean rewardedShowing = false;//is ad showing

    /**
     * True from loadAd until success, failure, display or the timeout; it prevents overlapping
     * loads.
     */
    private boolean rewardedLoading = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Clears only the flag and does not cancel the SDK request, so a late result can still reach
     * the listener after it fires.
     */
    private Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            rewardedLoading = false;
        }
    };

    /**
     * Called on every load result so the pending timeout cannot clear a flag set by a later load.
     */
    private void cancelLoadTimeout() {
        try {
            rewardedLoading = false;
            mHandler.removeCallbacks(loadTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: started, placement set, not already loading, network up, nothing
     * showing. Each failed check returns quietly, with no callback.
     */
    private void loadRewardedAd() {
        if (!initialized) return;

        if (TextUtils.isEmpty(rewardedPlacementId) || TextUtils.equals(rewardedPlacementId, xorToString(new byte[]{}, ""))) return;

        if (rewardedLoading) return;

        if (!isNetworkAvailable(mContext)) return;

        if (rewardedShowing) return;


        // The SDK object and its listener are created once, for the placement id current at that
        // moment, and reused for all later loads.
        if (rewardedVideoAd == null) {
            rewardedVideoAd = RewardedVideoAd.getInstance(rewardedPlacementId);
            rewardedVideoAd.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedAdLoadSuccess(AdflyAd ad) {
                    Log.v(TAG, xorToString(new byte[]{}, ""));

                    // Removing the timeout here stops it from firing during a later load.
                    cancelLoadTimeout();

                    if (rewardedListener != null) {
                        rewardedListener.onRewardedAdLoadSuccess(ad);
                    }
                }

                @Override
                public void onRewardedAdLoadFailure(AdflyAd ad, AdError error) {
                    Log.v(TAG, xorToString(new byte[]{}, "") + error.toString());
                    cancelLoadTimeout();
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedAdLoadFailure(ad, error);
                    }
                }

                @Override
                public void onRewardedAdShowed(AdflyAd ad) {
                    logDebug(TAG, xorToString(new byte[]{}, ""));
                    // Marks the ad as on screen and ends loading, so no reload can start while it
                    // is displayed.
                    rewardedShowing = true;
                    rewardedLoading = false;

                    logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());

                    if (rewardedListener != null) {
                        rewardedListener.onRewardedAdShowed(ad);
                    }
                }

                @Override
                public void onRewardedAdShowError(AdflyAd ad, AdError error) {
                    logDebug(TAG, xorToString(new byte[]{}, "") + error);

                    cancelLoadTimeout();
                    // A failed show clears the showing flag so the next prepareRewardedAd can load
                    // again.
                    rewardedShowing = false;
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedAdShowError(ad, error);
                    }
                }

                @Override
                public void onRewardedAdCompleted(AdflyAd ad) {
                    logDebug(TAG, xorToString(new byte[]{}, ""));
                    logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());

                    if (rewardedListener != null) {
                        rewardedListener.onRewardedAdCompleted(ad);
                    }
                }

                @Override
                public void onRewardedAdClosed(AdflyAd ad) {
                    logDebug(TAG, xorToString(new byte[]{}, ""));
                    // Clearing showing and loading before the call below lets the reload pass its
                    // guards, so a new ad is ready for the next show.
                    rewardedShowing = false;

                    logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());

                    if (rewardedListener != null) {
                        rewardedListener.onRewardedAdClosed(ad);
                    }

                    //reload ad
                    rewardedLoading = false;
                    loadRewardedAd();
                }

                @Override
                public void onRewardedAdClick(AdflyAd ad) {
                    logDebug(TAG, xorToString(new byte[]{}, ""));

                    logAd(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), ad.getUnitId(), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), 0.0, "", "", xorToString(new byte[]{}, ""), ad.getUnitId());

                    if (rewardedListener != null) {
                        rewardedListener.onRewardedAdClick(ad);
                    }
                }
            });
        }
        // Both flags are set before loadAd, so callbacks that arrive at once see a consistent
        // state.
        rewardedShowing = false;
        rewardedLoading = true;

        rewardedVideoAd.loadAd();

        // After 8000 ms with no result, the loading flag is cleared so a later prepareRewardedAd
        // can start another load.
        mHandler.postDelayed(loadTimeout, 8000);

        logDebug(TAG, xorToString(new byte[]{}, ""));
    }

    /**
     * False until the first load has created the SDK object.
     */
    private boolean isRewardedReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isReady();
    }

    /**
     * Returns true when an ad is ready; otherwise it starts a load, subject to the guards, and
     * returns false, so callers retry or wait for onRewardedAdLoadSuccess.
     */
    public boolean prepareRewardedAd() {
        if (isRewardedReady()) {
            return true;
        } else {
            loadRewardedAd();
            return false;
        }
    }

    /**
     * Read when each event fires, so it may be set or changed at any time.
     */
    public void setRewardedListener(RewardedAdListener adListener) {
        this.rewardedListener = adListener;
    }

    /**
     * Does nothing when no ad is ready; call prepareRewardedAd first.
     */
    public void showRewardedAd() {
        if (isRewardedReady()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Turns true only after the SDK start callback, not when init returns.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void setAdCallback(AdEventListener listener) {
        this.adCallback = listener;
    }

    public void setFallbackListener(AdShowListener listener) {
        this.fallbackListener = listener;
    }

    /**
     * May differ from the activity given to setActivity after a show call with another act.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Passes all ten values to Tracker.logAd unchanged and in the same order.
     */
    private void logAd(String affId, String adPlatform, String adType, String adPosition, String adId, double adRevenue, String adNetwork, String currency, String precision, String creativeId) {
        Tracker.logAd(affId,
                adPlatform,
                adType,
                adPosition,
                adId,
                adRevenue,
                adNetwork,
                currency,
                precision,
                creativeId);
    }
}
