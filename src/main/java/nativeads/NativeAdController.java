/*
 * Static pass-throughs to the rewardedads AdManager singleton that set its callback, ask whether a
 * tag is ready, show a tag and load ads from a JSON array. Each call is a single delegation and
 * nothing is stored here.
 */
package nativeads;

import android.app.Activity;

import org.json.JSONArray;

import ad.AdListener2;
import rewardedads.AdManager;

/**
 * Static front of the house rewarded ads of {@link AdManager}.
 */
public class NativeAdController {

    public static void setListener(AdListener2 listener) {
        AdManager.getInstance().setCallback(listener);
    }

    public static boolean isReady(String tag) {
        return AdManager.getInstance().isReady(tag);
    }

    public static void show(Activity activity, String tag) {
        AdManager.getInstance().show(activity, tag);
    }

    public static void loadConfig(JSONArray config) {
        AdManager.getInstance().loadAds(config);
    }
}
