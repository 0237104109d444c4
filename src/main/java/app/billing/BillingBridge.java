/*
 * Static entry points that an app calls to drive in-app billing. init stores the listener and
 * activity in AppState, creates the billing client through the BillingManager singleton and logs
 * an event with Tracker; every other method forwards to that same singleton. init must run before
 * purchase, because launchPurchaseOnUiThread posts to the activity stored in AppState.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import androidx.collection.ArrayMap;

import app.crypto.XorCipher;
import app.event.AppHelper;
import app.event.DebugLog;
import app.event.Tracker;

public class BillingBridge {
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Turns debug logging on or off by AppHelper.isDebug, then sets AppState.listener before
     * connecting, since BillingManager callbacks call that listener directly.
     */
    public static void init(Activity activity, final BillingListener listener) {
        DebugLog.setEnabled(AppHelper.isDebug(activity));
        AppState.listener = listener;
        AppState.currentActivity = activity;
        BillingManager.getInstance().connect(activity);
        Tracker.logMap(XorCipher.xorToString(new byte[]{}, ""), new ArrayMap<String, Object>() {
            {
                put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
            }
        });
    }

    public static void onResume(Activity activity) {
        BillingManager.getInstance().onResume(activity);
    }

    public static void onDestroy(Activity activity) {
        BillingManager.getInstance().onDestroy(activity);
    }

    public static void onLoginSuccess(String label) {
        AppState.label = label;
    }

    public static void queryPurchases() {
        BillingManager.getInstance().queryPurchases();
    }

    public static boolean isAvailable() {
        return BillingManager.getInstance().isAvailable();
    }

    public static void querySkus(String[] inapps, String[] subs) {
        BillingManager.getInstance().querySkus(inapps, subs);
    }

    /**
     * Passes empty oldSku and oldPurchaseToken, so this is the plain form of
     * launchPurchaseOnUiThread with no prior purchase given.
     */
    public static void purchase(final String sku) {
        launchPurchaseOnUiThread(sku, "", "");
    }

    /**
     * The boolean from launchPurchaseFlow is dropped here, so callers learn the outcome only
     * through the listener, via onPurchaseResult and onBillingResult.
     */
    public static void launchPurchaseOnUiThread(final String sku, final String oldSku, final String oldPurchaseToken) {
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().launchPurchaseFlow(sku, oldSku, oldPurchaseToken);
            }
        });
    }

    public static String getSkuTitle(String sku) {
        return BillingManager.getInstance().getSkuTitle(sku);
    }

    public static String getSkuPrice(String sku) {
        return BillingManager.getInstance().getSkuPrice(sku);
    }

    public static String getSkuCurrencyCode(String sku) {
        return BillingManager.getInstance().getSkuCurrencyCode(sku);
    }

    public static long getSkuPriceMicros(String sku) {
        return BillingManager.getInstance().getSkuPriceMicros(sku);
    }

    /**
     * Logs the answer at verbose level and returns it; this is false while no billing client
     * exists.
     */
    public static boolean isSubscriptionSku(String sku) {
        boolean subscription = BillingManager.getInstance().isSubscriptionSku(sku);
        Log.v(TAG, sku + XorCipher.xorToString(new byte[]{}, "") + subscription);
        return subscription;
    }
}
