// Stand-in for Google Play Billing's SkuDetails (com.android.billingclient.api): a product read from its JSON
// ("productId", "type", "title", "price", "price_amount_micros", "price_currency_code"). Only a test adds
// products (BillingClient.addTestSku).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getType() {
        return parsedJson.optString("type");
    }

    public String getPrice() {
        return parsedJson.optString("price");
    }

    /** Title. */
    public String getTitle() {
        return parsedJson.optString("title");
    }

    /** Price in micros. */
    public long getPriceAmountMicros() {
        return parsedJson.optLong("price_amount_micros");
    }

    /** Price currency code. */
    public String getPriceCurrencyCode() {
        return parsedJson.optString("price_currency_code");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
