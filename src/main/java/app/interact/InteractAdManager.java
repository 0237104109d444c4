/*
 * Shows an interactive "entrance" ad from an ad SDK inside an overlay placed on top of an
 * activity's content, through one shared instance. init starts the SDK asynchronously, and its
 * callback sets initialized; setActivity must supply a non-null activity before showInteractAd
 * does anything. showInteractAd checks its guards, then showEntrance builds or reuses a
 * full-screen transparent container holding a sized, positioned child frame. loadInteractAd then
 * loads the cached or new ad for the unit id, and its listener puts the ready ad view into that
 * frame and forwards show and click events. hideEntrance only hides the container.
 */
package app.interact;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.control.AdEventListener;
import ads.control.AdShowListener;

import app.crypto.XorCipher;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.ad.interact.InteractAd;
import com.maticoo.sdk.ad.interact.InteractAdListener;
import com.maticoo.sdk.core.InitCallback;
import com.maticoo.sdk.core.MaticooAds;

import java.util.HashMap;
import java.util.Map;

public class InteractAdManager {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static InteractAdManager instance;

    private Activity mActivity;
    /**
     * The activity the overlay was last shown on, or the one given to setActivity. showEntrance
     * compares it with the incoming activity to decide whether to move the container.
     */
    private Activity currentActivity;

    /**
     * Keyed by ad unit id, so a repeated show reloads the same ad object instead of creating a new
     * one with a new listener.
     */
    private Map<String, InteractAd> adMap;//广告位和InteractAd的map

    private AdShowListener entranceListener;
    private AdEventListener adListener;

    /**
     * Written only by the SDK init callbacks; showInteractAd and hideEntrance return early until
     * onSuccess has set it.
     */
    private boolean initialized = false;
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    private InteractAdManager() {
    }

    public static InteractAdManager getInstance() {
        if (instance == null) {
            instance = new InteractAdManager();
        }
        return instance;
    }

    /**
     * Full-screen transparent overlay shared by every ad unit id; created once and only hidden,
     * never removed, by this class.
     */
    private FrameLayout entranceContainer = null;
    /**
     * One flag for all ad unit ids: set just before loadAd and cleared by the ready or failed
     * callback, so no new show starts while any load is pending.
     */
    private boolean loading = false;
    /**
     * Child frame of the container, sized and placed by margins; the ready ad view is put inside
     * it.
     */
    private FrameLayout entranceView = null;


    /**
     * Returns without touching the SDK when appId is empty or equals a fixed value. Otherwise
     * initialized stays false until onSuccess runs, and onError sets it back to false.
     */
    public void init(Application application, String appId) {
        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId, XorCipher.xorToString(new byte[]{}, ""))) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        MaticooAds.init(new InitConfiguration.Builder().appKey(appId).logEnable(true).build(), new InitCallback() {
            @Override
            public void onSuccess() {
                Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                InteractAdManager.this.initialized = true;
            }

            @Override
            public void onError(com.maticoo.sdk.utils.error.InternalError error) {
                Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + error.getErrorCode() + XorCipher.xorToString(new byte[]{}, "") + error.getErrorMessage());
                InteractAdManager.this.initialized = false;
            }
        });
    }

    public void setActivity(Activity activity) {
        if (activity != null) {
            Log.d(TAG, XorCipher.xorToString(new byte[]{}, "") + activity.getClass().getSimpleName());
        }
        // mActivity is the context for the container, frame and ads, and showInteractAd returns
        // early while it is null.
        mActivity = activity;
        currentActivity = mActivity;
    }

    public void showInteractAd(Activity activity, String entranceAdId, int entranceWidth, int entranceHeight, int entranceX, int entranceY) {
        if (mActivity == null) {
            return;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + entranceAdId + " " + entranceWidth + " " + entranceHeight + " " + entranceX + " " + entranceY);
        try {
            // Exceptions from the guards or from building views are caught and printed, so a
            // failed show never reaches the caller.
            if (!initialized) {
                return;
            }
            if (loading) {
                return;
            }
            showEntrance(activity, entranceAdId, entranceWidth, entranceHeight, entranceX, entranceY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new ad object gets its listener only once, when it is first created. Later loads for the
     * same id reuse it, so its callbacks keep reporting the activity, size and position of that
     * first call.
     */
    private void loadInteractAd(Activity activity, String entranceAdId, FrameLayout entranceView, int entranceWidth, int entranceHeight, int entranceX, int entranceY) {
        if (adMap == null) {
            adMap = new HashMap<>();
        }
        // If the id maps to null, nothing loads and loading stays unchanged.
        if (adMap.containsKey(entranceAdId)) {
            InteractAd interactAd = adMap.get(entranceAdId);
            if (interactAd != null) {
                loading = true;
                interactAd.loadAd();
            }
        } else {
            InteractAd interactAd = new InteractAd(mActivity, entranceAdId);
            interactAd.setAdListener(new InteractAdListener() {
                @Override
                public void onInteractAdReady(String adUnitId, View adView) {
                    loading = false;
                    Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                    try {
                        // A view that already has a parent cannot be added to another ViewGroup,
                        // so the ad view is detached before replacing the frame's content.
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        entranceView.removeAllViews();
                        entranceView.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } catch (Exception e) {
                        Log.e(XorCipher.xorToString(new byte[]{}, ""), e.getLocalizedMessage());
                    }
                }

                @Override
                public void onInteractAdFailed(String adUnitId, com.maticoo.sdk.ad.utils.error.Error error) {
                    loading = false;
                    Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + error.getCode() + XorCipher.xorToString(new byte[]{}, "") + error.getMessage());
                    // A failed load is reported as a show with false, so the caller can fall back
                    // at the same spot.
                    if (entranceListener != null) {
                        entranceListener.onShow(activity, entranceAdId, false, entranceWidth, entranceHeight, entranceX, entranceY);
                    }
                }

                @Override
                public void onInteractAdEntranceShowed(String adUnitId) {
                    Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                    if (entranceListener != null) {
                        // A shown entrance goes to both listeners: the show listener gets true,
                        // and the event listener gets onAdShow.
                        entranceListener.onShow(activity, adUnitId, true, entranceWidth, entranceHeight, entranceX, entranceY);
                    }

                    if (adListener != null) {
                        adListener.onAdShow();
                    }
                }

                @Override
                public void onInteractAdEntranceShowFailed(String adUnitId, com.maticoo.sdk.ad.utils.error.Error error) {
                    Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + error.getCode() + XorCipher.xorToString(new byte[]{}, "") + error.getMessage());
                }

                @Override
                public void onInteractAdEntranceClick(String adUnitId) {
                    Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onInteractAdFullScreenOpened(String adUnitId) {
                    Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                }

                @Override
                public void onInteractAdFullScreenOpenFailed(String adUnitId, com.maticoo.sdk.ad.utils.error.Error error) {
                    Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                }

                @Override
                public void onInteractAdFullScreenClose(String adUnitId) {
                    Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                }
            });
            // loading is set before loadAd in case a callback arrives at once. The ad is cached
            // after the call.
            loading = true;
            interactAd.loadAd();
            adMap.put(entranceAdId, interactAd);
        }
    }

    private void showEntrance(Activity activity, String entranceAdId, int entranceWidth, int entranceHeight, int entranceX, int entranceY) {
        if (entranceContainer == null) {
            entranceContainer = new FrameLayout(mActivity);
            entranceContainer.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(entranceContainer, params);
        }
        if (entranceView == null) {
            // Sizes and margins are in pixels. For example, (200, 100, 50, 300) gives a 200x100
            // frame whose left edge is 50 and whose top edge is 300 from the container's top-left.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(entranceWidth, entranceHeight);
            params.topMargin = entranceY;
            params.leftMargin = entranceX;//通过leftmargin来控制位置
            this.entranceView = new FrameLayout(mActivity);
            entranceContainer.addView(this.entranceView, params);
        } else {
            // On later calls the existing frame is resized and moved in place rather than rebuilt.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) entranceView.getLayoutParams();
            params.width = entranceWidth;
            params.height = entranceHeight;
            params.topMargin = entranceY;
            params.leftMargin = entranceX;//通过leftmargin来控制位置
            entranceView.setLayoutParams(params);
        }
        // This undoes hideEntrance, which only sets the container to GONE.
        if (entranceContainer.getVisibility() != View.VISIBLE) {
            entranceContainer.setVisibility(View.VISIBLE);
        }
        // 切换了Activity时把容器移到新的Activity上
        if (entranceContainer.getParent() != null && currentActivity.hashCode() != activity.hashCode()) {
            ((ViewGroup) entranceContainer.getParent()).removeView(entranceContainer);
            // The container was detached from the previous activity's content above. It is added
            // again, full-screen, to the new activity, so the same frame and ad move with the
            // switch.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(entranceContainer, params);
        }

        loadInteractAd(activity, entranceAdId, entranceView, entranceWidth, entranceHeight, entranceX, entranceY);
        // This is updated after the load starts, so the next call compares against the activity
        // just used.
        currentActivity = activity;
    }

    /**
     * The id is not used; one container serves every id, so the result is the same for any id.
     */
    public boolean isEntranceShowing(String entranceAdId) {
        try {
            return entranceContainer != null && entranceContainer.getVisibility() == View.VISIBLE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing before init succeeds. The ad view stays in the frame, and the next showEntrance
     * makes it visible again.
     */
    public void hideEntrance(String entranceAdId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try {
            if (!initialized) {
                return;
            }
            if (entranceContainer != null) {
                entranceContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setEntranceListener(AdShowListener entranceListener) {
        this.entranceListener = entranceListener;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }
}
