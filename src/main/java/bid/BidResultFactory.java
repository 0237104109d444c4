/*
 * Builds bid records and parses bid responses, returning null instead of throwing when input is
 * incomplete or malformed.
 */
package bid;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import wrapper.DeviceInfo;

public class BidResultFactory {
    public static BidData create(String placementId, String unitId, String payload, DeviceInfo deviceInfo) {
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(unitId)) {
            return null;
        }
        // Units that NetworkBidData recognises get that subtype; any other unit gets a plain
        // BidData.
        if (NetworkBidData.isSupported(unitId)) {
            return new NetworkBidData(placementId, unitId, payload, deviceInfo);
        }
        return new BidData(placementId, unitId, payload, deviceInfo);
    }

    /**
     * A null object counts as having no bid id.
     */
    public static boolean hasBidId(JSONObject json) {
        return !TextUtils.isEmpty(json == null ? "" : json.optString(""));
    }

    /**
     * json must not be null here; a missing request id gives null, and so does a JSONException
     * from either result constructor.
     */
    public static HBResultData parse(JSONObject json) {
        String requestId = json.optString("");
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        try {
            if ("".equalsIgnoreCase(requestId)) {
                return new HBResultDataAlt(json);
            }
            return new HBResultData(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
