/*
 * Static entry points that forward each call to AdsCore, AdsState, SdkInfo or AppContext. The only
 * additions are a listener adapter for ad loading and a context lookup for string resolution.
 */
package ads.wrapper;

import android.content.Context;

import adcore.AdsCore;
import adcore.AdsState;
import adloader.AdLoadError;
import adloader.AdLoadResult;
import adloader.AdLoader;
import app.util.AppContext;
import common.SdkInfo;
import wrapper.DeviceInfo;

public class AdsFacade {

    public static String resolveString(Context context, String key) {
        return AdsCore.resolveString(context, key);
    }

    public static void loadAd(Context context, String placement, String adapterKey, String query, DeviceInfo deviceInfo, NotchUtils notchInfo, final AdLoader.AdLoadListener adLoadListener) {
        // The caller's listener is wrapped in an AdLoadCallback that forwards both outcomes; with
        // a null listener the load still runs, but its result is dropped.
        AdsCore.loadAd(context, placement, adapterKey, query, deviceInfo, notchInfo, new AdLoader.AdLoadCallback() {
            @Override
            public void onAdLoadError(AdLoadError adLoadError) {
                if (adLoadListener != null) {
                    adLoadListener.onAdLoadError(adLoadError);
                }
            }

            @Override
            public void onAdLoaded(AdLoadResult adLoadResult) {
                if (adLoadListener != null) {
                    adLoadListener.onAdLoaded(adLoadResult);
                }
            }
        });
    }

    public static String getErrorMessage() {
        return AdsCore.getErrorMessage();
    }

    public static boolean isReady() {
        return AdsState.isReady();
    }

    public static String getAdapterVersion() {
        return AdsCore.getAdapterVersion();
    }

    public static android.content.Context getContext() {
        return AppContext.getContext();
    }

    public static String getSDKVersion() {
        return SdkInfo.getSdkVersion();
    }

    public static void init() {
        // This only calls AdsCore.getErrorCode() and discards the returned value.
        AdsCore.getErrorCode();
    }

    public static String getNetworkKey(String query) {
        return AdsCore.getNetworkKey(query);
    }

    public static void setUserId(String userId) {
        AdsCore.setUserId(userId);
    }

    public static void logMessage(String query) {
        // The query goes to AdsCore.getErrorMessage, and whatever that returns is ignored.
        AdsCore.getErrorMessage(query);
    }

    public static String getAdString(String query) {
        // The application-wide context comes from AppContext, so callers need not supply one.
        return resolveString(getContext(), query);
    }

    public static boolean isNetworkEnabled(String adapterKey) {
        return AdsCore.isNetworkEnabled(adapterKey);
    }
}
