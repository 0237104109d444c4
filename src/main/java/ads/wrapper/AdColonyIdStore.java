/*
 * Gathers the identity of each network named "adcolony" from the layer_config and network_config
 * arrays, joins them with commas, and keeps the result both in preferences and in a static cache.
 * The getter falls back to preferences while the cache is empty.
 */
package ads.wrapper;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.device.AndroidUtils;
import app.device2.Logger;
import app.util.AppContext;

public class AdColonyIdStore {

    private static String adColonyIds = "";

    // Collects the identities of all "adcolony" networks as a comma-separated list and stores it.
    public static void saveAdColonyIds(Context context, JSONObject jsonObject) {
        String result = "";
        try {
            final JSONArray layerConfigs = jsonObject.optJSONArray("layer_config");
            // Without layer_config nothing is saved, so the earlier stored list and the cache stay
            // unchanged.
            if (layerConfigs == null) return;
            for (int i = 0; i < layerConfigs.length(); i++) {
                final JSONObject layerConfig = layerConfigs.getJSONObject(i);
                final JSONArray networkConfigs = layerConfig.optJSONArray("network_config");
                if (networkConfigs == null) continue;
                for (int j = 0; j < networkConfigs.length(); j++) {
                    final JSONObject network = networkConfigs.getJSONObject(j);
                    if (TextUtils.equals("adcolony", network.optString("name"))) {
                        // optString gives "" for a missing identity, so an empty first match
                        // leaves result empty and the next identity gets no leading comma; "" then
                        // "z2" yields "z2".
                        result += TextUtils.isEmpty(result)
                                ? network.optString("identity")
                                : "," + network.optString("identity");
                    }
                }
            }
        } catch (JSONException e) {
            // A non-object array element stops the scan, but the ids gathered so far are still
            // saved.
            e.printStackTrace();
        }
        Logger.d("AdColonyZoneIdsHelper", "#saveAllAdColonyIds:" + result);
        AndroidUtils.saveString(context, "adcolony_ad_ids", result);
        adColonyIds = result;
    }

    public static String getAdColonyIds() {
        // An empty saved list keeps the cache empty, so each call then reads preferences again.
        if (TextUtils.isEmpty(adColonyIds)) {
            adColonyIds = AndroidUtils.getString(AppContext.getContext(), "adcolony_ad_ids", "");
        }
        return adColonyIds;
    }
}
