/*
 * Wraps a Play Billing BillingClient bound to one Activity. It connects on construction, caches
 * the SkuDetails that querySkuDetails fetches in a map keyed by SKU, and launches billing flows
 * from those cached details. Purchases reported by the client, or replayed from queryPurchases and
 * queryPurchaseHistory, all go through handlePurchase. That method acknowledges a PURCHASED
 * purchase when isSubscriptionPurchase says it is a subscription, consumes it otherwise, and
 * reports the outcome to the PurchaseListener. Work that needs the service goes through
 * runWhenConnected, which runs it at once while the connected flag is set and otherwise reconnects
 * first.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import st.Event;
import app.event.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static app.crypto.XorCipher.xorToString;

/**
 * Registered as the client's PurchasesUpdatedListener in the constructor, so every launched flow
 * reports back through onPurchasesUpdated.
 */
public class BillingManager2 implements PurchasesUpdatedListener {
    static {
        // The static block runs before any instance exists, so TAG is set before the constructor
        // or any callback logs with it. Assigning a field that is declared further down is legal
        // because this is a plain assignment, not a read.
        TAG = xorToString(new byte[]{}, "");
    }

    /**
     * Starting value of connectionState before onBillingSetupFinished has reported; at -1 it can
     * never equal BillingResponseCode.OK.
     */
    public static final int NOT_SET = -1;
    private static String TAG;

    private final Activity mActivity;
    private BillingClient billingClient;
    /**
     * Keyed by SkuDetails.getSku() and filled only by querySkuDetails responses; it is also the
     * lock object for every lookup that reads it.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Holds purchases whose acknowledge or consume call has answered; handlePurchasesResult clears
     * it before each full replay.
     */
    private final Set<Purchase> acknowledgedPurchases = new HashSet<>();
    private final PurchaseListener listener;
    /**
     * Latest response code from onBillingSetupFinished; isConnected compares it with OK.
     */
    private int connectionState = NOT_SET;
    /**
     * Returned by the string getters when nothing is cached, and passed as oldSku/oldToken by the
     * overloads that replace no SKU.
     */
    private static final String EMPTY = xorToString(new byte[]{}, "");

    /**
     * Builds the client with pending purchases enabled and this object as purchase listener, then
     * starts connecting at once. onReady fires only if that first setup returns OK.
     */
    public BillingManager2(Activity activity, final PurchaseListener listener) {
        DebugLog.debug(xorToString(new byte[]{}, ""),
                xorToString(new byte[]{}, ""));

        this.mActivity = activity;
        this.listener = listener;

        // create billing client for current activity
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();

        DebugLog.debug(xorToString(new byte[]{}, ""),
                xorToString(new byte[]{}, ""));

        // start connection
        startConnection(new Runnable() {
            @Override
            public void run() {
                // The runnable runs inside onBillingSetupFinished, and only when the setup result
                // is OK.
                if (BillingManager2.this.listener != null) {
                    BillingManager2.this.listener.onReady();
                }

                Log.d(xorToString(new byte[]{}, ""),
                        xorToString(new byte[]{}, ""));
            }
        });
    }

    /**
     * True only after a setup that answered OK; launchPurchase refuses to start a flow otherwise.
     */
    boolean isConnected() {
        return this.connectionState == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Receives readiness, the raw response code of each purchase update, and the outcome for each
     * handled purchase.
     */
    public interface PurchaseListener {

        /**
         * Called with every update's code before any purchase in it is handled, including the
         * synthetic OK used when query results are replayed.
         */
        void onPurchasesUpdated(int responseCode);

        /**
         * Fired once BillingManager is ready
         */
        void onReady();

        /**
         * Fired upon purchases consumed
         */
        void onConsumed(String token, int responseCode);

        /**
         * Fired upon purchases acknowledged
         */
        void onPurchased(Purchase purchase);

        /**
         * Called after each acknowledge, whatever its code, and after each consume, whatever its
         * code, of a PURCHASED purchase; type is the string handlePurchase passes for that branch.
         */
        void onPurchaseResult(BillingResult result, Purchase purchase, String type);
    }

    public interface ResultCallback {
        void onResult(int responseCode);
    }

    /**
     * Reads the cached details under the map lock; returns EMPTY when the SKU was never queried.
     */
    public String getPrice(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                final SkuDetails detail = skuDetailsMap.get(sku);
                if (detail != null) {
                    return detail.getPrice();
                }
            }
            return EMPTY;
        }
    }

    public String getTitle(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                final SkuDetails detail = skuDetailsMap.get(sku);
                if (detail != null) {
                    return detail.getTitle();
                }
            }
            return EMPTY;
        }
    }

    /**
     * Returns null for an SKU that is not cached, so callers must check the result before passing
     * it to launchPurchase(SkuDetails).
     */
    public SkuDetails getSkuDetails(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return skuDetailsMap.get(sku);
            }
            return null;
        }
    }

    /**
     * Price in micro-units, so a price of 1.99 comes back as 1990000; returns 0 when the SKU is
     * not cached.
     */
    public long getPriceAmountMicros(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                final SkuDetails detail = skuDetailsMap.get(sku);
                if (detail != null) {
                    return detail.getPriceAmountMicros();
                }
            }
            return 0;
        }
    }

    /**
     * Currency code of the cached price, such as USD, or EMPTY when the SKU is not cached.
     */
    public String getPriceCurrencyCode(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                final SkuDetails detail = skuDetailsMap.get(sku);
                if (detail != null) {
                    return detail.getPriceCurrencyCode();
                }
            }
            return EMPTY;
        }
    }

    /**
     * Forwards the code first, then handles each purchase only when the code is OK and the list is
     * non-null. A user cancel shows a toast, and every other code is only logged.
     * handlePurchasesResult also calls this with a synthetic OK result.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        listener.onPurchasesUpdated(responseCode);

        // An OK result with a null list matches none of the branches, so nothing is handled or
        // logged.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }

        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {

            DebugLog.debug(TAG, xorToString(new byte[]{}, ""));
            Toast.makeText(mActivity, xorToString(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            DebugLog.debug(TAG, xorToString(new byte[]{}, "") + responseCode + billingResult.getDebugMessage());
        }
    }

    /**
     * Starts a purchase flow for a cached SKU with no SKU being replaced, and returns whether the
     * flow launched; it does not look at owned purchases.
     */
    public boolean isPurchased(String sku) {
        return launchPurchaseBySku(sku, EMPTY, EMPTY);
    }

    /**
     * Only SKUs already cached by querySkuDetails can be launched; any other SKU returns false
     * without touching the client. The map lock is held while the flow launches.
     */
    public boolean launchPurchaseBySku(String sku, String oldSku, String oldToken) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return launchPurchase(skuDetailsMap.get(sku), oldSku, oldToken);
            }
            return false;
        }
    }

    public boolean launchPurchase(SkuDetails skuDetails) {
        return launchPurchase(skuDetails, EMPTY, EMPTY);
    }

    /**
     * Returns true only when the client is connected and launchBillingFlow answers OK; the buyer's
     * actual result arrives later in onPurchasesUpdated.
     */
    public boolean launchPurchase(SkuDetails skuDetails, String oldSku, String oldToken) {
        if (!isConnected()) {
            return false;
        }

        Log.v(TAG, xorToString(new byte[]{}, "")
                + oldSku + xorToString(new byte[]{}, "") + oldToken);

        // If either old value is empty, a plain purchase flow starts; otherwise both old values
        // are also set on the builder through bE and bF.
        if (TextUtils.isEmpty(oldSku) || TextUtils.isEmpty(oldToken)) {
            return billingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()).getResponseCode() == BillingClient.BillingResponseCode.OK;
        } else {
            return billingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .bE(oldSku)
                    .bF(oldToken)
                    .build()).getResponseCode() == BillingClient.BillingResponseCode.OK;
        }
    }

    /**
     * Returns the Activity given to the constructor.
     */
    public Context getContext() {
        return mActivity;
    }

    /**
     * A client is ended and cleared only when it is ready; a client that never connected is left
     * in place.
     */
    public void destroy() {
        DebugLog.debug(TAG, xorToString(new byte[]{}, ""));
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }

    }

    private Set<String> inAppSkus = new ArraySet<>();
    /**
     * SKU ids grouped by the type passed to querySkuDetails. subsSkus is consulted by the
     * subscription checks when no details are cached for an SKU.
     */
    private Set<String> subsSkus = new ArraySet<>();

    /**
     * Records the SKU ids by type at once, before any response arrives, then queries once the
     * client is connected. Successful details are cached under the lock before the caller's
     * listener runs, so that listener can read them through getPrice and the other getters. The
     * caller's listener is called for every response code.
     */
    public void querySkuDetails(final String skuType,
                                final List<String> skuList,
                                final SkuDetailsResponseListener listener) {
        // Any type other than the one matched here is filed as a subscription.
        if (TextUtils.equals(xorToString(new byte[]{}, ""), skuType)) {
            inAppSkus.addAll(skuList);
        } else {
            subsSkus.addAll(skuList);
        }

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(skuType);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null) {
                            synchronized (skuDetailsMap) {
                                for (SkuDetails skuDetail : skuDetails) {
                                    DebugLog.debug(xorToString(new byte[]{}, ""),
                                            xorToString(new byte[]{}, "") + skuDetail);
                                    skuDetailsMap.put(skuDetail.getSku(), skuDetail);
                                }
                            }
                        }
                        listener.onSkuDetailsResponse(billingResult, skuDetails);
                    }
                });
            }
        });
    }

    /**
     * Tokens already handed to consumePurchase. The set is created on first use and entries are
     * never removed, so each token is consumed at most once per manager.
     */
    private Set<String> pendingConsumes;

    /**
     * A repeated token returns before any client call. The response listener forwards the token
     * and code to onConsumed, whatever the result.
     */
    public void consumePurchase(final String token, String orderId) {
        // skip tokens that were already sent for consumption
        if (pendingConsumes == null) {
            pendingConsumes = new HashSet<>();
        } else {
            if (pendingConsumes.contains(token)) {
                DebugLog.verbose(TAG, xorToString(new byte[]{}, ""));
                return;
            }
        }
        pendingConsumes.add(token);

        // callback when token is consumed
        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                BillingManager2.this.listener.onConsumed(purchaseToken, billingResult.getResponseCode());
            }
        };

        // When disconnected, the consume runs only after a reconnect succeeds.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // do the consume
                ConsumeParams.Builder params = ConsumeParams.newBuilder();
                params.setPurchaseToken(token);
                billingClient.consumeAsync(params.build(), consumeListener);
            }
        });
    }

    /**
     * NOT_SET until the first setup finishes, then the code from the latest setup.
     */
    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Fills an Event with the app label and the first SKU. Any state other than PURCHASED, such as
     * PENDING, returns right after logging, so that purchase is neither acknowledged nor consumed
     * until it arrives again as PURCHASED.
     */
    private void handlePurchase(final Purchase purchase) {
        Event event = new Event();
        event.label = AppState.label;
        if (purchase.getSkus() != null && !purchase.getSkus().isEmpty()) {
            event.sku = purchase.getSkus().get(0);
        }
        DebugLog.debug(TAG, String.format(xorToString(new byte[]{}, ""),
                purchase.isAutoRenewing(), purchase.getPurchaseState(), purchase.getOriginalJson()));

        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Subscriptions are acknowledged; everything else is consumed, which lets the item be
        // bought again. The acknowledge branch records and reports the purchase whatever the
        // result code. The consume branch records it and calls onPurchased only on OK, but always
        // calls onPurchaseResult.
        if (isSubscriptionPurchase(purchase)) {
            AcknowledgePurchaseParams p = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(p, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    acknowledgedPurchases.add(purchase);
                    if (listener != null) {
                        listener.onPurchased(purchase);
                        listener.onPurchaseResult(billingResult, purchase, xorToString(new byte[]{}, ""));
                    }

                    DebugLog.verbose(xorToString(new byte[]{}, ""),
                            xorToString(new byte[]{}, "") + purchase.getOriginalJson());
                }
            });
        } else {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken
                    (purchase.getPurchaseToken()).build();

            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        acknowledgedPurchases.add(purchase);
                        if (listener != null) {
                            listener.onPurchased(purchase);
                        }

                        DebugLog.verbose(xorToString(new byte[]{}, ""),
                                xorToString(new byte[]{}, "") + purchase.getOriginalJson());
                    }
                    if (listener != null) {
                        listener.onPurchaseResult(billingResult, purchase, xorToString(new byte[]{}, ""));
                    }
                }
            });
        }

        // Runs right away, before either asynchronous call has answered.
        DebugLog.debug(TAG, xorToString(new byte[]{}, "") +
                purchase + xorToString(new byte[]{},
                "") + purchase.getSignature()
                + purchase.isAcknowledged());
    }

    /**
     * Decides by the first SKU only. Cached details win, by comparing their type; otherwise the
     * SKU counts when it is in subsSkus or starts with the checked prefix. For example, an SKU
     * queried under the subscription type whose details have not arrived yet is found in subsSkus
     * and returns true. A purchase with no SKUs returns false.
     */
    public boolean isSubscriptionPurchase(Purchase purchase) {
        synchronized (skuDetailsMap) {
            ArrayList<String> skus = purchase.getSkus();

            if (skus.isEmpty()) {
                return false;
            }

            String sku = skus.get(0);
            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(sku).getType(), xorToString(new byte[]{}, ""));
            } else {
                return subsSkus.contains(sku) || sku.startsWith(xorToString(new byte[]{}, ""));
            }
        }
    }

    /**
     * Same rule as isSubscriptionPurchase, applied to a bare SKU id.
     */
    public boolean isSubscriptionSku(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(sku).getType(), xorToString(new byte[]{}, ""));
            } else {
                return subsSkus.contains(sku) || sku.startsWith(xorToString(new byte[]{}, ""));
            }
        }
    }

    /**
     * On OK it clears acknowledgedPurchases, then replays the list through onPurchasesUpdated with
     * a synthetic OK result. The listener gets onPurchasesUpdated(OK), and every PURCHASED entry
     * is acknowledged or consumed again. A cleared client or a non-OK code only logs.
     */
    private void handlePurchasesResult(Purchase.PurchasesResult result) {
        if (billingClient != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            DebugLog.debug(TAG, xorToString(new byte[]{}, ""));
            acknowledgedPurchases.clear();
            BillingResult.Builder builder = BillingResult.newBuilder();
            builder.setResponseCode(BillingClient.BillingResponseCode.OK);
            onPurchasesUpdated(builder.build(), result.getPurchasesList());
        } else {
            DebugLog.debug(TAG, xorToString(new byte[]{}, "") +
                    result.getResponseCode() +
                    xorToString(new byte[]{},
                            ""));
        }
    }

    /**
     * Asks the client about the feature named by the decoded string; true only when it answers OK.
     */
    public boolean isSubscriptionSupported() {
        final BillingResult billingResult =
                billingClient.isFeatureSupported(xorToString(new byte[]{}, ""));
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            DebugLog.debug(TAG, xorToString(new byte[]{}, "") + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Runs a synchronous queryPurchases for one type and, when the feature is supported, a second
     * one. OK results from the second query are appended to the first result's list. Whether
     * anything is handled depends only on the first query's code, checked in
     * handlePurchasesResult. The elapsed time in milliseconds since the start is logged after each
     * query.
     */
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();

                Purchase.PurchasesResult purchasesResult =
                        billingClient.queryPurchases(xorToString(new byte[]{}, ""));

                DebugLog.verbose(xorToString(new byte[]{}, ""),
                        xorToString(new byte[]{},
                                "") +
                                (System.currentTimeMillis() - time) + xorToString(new byte[]{}, ""));

                if (isSubscriptionSupported()) {
                    Purchase.PurchasesResult subResult = billingClient.queryPurchases(xorToString(new byte[]{}, ""));
                    DebugLog.verbose(xorToString(new byte[]{}, ""),
                            xorToString(new byte[]{}, "") + (System.currentTimeMillis() - time) + xorToString(new byte[]{}, ""));
                    DebugLog.verbose(xorToString(new byte[]{}, ""),
                            xorToString(new byte[]{}, "") + subResult.getResponseCode()
                                    + xorToString(new byte[]{}, "") + subResult.getPurchasesList().size());

                    if (subResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Appending into the first result's list lets one handlePurchasesResult
                        // call cover both queries.
                        purchasesResult.getPurchasesList().addAll(subResult.getPurchasesList());
                    } else {
                        DebugLog.error(xorToString(new byte[]{}, ""),
                                xorToString(new byte[]{}, ""));
                    }
                } else {
                    if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        DebugLog.verbose(xorToString(new byte[]{}, ""),
                                xorToString(new byte[]{}, ""));
                    } else {
                        DebugLog.debug(xorToString(new byte[]{}, ""),
                                xorToString(new byte[]{}, "") + purchasesResult.getResponseCode());
                    }
                }
                handlePurchasesResult(purchasesResult);
            }
        });
    }

    /**
     * Returns early for the type checked here when the feature is unsupported. Each history record
     * becomes a Purchase built from its JSON and signature, and the list is wrapped with the same
     * result and fed to handlePurchasesResult. Any exception in the callback, including a
     * JSONException from the Purchase constructor, is caught and printed.
     */
    public void queryPurchaseHistory(final String skuType) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (skuType.equals(xorToString(new byte[]{}, "")) &&
                        !isSubscriptionSupported()) {
                    return;
                }

                billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                List<Purchase> purchaseList = new ArrayList<Purchase>();
                                for (PurchaseHistoryRecord purchaseRecord : purchaseHistoryRecordList) {
                                    purchaseList.add(new Purchase(purchaseRecord.getOriginalJson(),
                                            purchaseRecord.getSignature()));
                                }
                                Purchase.PurchasesResult result = new Purchase.PurchasesResult(billingResult, purchaseList);
                                DebugLog.debug(xorToString(new byte[]{},
                                        ""), xorToString(new byte[]{},
                                        "") + billingResult + xorToString(new byte[]{},
                                        "") +
                                        result.getPurchasesList());
                                handlePurchasesResult(result);

                            } else {
                                Log.d(xorToString(new byte[]{},
                                        ""),
                                        String.format(xorToString(new byte[]{},
                                                ""),
                                                billingResult.getResponseCode(),
                                                billingResult.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * On OK it sets connected and runs the runnable, and connectionState is updated after the
     * runnable returns. On any other code the runnable is dropped. A disconnect clears only
     * connected, so the next runWhenConnected call starts a new connection.
     */
    public void startConnection(final Runnable runnable) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log.d(xorToString(new byte[]{}, ""),
                        xorToString(new byte[]{}, "") + responseCode);

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                connectionState = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    /**
     * Set by the setup callback and cleared on disconnect; it is separate from connectionState,
     * which a disconnect leaves unchanged.
     */
    private boolean connected;

    /**
     * While disconnected, the work runs later from onBillingSetupFinished, and only if that setup
     * answers OK. Each call made while disconnected starts its own connection attempt.
     */
    private void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }
}
