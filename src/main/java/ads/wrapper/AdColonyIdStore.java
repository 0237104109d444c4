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
            final JSONArray adConfigs = jsonObject.optJSONArray("layer_config");
            if (adConfigs == null) return;
            for (int i = 0; i < adConfigs.length(); i++) {
                final JSONObject adConfig = adConfigs.getJSONObject(i);
                final JSONArray adsConfigs = adConfig.optJSONArray("network_config");
                if (adsConfigs == null) continue;
                for (int i1 = 0; i1 < adsConfigs.length(); i1++) {
                    final JSONObject network = adsConfigs.getJSONObject(i1);
                    if (TextUtils.equals("adcolony", network.optString("name"))) {
                        result += TextUtils.isEmpty(result)
                                ? network.optString("identity")
                                : "," + network.optString("identity");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("AdColonyZoneIdsHelper", "#saveAllAdColonyIds:" + result);
        AndroidUtils.saveString(context, "adcolony_ad_ids", result);
        adColonyIds = result;
    }

    public static String getAdColonyIds() {
        if (TextUtils.isEmpty(adColonyIds)) {
            adColonyIds = AndroidUtils.getString(AppContext.getContext(), "adcolony_ad_ids", "");
        }
        return adColonyIds;
    }
}
