package bid;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import wrapper.DeviceInfo;

public class BidResultFactory {
    public static BidData create(String adId, String currencyId, String payload, DeviceInfo deviceInfo) {
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(currencyId)) {
            return null;
        }
        if (NotchUtils.isSupported(currencyId)) {
            return new NotchUtils(adId, currencyId, payload, deviceInfo);
        }
        return new BidData(adId, currencyId, payload, deviceInfo);
    }

    public static boolean hasBidId(JSONObject j) {
        return !TextUtils.isEmpty(j == null ? "" : j.optString(""));
    }

    public static HBResultData parse(JSONObject jSONObject) {
        String requestId = jSONObject.optString("");
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        try {
            if ("".equalsIgnoreCase(requestId)) {
                return new HBResultDataAlt(jSONObject);
            }
            return new HBResultData(jSONObject);
        } catch (JSONException e) {
            return null;
        }
    }
}
