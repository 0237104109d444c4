package bid;

import org.json.JSONObject;

import wrapper.DeviceInfo;

public class BidData {
    protected String payload;
    protected String placementId;
    protected DeviceInfo meta = null;

    BidData(String currencyName, String unitId, String bulkData, DeviceInfo deviceInfo) {
        this.placementId = currencyName;
        this.payload = bulkData;
        this.meta = deviceInfo;
    }

    public JSONObject toJson() {
        return null;
    }
}
