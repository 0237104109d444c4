// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api). It answers unpaid: it connects
// (setup finished OK on the main looper), knows no products and no purchases, and a purchase flow never completes
// (launchBillingFlow answers USER_CANCELED, or ITEM_UNAVAILABLE for an unknown product, and the purchases-updated
// listener gets that code with no purchases). Only a test's own call adds a product (addTestSku) or completes a
// purchase (completeTestPurchase); setTestServiceUnavailable makes the service unavailable; resetTestStore empties
// the store, drops the clients connected so far and makes the service available again.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    /** The store: products added by tests, and the purchases tests completed (all, consumed ones included). */
    private static final Map<String, SkuDetails> testSkus = new LinkedHashMap<>();
    private static final List<StoredPurchase> storedPurchases = new ArrayList<>();
    private static final List<BillingClient> connectedClients = new ArrayList<>();
    private static boolean serviceUnavailable;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored in this stub, while Play Billing's builder keeps it for the client it
     * builds.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                int responseCode = BillingResponseCode.OK;
                synchronized (testSkus) {
                    if (serviceUnavailable) {
                        responseCode = BillingResponseCode.SERVICE_UNAVAILABLE;
                    } else {
                        ready = true;
                        if (!connectedClients.contains(BillingClient.this)) {
                            connectedClients.add(BillingClient.this);
                        }
                    }
                }
                listener.onBillingSetupFinished(result(responseCode, ""));
            }
        });
    }

    public void endConnection() {
        synchronized (testSkus) {
            ready = false;
            connectedClients.remove(this);
        }
    }

    public boolean isReady() {
        synchronized (testSkus) {
            return ready;
        }
    }

    /**
     * Any feature, even an unknown one, answers OK once connected, because the name is ignored;
     * Play Billing answers FEATURE_NOT_SUPPORTED for a feature the device lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        return isReady() ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult billingResult;
        synchronized (testSkus) {
            SkuDetails skuDetails = params.getSkuDetails();
            if (!ready) {
                billingResult = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
            } else if (skuDetails == null || !testSkus.containsKey(skuDetails.getSku())) {
                billingResult = result(BillingResponseCode.ITEM_UNAVAILABLE, "Item unavailable");
            } else {
                billingResult = result(BillingResponseCode.USER_CANCELED, "The purchase was not paid");
            }
        }
        if (purchasesUpdatedListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(billingResult, null);
                }
            });
        }
        return billingResult;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult billingResult;
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (testSkus) {
            if (ready) {
                billingResult = result(BillingResponseCode.OK, "");
                for (String sku : params.getSkusList()) {
                    SkuDetails details = testSkus.get(sku);
                    if (details != null && details.getType().equals(params.getSkuType())) {
                        found.add(details);
                    }
                }
            } else {
                billingResult = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(billingResult, found);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult billingResult;
        synchronized (testSkus) {
            StoredPurchase owned = ready ? findOwned(params.getPurchaseToken()) : null;
            if (!ready) {
                billingResult = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
            } else if (owned == null) {
                billingResult = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            } else {
                owned.consumed = true;
                billingResult = result(BillingResponseCode.OK, "");
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(billingResult, params.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult billingResult;
        synchronized (testSkus) {
            StoredPurchase owned = ready ? findOwned(params.getPurchaseToken()) : null;
            if (!ready) {
                billingResult = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
            } else if (owned == null) {
                billingResult = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            } else {
                owned.json = withValue(owned.json, "acknowledged", true);
                billingResult = result(BillingResponseCode.OK, "");
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(billingResult);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (testSkus) {
            if (!ready) {
                return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), purchases);
            }
            for (StoredPurchase stored : storedPurchases) {
                if (!stored.consumed && stored.type.equals(skuType)) {
                    purchases.add(stored.toPurchase());
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), purchases);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final BillingResult billingResult;
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (testSkus) {
            if (ready) {
                billingResult = result(BillingResponseCode.OK, "");
                for (StoredPurchase stored : storedPurchases) {
                    if (stored.type.equals(skuType)) {
                        // History records carry an empty signature in this stub, while Play
                        // Billing's records come signed by the store.
                        records.add(new PurchaseHistoryRecord(stored.json, ""));
                    }
                }
            } else {
                billingResult = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(billingResult, records);
            }
        });
    }

    /** Test hook: puts a product in the store so that queries find it and a purchase flow can open for it. */
    public static void addTestSku(SkuDetails skuDetails) {
        synchronized (testSkus) {
            testSkus.put(skuDetails.getSku(), skuDetails);
        }
    }

    /**
     * Test hook: completes a paid purchase of a product added with addTestSku. The purchase is owned from then on,
     * and each connected client's purchases-updated listener gets it with OK on the main looper.
     */
    public static Purchase completeTestPurchase(String sku) {
        final List<BillingClient> clients;
        final Purchase purchase;
        synchronized (testSkus) {
            SkuDetails skuDetails = testSkus.get(sku);
            if (skuDetails == null) {
                throw new IllegalArgumentException("Unknown product " + sku + ": add it with addTestSku first");
            }
            StoredPurchase stored = new StoredPurchase(skuDetails.getType(), purchaseJson(sku, skuDetails.getType()));
            storedPurchases.add(stored);
            purchase = stored.toPurchase();
            clients = new ArrayList<>(connectedClients);
        }
        for (final BillingClient client : clients) {
            if (client.purchasesUpdatedListener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        List<Purchase> purchases = new ArrayList<>();
                        purchases.add(purchase);
                        client.purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
                    }
                });
            }
        }
        return purchase;
    }

    /**
     * Test hook: while set, the service is unavailable: connecting answers SERVICE_UNAVAILABLE, and the clients that
     * were connected lose the service without being told (their calls answer SERVICE_DISCONNECTED).
     */
    public static void setTestServiceUnavailable(boolean unavailable) {
        synchronized (testSkus) {
            serviceUnavailable = unavailable;
            if (unavailable) {
                dropConnectedClients();
            }
        }
    }

    /**
     * Test hook: empties the store (products and purchases), drops the clients connected so far (as above, so that
     * an earlier test's client hears of no purchase) and makes the service available again.
     */
    public static void resetTestStore() {
        synchronized (testSkus) {
            testSkus.clear();
            storedPurchases.clear();
            dropConnectedClients();
            serviceUnavailable = false;
        }
    }

    private static void dropConnectedClients() {
        for (BillingClient client : connectedClients) {
            client.ready = false;
        }
        connectedClients.clear();
    }

    private static StoredPurchase findOwned(String purchaseToken) {
        for (StoredPurchase stored : storedPurchases) {
            if (!stored.consumed && stored.toPurchase().getPurchaseToken().equals(purchaseToken)) {
                return stored;
            }
        }
        return null;
    }

    private static String purchaseJson(String sku, String skuType) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("autoRenewing", "subs".equals(skuType));
            json.put("acknowledged", false);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String withValue(String json, String key, boolean value) {
        try {
            return new JSONObject(json).put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class StoredPurchase {
        final String type;
        String json;
        boolean consumed;

        StoredPurchase(String type, String json) {
            this.type = type;
            this.json = json;
        }

        Purchase toPurchase() {
            try {
                // Each purchase gets an empty signature here, unlike Play Billing, which signs the
                // purchase JSON.
                return new Purchase(json, "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing in this stub; Play Billing's build throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener set, where Play Billing's build throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
