/*
 * Holds one parsed bid response with bid id, payload and price; it counts as valid only when the
 * bid id is non-empty.
 */
package bid;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HBResultData {
    protected boolean valid = false;
    protected String bidId = "";
    protected String payload = "";
    protected String placementId = "";
    protected float price = 0;

    public HBResultData(JSONObject bidResultJSON) throws JSONException {
        this.bidId = bidResultJSON.optString("");
        this.payload = bidResultJSON.optString("");
        this.valid = !TextUtils.isEmpty(this.bidId);
        // Without a bid id the price is not read and stays 0.
        if (!this.valid) {
            return;
        }
        // A missing or non-numeric price falls back to 0, and the double is narrowed to float.
        this.price = (float) bidResultJSON.optDouble("", 0);
    }

    public float getPrice() {
        return this.price;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public boolean isValid() {
        return this.valid;
    }

    @Override
    public String toString() {
        return "HBResultData{isHBResultData=" + this.valid + "" + this.bidId + "" + this.payload + "', placementId='" + this.placementId + "" + this.price + "}";
    }
}
