// Stand-in for the OkSpin SDK (static API). initSDK completes on the main looper and reports init success.
// loadIcon reports the icon ready (an empty id fails with an error); showIcon hands out a plain View once per
// load. After init, an interactive or GSpace placement with a non-empty id is ready, and opening it reports
// opened, then closed (an empty id or no init reports an open failure). GSpace reward orders: none, unless a
// test adds them to gSpaceOrders; a payout notice removes the orders it names.
package com.spin.ok.gp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.spin.ok.gp.model.GSpaceReward;
import com.spin.ok.gp.utils.Error;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OkSpin {
    /** Reward orders the GSpace query hands back; empty unless a test adds some. */
    public static final List<GSpaceReward.GSpaceOrder> gSpaceOrders = new ArrayList<>();

    private static boolean init;
    private static SpinListener listener;
    private static final Set<String> readyIcons = new HashSet<>();

    public interface SpinListener {
        void onInitSuccess();

        void onInitFailed(Error error);

        void onIconReady(String placementId);

        void onIconLoadFailed(String placementId, Error error);

        void onIconShowFailed(String placementId, Error error);

        void onIconClick(String placementId);

        void onUserInteraction(String placementId, String interaction);

        void onInteractiveOpen(String placementId);

        void onInteractiveOpenFailed(String placementId, Error error);

        void onInteractiveClose(String placementId);

        void onOfferWallOpen(String placementId);

        void onOfferWallOpenFailed(String placementId, Error error);

        void onOfferWallClose(String placementId);

        void onGSpaceOpen(String placementId);

        void onGSpaceOpenFailed(String placementId, Error error);

        void onGSpaceClose(String placementId);
    }

    public interface QueryGSpaceRewardsCallback {
        void onGetGSRewards(GSpaceReward reward);

        void onGetGSRewardsError(Error error);
    }

    public interface GSPubTaskPayoutCallback {
        void onGSPubTaskPayoutSuccess();

        void onGSPubTaskPayoutError(Error error);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean isInit() {
        return init;
    }

    public static void initSDK(String appKey) {
        post(new Runnable() {
            @Override
            public void run() {
                init = true;
                if (listener != null) listener.onInitSuccess();
            }
        });
    }

    public static void setListener(SpinListener spinListener) {
        listener = spinListener;
    }

    public static void setUserId(String userId) {
    }

    public static void loadIcon(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    if (listener != null) listener.onIconLoadFailed(placementId, new Error("empty placement id"));
                    return;
                }
                readyIcons.add(placementId);
                if (listener != null) listener.onIconReady(placementId);
            }
        });
    }

    public static boolean isIconReady(String placementId) {
        return readyIcons.contains(placementId);
    }

    public static View showIcon(final String placementId) {
        if (!readyIcons.remove(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onIconShowFailed(placementId, new Error("icon not ready"));
                }
            });
            return null;
        }
        return new View(appContext());
    }

    // The SDK is given no Context; it takes the running application's, as an SDK would from its init.
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isInteractiveReady(String placementId) {
        return init && !TextUtils.isEmpty(placementId);
    }

    public static void openInteractive(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!isInteractiveReady(placementId)) {
                    listener.onInteractiveOpenFailed(placementId, new Error("interactive not ready"));
                    return;
                }
                listener.onInteractiveOpen(placementId);
                listener.onInteractiveClose(placementId);
            }
        });
    }

    public static void openGSpace(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!isInteractiveReady(placementId)) {
                    listener.onGSpaceOpenFailed(placementId, new Error("GSpace not ready"));
                    return;
                }
                listener.onGSpaceOpen(placementId);
                listener.onGSpaceClose(placementId);
            }
        });
    }

    public static void queryGSpaceRewards(final QueryGSpaceRewardsCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onGetGSRewards(new GSpaceReward(new ArrayList<>(gSpaceOrders)));
            }
        });
    }

    public static void notifyGSPubTaskPayout(final List<GSpaceReward.GSpaceOrder> orders, final GSPubTaskPayoutCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                gSpaceOrders.removeAll(orders);
                if (callback != null) callback.onGSPubTaskPayoutSuccess();
            }
        });
    }
}
