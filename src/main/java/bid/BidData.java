/*
 * Carries one bid's placement id, payload and device info; BidResultFactory builds it or its
 * NetworkBidData subtype.
 */
package bid;

import org.json.JSONObject;

import wrapper.DeviceInfo;

public class BidData {
    protected String payload;
    protected String placementId;
    protected DeviceInfo meta = null;

    BidData(String placementId, String unitId, String payload, DeviceInfo deviceInfo) {
        this.placementId = placementId;
        this.payload = payload;
        this.meta = deviceInfo;
    }

    public JSONObject toJson() {
        return null;
    }
}
