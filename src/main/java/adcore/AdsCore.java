/*
 * Stands in for the ad mediation core. Each query returns a fixed empty string, 0 or false,
 * whatever the arguments, and loadAd reports failure straight back through its callback. Callers
 * can run the full request path while no ad is ever loaded.
 */
package adcore;

import android.content.Context;

import adloader.AdLoadError;
import adloader.AdLoader;
import ads.wrapper.NotchUtils;
import wrapper.DeviceInfo;

/**
 * Entry of the mediation core behind {@link ads.wrapper.AdsFacade}; no core is bundled,
 * so it resolves nothing and every load fails.
 */
public class AdsCore {

    /**
     * Returns "" for every key, so callers must treat an empty result as "not found".
     */
    public static String resolveString(Context context, String key) {
        return "";
    }

    /**
     * The callback runs on the calling thread before loadAd returns, each time with a new
     * AdLoadError. A null callback makes the call a no-op.
     */
    public static void loadAd(Context context, String placement, String adapterKey, String query, DeviceInfo deviceInfo, NotchUtils notchInfo, AdLoader.AdLoadCallback callback) {
        if (callback != null) {
            callback.onAdLoadError(new AdLoadError());
        }
    }

    public static String getErrorMessage() {
        return "";
    }

    public static String getErrorMessage(String query) {
        return "";
    }

    public static String getAdapterVersion() {
        return "";
    }

    /**
     * Always 0, even right after the failure reported by loadAd.
     */
    public static int getErrorCode() {
        return 0;
    }

    public static String getNetworkKey(String query) {
        return "";
    }

    public static void setUserId(String userId) {
    }

    /**
     * False for every adapter key, so no network counts as enabled.
     */
    public static boolean isNetworkEnabled(String adapterKey) {
        return false;
    }
}
