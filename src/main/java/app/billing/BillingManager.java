/*
 * Singleton that wraps a BillingManager2 client and relays its PurchaseListener callbacks to the
 * BillingListener held in AppState. connect creates the client, and onDestroy drops it. The SKU
 * getters, isSkuOwned and launchPurchaseFlow use the client without a null check, so they need
 * connect to have run and onDestroy not yet. querySkus records the requested ids per type and runs
 * one detail query per type, which sets the ready and loaded flags read by isAvailable.
 * onPurchased routes each purchase by checking its sku against the recorded sets.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import app.crypto.XorCipher;
import app.event.DebugLog;
import app.event.Tracker;

class BillingManager implements BillingManager2.PurchaseListener {
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");
    /**
     * Null until connect, and null again after onDestroy.
     */
    private BillingManager2 billingClient;
    // The ready flags drop to false while a SKU query of that type is in flight
    private boolean inAppReady = true;
    private boolean subsReady = true;
    /**
     * The loaded flags become true only after a successful query of that type and nothing here
     * resets them, so once true they stay true for the life of the singleton.
     */
    private boolean inAppLoaded = false;
    private boolean subsLoaded = false;

    /**
     * These sets keep growing across querySkus calls, and duplicate ids collapse. Membership in
     * them decides which branch onPurchased takes.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subsSkus = new ArraySet<>();

    /**
     * Private, so the only instance is the one built in SingletonHolder.
     */
    private BillingManager() {
    }

    public String getSkuTitle(String sku) {
        return billingClient.getTitle(sku);
    }

    /**
     * Example: before any query both ready flags are true, so a connected client counts as
     * available. While an in-app query is pending, inAppReady is false, and the result is true
     * only if both types have loaded before. A failed subs query sets subsReady but not
     * subsLoaded, so availability then depends on the ready flags alone.
     */
    public boolean isAvailable() {
        boolean connected = billingClient != null && billingClient.isConnected();
        boolean readyForAll = this.inAppReady && this.subsReady;
        boolean loadedForAll = this.inAppLoaded && this.subsLoaded;
        boolean isAvailable = billingClient != null && connected && (readyForAll || loadedForAll);
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + isAvailable +
                XorCipher.xorToString(new byte[]{}, "") + connected +
                XorCipher.xorToString(new byte[]{}, "") + this.inAppReady +
                XorCipher.xorToString(new byte[]{}, "") + this.subsReady +
                XorCipher.xorToString(new byte[]{}, "") + this.inAppLoaded +
                XorCipher.xorToString(new byte[]{}, "") + this.subsLoaded);
        return isAvailable;
    }

    public long getSkuPriceMicros(String sku) {
        return billingClient.getPriceAmountMicros(sku);
    }

    public String getSkuPrice(String sku) {
        return billingClient.getPrice(sku);
    }

    public String getSkuCurrencyCode(String sku) {
        return billingClient.getPriceCurrencyCode(sku);
    }

    /**
     * SingletonHolder is only initialized on the first call, so the instance is created lazily,
     * and JVM class initialization creates it exactly once.
     */
    public static BillingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isSkuOwned(String sku) {
        boolean isOwned = billingClient.isPurchased(sku);
        Log.v(TAG, XorCipher.xorToString(new byte[]{},
                "") + isOwned);
        return isOwned;
    }

    @Override
    public void onReady() {
    }

    public boolean launchPurchaseFlow(String sku, String oldSku, String oldPurchaseToken) {
        boolean launchPurchase = billingClient.launchPurchaseBySku(sku, oldSku, oldPurchaseToken);
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + launchPurchase);
        return launchPurchase;
    }

    /**
     * A null or empty array skips that type entirely and leaves its ready flag as it is. For
     * example, querySkus({"a"}, null) runs only the in-app query. subsReady stays true, so
     * onAllSkusQueried fires when that one query answers.
     */
    public void querySkus(String[] inApps, String[] subs) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        if (inApps != null && inApps.length > 0) {
            this.inAppSkus.addAll(Arrays.asList(inApps));
            querySkuDetails(XorCipher.xorToString(new byte[]{}, ""), inApps);
        }

        if (subs != null && subs.length > 0) {
            this.subsSkus.addAll(Arrays.asList(subs));
            querySkuDetails(XorCipher.xorToString(new byte[]{}, ""), subs);
        }
    }

    /**
     * Returns without touching any flag if there is no client or the connection state is at or
     * below BillingManager2.NOT_SET, and in that case no onAllSkusQueried follows for this call.
     */
    private void querySkuDetails(final String type, String[] skuArr) {
        if (this.billingClient == null) {
            return;
        }
        if (this.billingClient.getConnectionState() <= BillingManager2.NOT_SET) {
            return;
        }
        ArrayList<String> skuList = new ArrayList<>(Arrays.asList(skuArr));

        // Any type that does not match the in-app constant is treated as subscriptions here and in
        // the callback.
        if (TextUtils.equals(XorCipher.xorToString(new byte[]{}, ""), type)) {
            this.inAppReady = false;
        } else {
            this.subsReady = false;
        }
        this.billingClient.querySkuDetails(type, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A null billingResult is handled as success, so the else branch only ever sees a
                // non-null result.
                if (billingResult == null || billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + type);
                    if (list != null) {
                        Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + list.size());
                    }
                    if (TextUtils.equals(type, XorCipher.xorToString(new byte[]{}, ""))) {
                        inAppReady = true;
                        inAppLoaded = true;
                    } else {
                        subsReady = true;
                        subsLoaded = true;
                    }
                } else {
                    Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + type + XorCipher.xorToString(new byte[]{}, "") + billingResult.getResponseCode() + XorCipher.xorToString(new byte[]{}, "") + billingResult.getDebugMessage());
                    // A failed query marks the type ready but not loaded. The query is over, but
                    // isAvailable cannot rely on loaded data for it.
                    if (TextUtils.equals(type, XorCipher.xorToString(new byte[]{}, ""))) {
                        inAppReady = true;
                    } else {
                        subsReady = true;
                    }
                }
                // With both types queried, the first response still sees the other flag false, so
                // only the second response notifies the listener.
                if (inAppReady && subsReady) {
                    AppState.listener.onAllSkusQueried();
                }
            }
        });
    }

    /**
     * Only the first sku of the purchase is used. An empty sku list or an empty first sku returns
     * without telling the listener.
     */
    @Override
    public void onPurchased(Purchase purchase) {
        List<String> products = purchase.getSkus();
        Log.v(TAG, XorCipher.xorToString(new byte[]{},
                "") + products);
        if (products.isEmpty()) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }

        final String sku = products.get(0);
        DebugLog.debug(TAG, XorCipher.xorToString(new byte[]{},
                "") + purchase.toString());

        if (TextUtils.isEmpty(sku)) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }

        // A subscription is reported only if its sku was recorded by querySkus. Its original JSON
        // gets the package name added under a key. If parsing fails, json stays empty and that
        // empty string is still passed to onPurchaseJson.
        if (billingClient.isSubscriptionPurchase(purchase) && subsSkus.contains(sku)) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            Tracker.logEventCountSync(XorCipher.xorToString(new byte[]{}, ""), 1, true);
            String json = "";
            try {
                JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                jsonObject.put(XorCipher.xorToString(new byte[]{}, ""), AppState.currentActivity.getPackageName());
                json = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppState.listener.onPurchaseJson(json);
        } else if (inAppSkus.contains(sku)) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            Tracker.logEventCountSync(XorCipher.xorToString(new byte[]{}, ""), 1, true);
            AppState.listener.onPurchased(purchase.getOriginalJson(), purchase.getSignature());
        }
    }

    @Override
    public void onConsumed(String token, int responseCode) {
        Log.d(TAG, XorCipher.xorToString(new byte[]{}, "") + token + XorCipher.xorToString(new byte[]{}, "") + responseCode);
    }

    @Override
    public void onPurchasesUpdated(int responseCode) {
        AppState.listener.onDisconnected(responseCode);
    }

    @Override
    public void onPurchaseResult(BillingResult result, Purchase purchase, String sku) {
        AppState.listener.onBillingResult(result, purchase, sku);
    }

    public void onResume(Activity activity) {
    }

    /**
     * Builds a new BillingManager2 for this activity with this manager as its purchase listener.
     * Each call replaces the stored reference.
     */
    public void connect(Activity activity) {
        this.billingClient = new BillingManager2(activity, this);
    }

    /**
     * Does nothing unless a client exists and its connection state equals
     * BillingClient.BillingResponseCode.OK. Otherwise it asks for purchase history twice, once per
     * type constant.
     */
    public void queryPurchases() {
        if (this.billingClient == null) {
            return;
        }
        if (this.billingClient.getConnectionState() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        this.billingClient.queryPurchaseHistory(XorCipher.xorToString(new byte[]{}, ""));
        this.billingClient.queryPurchaseHistory(XorCipher.xorToString(new byte[]{}, ""));
    }

    public boolean isSubscriptionSku(String sku) {
        if (this.billingClient == null) {
            return false;
        }
        return this.billingClient.isSubscriptionSku(sku);
    }

    /**
     * After this, isAvailable is false and querySkus and queryPurchases do nothing until connect
     * runs again.
     */
    public void onDestroy(Activity activity) {
        if (this.billingClient == null) {
            return;
        }
        this.billingClient.destroy();
        this.billingClient = null;
    }

    private static final class SingletonHolder {
        static final BillingManager INSTANCE = new BillingManager();
    }
}
