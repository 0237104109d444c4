// Stand-in for the AppLuck SDK (static API): init completes on the main looper and reports success;
// loadPlacement reports the placement loaded (an empty placement id loads nothing); showing the entrance
// reports it displayed and hiding it reports it hidden, on the main looper.
package com.appluck.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class AppLuckSDK {
    private static final String TAG = "AppLuckSDK";

    private static AppLuckSDKListener listener;
    private static boolean sdkInit;
    private static Activity startActivity;

    public interface AppLuckSDKListener {
        void onInitSuccess();

        void onInitFailed(Error error);

        void onPlacementLoadSuccess(String placementId);

        void onInteractiveAdsDisplayed(String placementId);

        void onInteractiveAdsHidden(String placementId, int mode);

        void onUserInteraction(String placementId, String interaction);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setListener(AppLuckSDKListener sdkListener) {
        listener = sdkListener;
    }

    public static AppLuckSDKListener getListener() {
        return listener;
    }

    /**
     * Ignores the app key and always reports success on the main looper.
     */
    public static void init(String appKey) {
        post(new Runnable() {
            @Override
            public void run() {
                sdkInit = true;
                if (listener != null) listener.onInitSuccess();
            }
        });
    }

    public static boolean isSDKInit() {
        return sdkInit;
    }

    /**
     * Ignores the user id and the two coordinates.
     */
    public static void loadPlacement(final String placementId, String userId, int x, int y) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    Log.e(TAG, "loadPlacement: empty placement id");
                    return;
                }
                if (listener != null) listener.onPlacementLoadSuccess(placementId);
            }
        });
    }

    /**
     * Draws no entrance view and ignores the position and size; it only keeps the activity and
     * reports the entrance displayed.
     */
    public static void showInteractiveEntrance(Activity activity, final String placementId, float top, float left, int size) {
        startActivity = activity;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInteractiveAdsDisplayed(placementId);
            }
        });
    }

    public static void hideInteractiveEntrance(Activity activity, final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInteractiveAdsHidden(placementId, 0);
            }
        });
    }

    public static Activity getStartActivity() {
        return startActivity;
    }
}
