/*
 * An ad-revenue event with ten string fields and a double amount, each written to the JSON object
 * under a key named after its field. The shorter constructor delegates to the full one with
 * adDomain and consumerId set to null.
 */
package app.event.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRevenueEvent extends EventPayload {
    private final String affId;
    private final String adPlatform;
    private final String adType;
    private final String adPosition;
    private final String adId;
    /**
     * The only numeric field; every other field is a string.
     */
    private final double adRevenue;
    private final String adNetwork;
    private final String currency;
    private final String precision;
    private final String creativeId;
    private final String adDomain;
    private final String consumerId;

    public AdRevenueEvent(String affId, String adPlatform, String adType, String adPosition, String adId,
                          double adRevenue, String adNetwork, String currency, String precision, String creativeId) {
        // Passes null for both trailing fields, so their keys are missing from toJson.
        this(affId, adPlatform, adType, adPosition, adId, adRevenue, adNetwork, currency, precision, creativeId, null, null);
    }

    public AdRevenueEvent(String affId, String adPlatform, String adType, String adPosition, String adId,
                          double adRevenue, String adNetwork, String currency, String precision, String creativeId,
                          String adDomain, String consumerId) {
        this.affId = affId;
        this.adPlatform = adPlatform;
        this.adType = adType;
        this.adPosition = adPosition;
        this.adId = adId;
        this.adRevenue = adRevenue;
        this.adNetwork = adNetwork;
        this.currency = currency;
        this.precision = precision;
        this.creativeId = creativeId;
        this.adDomain = adDomain;
        this.consumerId = consumerId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so any null field is left out of
            // the object instead of appearing as JSON null.
            json.put("affId", affId);
            json.put("adPlatform", adPlatform);
            json.put("adType", adType);
            json.put("adPosition", adPosition);
            json.put("adId", adId);
            // A NaN or infinite revenue throws JSONException here. The keys after it are then
            // skipped and a partial object is returned.
            json.put("adRevenue", adRevenue);
            json.put("adNetwork", adNetwork);
            json.put("currency", currency);
            json.put("precision", precision);
            json.put("creativeId", creativeId);
            json.put("adDomain", adDomain);
            json.put("consumerId", consumerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
