/*
 * Callback interface that BillingManager invokes through AppState.listener for purchase results,
 * in-app purchases, finished SKU queries, subscription JSON and update codes.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public interface BillingListener {
    void onBillingResult(BillingResult billingResult, Purchase purchase, String sku);

    void onPurchased(String originalJson, String signature);

    void onAllSkusQueried();

    void onPurchaseJson(String json);

    void onDisconnected(int responseCode);
}
