/*
 * Builds an ordered queue of rewarded-ad providers from a JSON config and picks which one to show,
 * as a single shared instance. loadConfig rebuilds the queue from each item's network, limit and
 * loop-count values. It falls back to one SpinOkRewardAdapter when the array is null or empty or
 * parsing throws, and init applies that same fallback directly. Every provider reports through one
 * inner listener, which forwards events to the caller's listener and resets loop counts on close
 * when show asked for a reload. When the queue is empty, isReady and show go to SpinAdManager
 * instead.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.BaseAdProvider;
import ad.RewardedVideoListener2;
import app.util.AppContext;
import app.crypto.XorCipher;
import ads.network.BigoRewardAdapter;
import ads.network.SpinOkRewardAdapter;
import ads.okspin.SpinAdManager;

// Keeps an ordered list of rewarded ad providers and shows the first one that is ready.
public class AdQueueManager {

    /**
     * Built on the first getInstance call and reused after that.
     */
    private static AdQueueManager instance;

    /**
     * Tag produced by XorCipher.xorToString and shared by every Log.v call in this class.
     */
    private final String TAG = XorCipher.xorToString(new byte[]{},
            "");

    /**
     * Caller-supplied listener. While it is null, the inner listener drops events but still runs
     * its own close handling.
     */
    private RewardedVideoListener2 listener = null;
    /**
     * The one listener given to every provider, so all provider events pass through this manager.
     */
    private RewardedVideoListener2 innerListener = null;
    /**
     * Set only by show when the queue should reload, and read by notifyAdsClosed on the next
     * close.
     */
    private boolean needsReload = false;

    /**
     * List order is priority order: isReady and show check index 0 first.
     */
    private List<BaseAdProvider> ads = null;

    /**
     * Starts with an empty queue, so init or loadConfig must run before any provider can be shown.
     */
    private AdQueueManager() {
        ads = new ArrayList<>();

        innerListener = new RewardedVideoListener2() {
            @Override
            public void onShown(BaseAdProvider provider) {
                if (getListener() != null) {
                    getListener().onShown(provider);
                }
            }

            @Override
            public void onClicked(BaseAdProvider provider) {
                if (getListener() != null) {
                    getListener().onClicked(provider);
                }
            }

            @Override
            public void onClosed(BaseAdProvider provider) {
                if (getListener() != null) {
                    getListener().onClosed(provider);
                }

                // Runs after the caller's onClosed, so that listener still sees the loop counts
                // from before the reset.
                notifyAdsClosed();
            }
        };
    }

    public static AdQueueManager getInstance() {
        if (instance == null) {
            instance = new AdQueueManager();
        }
        return instance;
    }

    /**
     * Replaces any loaded config with a single SpinOk provider and never calls setLimit or
     * setLoopLimit on it.
     */
    public void init() {
        // add spinok
        ads.clear();
        {
            SpinOkRewardAdapter ad = new SpinOkRewardAdapter(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""));
            ad.setListener(innerListener);
            ads.add(ad);
        }
    }

    public void setListener(RewardedVideoListener2 listener) {
        this.listener = listener;
    }

    public RewardedVideoListener2 getListener() {
        return listener;
    }

    public void loadConfig(JSONArray items) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        try {

            // Only a non-empty array replaces the queue; null or empty input takes the default
            // branch below.
            if (items != null && items.length() > 0) {
                ads.clear();

                for (int i = 0; i < items.length(); i++) {
                    JSONObject obj = items.optJSONObject(i);
                    String network = XorCipher.xorToString(new byte[]{}, "");
                    // A value of -1 stays when the key is missing or fails to parse, and is passed
                    // to setLimit and setLoopLimit unchanged.
                    int limit = -1;
                    int loopCount = -1;
                    try {
                        // If the entry is not a JSON object, obj is null and this throws; the
                        // catch below swallows it, and network keeps its default.
                        Object o = obj.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (o != null) {
                            network = o.toString();
                        }
                        o = obj.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (o != null) {
                            try {
                                // Parsing through double accepts "3", 3 and "3.0", and the cast
                                // truncates, so "2.9" becomes 2.
                                limit = (int) Double.parseDouble(o.toString());
                            } catch (Exception e) {

                            }
                        }
                        o = obj.opt(XorCipher.xorToString(new byte[]{},
                                ""));
                        if (o != null) {
                            try {
                                loopCount = (int) Double.parseDouble(o.toString());
                            } catch (Exception e) {

                            }
                        }
                        try {
                            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + network + XorCipher.xorToString(new byte[]{}, "") + limit + XorCipher.xorToString(new byte[]{}, "") + loopCount);
                        } catch (Exception f) {

                        }

                    } catch (Exception e) {

                    }

                    // Items whose network matches neither key are skipped, so a config in which
                    // nothing matches leaves the queue empty.
                    if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, ""))) {
                        BaseAdProvider ad = new SpinOkRewardAdapter(AppContext.getContext(), network);
                        ad.setLimit(limit);
                        ad.setLoopLimit(loopCount);
                        ad.setListener(innerListener);
                        ads.add(ad);
                    } else if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, ""))) {
                        BaseAdProvider ad = new BigoRewardAdapter(AppContext.getContext(), network);
                        ad.setLimit(limit);
                        ad.setLoopLimit(loopCount);
                        ad.setListener(innerListener);
                        ads.add(ad);
                    }
                }
            } else {
                // load spin ok - default

                ads.clear();

                SpinOkRewardAdapter ad = new SpinOkRewardAdapter(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""));
                ad.setListener(innerListener);
                ads.add(ad);
            }



        } catch (Exception e) {
            // Any exception escaping the item loop discards providers added so far and uses the
            // single SpinOk default.
            ads.clear();
            SpinOkRewardAdapter ad = new SpinOkRewardAdapter(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""));
            ad.setListener(innerListener);
            ads.add(ad);
        }

        // Every provider is reset after a rebuild, but only when AppContext reports that preload
        // is enabled.
        if (shouldPreload()) {
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    ads.get(i).reset();
                }
            }
        }
    }

    /**
     * Returns true at the first provider whose isAdReady is true. Note that show checks isReady,
     * not isAdReady.
     */
    public boolean isReady(String pos) {
        boolean isReady = false;
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                BaseAdProvider ad = ads.get(i);
                isReady = ad.isAdReady();
                if (isReady) {
                    break;
                }
            }
        } else {
            isReady = SpinAdManager.getInstance().isCurrentInteractiveReady();
        }
        return isReady;
    }

    /**
     * Example with providers A, B, C: A is not ready and limited, so it is skipped. B is not ready
     * and not limited, so the reload flag is set and the loop goes on. C is ready, so it is shown,
     * and the loop stops.
     */
    public void show(Activity activity, String pos) {
        if (ads != null && ads.size() > 0) {
            boolean show = false;
            boolean mayReload = false;
            for (int i = 0; i < ads.size(); i++) {

                BaseAdProvider ad = ads.get(i);

                if (ad.isReady()) {
                    // Near-limit matters only for the last provider, since earlier ones still have
                    // a successor to fall back on.
                    if (ad.isNearLimit() && (i == ads.size() - 1)) {
                        mayReload = true;
                    }
                    ad.show(activity, pos);
                    show = true;
                    break;
                } else {

                    // A limited provider that isn't last is passed over quietly. One that is
                    // unlimited, or is last, sets the reload flag.
                    if (ad.isLimited() && (i < (ads.size() - 1))) {
                        // skip and check next ad
                    } else {
                        // not limited, or last ad - reload queue
                        mayReload = true;
                    }
                }
            }
            if (!show) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            }
            // Cleared on each call, so only the most recent show decides the reload.
            needsReload = false;
            if (mayReload) {
                needsReload = true;
                // Applies to every provider, not only the one shown, and runs before that ad
                // closes.
                for (int i = 0; i < ads.size(); i++) {
                    ads.get(i).resetLoopCount();
                    ads.get(i).setPendingReset(true);
                }
            }
        } else {
            SpinAdManager.getInstance().openInteractive();
        }
    }

    /**
     * needsReload is not cleared here, so every close resets loop counts until the next show
     * clears the flag.
     */
    private void notifyAdsClosed() {
        if (needsReload) {
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    ads.get(i).resetLoopCount();
                }
            }
        }
    }

    private boolean shouldPreload() {
        return AppContext.isPreloadEnabled();
    }
}
