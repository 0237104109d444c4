package space.lattice1935.thoughts.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J17 billing as the game runs it on the unpaid billing stand-in. The app's product types, Unity object and method
 * names and JSON keys are hidden (""), so the store's products have the type "" and every message goes to "|".
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /** The game's product list (ArrayPayload): in-app ids in "names", subscription ids in "values". */
    private static final String PRODUCTS = "{\"names\":[\"gems\"],\"values\":[\"vip\"]}";
    private static final String LOADED = "||";

    private ActivityController<UnityPlayerActivity> game;

    @Before
    public void setUp() throws Exception {
        BillingClient.resetTestStore();
        BillingClient.addTestSku(product("gems", "$1.99", 1990000));
        BillingClient.addTestSku(product("vip", "$4.99", 4990000));
        Adjust.trackedEvents.clear();
    }

    @After
    public void tearDown() {
        if (game != null) {
            game.pause().stop().destroy();
        }
    }

    @Test
    public void productQueryTellsUnityAndPricesAnswer() {
        UnityPlayerActivity activity = start();
        assertTrue(activity.scspace_isBiliActivateSucc());

        activity.scspace_fadingBiliGoodsInfos(PRODUCTS);
        GameRunner.idle();

        // one "products loaded" notice a query (in-app and subscription queries share the hidden type)
        assertEquals(Arrays.asList(LOADED, LOADED), GameRunner.takeUnityMessages());
        assertEquals("$1.99", activity.scspace_receiverBiliGoodsPrice("gems"));
        assertEquals("$1.99", activity.scspace_receiverBiliGoodsOrginalPrice("gems"));
        assertEquals(1.99, activity.scspace_getBillingPriceAmount("gems"), 1e-9);
        assertEquals("USD", activity.scspace_getBillingPriceCurrencyCode("gems"));
        assertEquals("$4.99", activity.scspace_receiverBiliGoodsPrice("vip"));
        assertTrue(activity.scspace_isBiliActivateSucc());
    }

    @Test
    public void unpaidPurchaseSendsUnityTheCanceledCode() {
        UnityPlayerActivity activity = startWithProducts();

        activity.scspace_activateBiliFlow("gems");
        GameRunner.idle();
        assertEquals(Collections.singletonList("||" + BillingClient.BillingResponseCode.USER_CANCELED),
                GameRunner.takeUnityMessages());

        // the custom flow replaces an old product with its token
        activity.scspace_launchBillingFlowCustom("vip", "gems", "old-token");
        GameRunner.idle();
        assertEquals(Collections.singletonList("||" + BillingClient.BillingResponseCode.USER_CANCELED),
                GameRunner.takeUnityMessages());
        assertTrue(trackedPurchases().isEmpty());
    }

    @Test
    public void completedPurchaseIsAcknowledgedSentToUnityAndTracked() {
        UnityPlayerActivity activity = startWithProducts();
        activity.scspace_setTrackKeyDictionary("{\"\":{\"\":\"purchase-token\"}}");

        Purchase purchase = BillingClient.completeTestPurchase("gems");
        GameRunner.idle();

        // the result code, then the in-app purchase: its three fields share the hidden key, the package name is last
        String inApp = "{\"\":\"" + activity.getPackageName() + "\"}";
        assertEquals(Arrays.asList("||0", "||" + inApp), GameRunner.takeUnityMessages());
        // the product type is hidden (""), the same as the subscription type, so the code acknowledges it
        assertTrue(ownedPurchases().get(0).isAcknowledged());
        assertEquals(1, trackedPurchases().size());
        AdjustEvent event = trackedPurchases().get(0);
        assertEquals("purchase-token", event.eventToken);
        assertEquals(1.99, event.revenue, 1e-9);
        assertEquals("USD", event.currency);
        assertEquals(purchase.getOrderId(), event.orderId);
    }

    @Test
    public void completedSubscriptionSendsUnityItsJsonWithThePackage() throws Exception {
        UnityPlayerActivity activity = startWithProducts();

        Purchase purchase = BillingClient.completeTestPurchase("vip");
        GameRunner.idle();

        String json = new JSONObject(purchase.getOriginalJson()).put("", activity.getPackageName()).toString();
        assertEquals(Arrays.asList("||0", "||" + json), GameRunner.takeUnityMessages());
    }

    @Test
    public void historyRestoresWhatTheStoreHolds() {
        BillingClient.completeTestPurchase("gems");  // bought before this start: no client hears of it
        UnityPlayerActivity activity = startWithProducts();
        String inApp = "||{\"\":\"" + activity.getPackageName() + "\"}";
        // two history queries (the in-app and subscription types are both hidden ""), each restoring the purchase
        List<String> restored = Arrays.asList("||0", "||0", inApp, inApp);

        activity.scspace_fadingBiliGoodsHistory();
        GameRunner.idle();
        assertEquals(restored, GameRunner.takeUnityMessages());

        activity.scspace_queryPurchaseHistory();
        GameRunner.idle();
        assertEquals(restored, GameRunner.takeUnityMessages());
    }

    @Test
    public void unknownProductAnswersEmptyAndOpensNoPurchase() {
        UnityPlayerActivity activity = startWithProducts();

        assertEquals("", activity.scspace_receiverBiliGoodsPrice("coins"));
        assertEquals("", activity.scspace_receiverBiliGoodsOrginalPrice("coins"));
        assertEquals(0.0, activity.scspace_getBillingPriceAmount("coins"), 0);
        assertEquals("", activity.scspace_getBillingPriceCurrencyCode("coins"));
        activity.scspace_activateBiliFlow("coins");
        GameRunner.idle();
        assertTrue(GameRunner.takeUnityMessages().isEmpty());
    }

    @Test
    public void serviceUnavailableAtStartLeavesBillingOff() {
        BillingClient.setTestServiceUnavailable(true);
        UnityPlayerActivity activity = start();

        assertFalse(activity.scspace_isBiliActivateSucc());
        activity.scspace_activateBiliFlow("gems");
        activity.scspace_fadingBiliGoodsHistory();
        GameRunner.idle();
        assertTrue(GameRunner.takeUnityMessages().isEmpty());
    }

    @Test
    public void failedProductQueryStillTellsUnityTheQueryEnded() {
        UnityPlayerActivity activity = start();
        BillingClient.setTestServiceUnavailable(true);  // the service goes away after the connection

        activity.scspace_fadingBiliGoodsInfos(PRODUCTS);
        GameRunner.idle();

        assertEquals(Arrays.asList(LOADED, LOADED), GameRunner.takeUnityMessages());
        assertEquals("", activity.scspace_receiverBiliGoodsPrice("gems"));
        assertTrue(activity.scspace_isBiliActivateSucc());
    }

    private UnityPlayerActivity start() {
        game = GameRunner.startGame();
        return game.get();
    }

    private UnityPlayerActivity startWithProducts() {
        UnityPlayerActivity activity = start();
        activity.scspace_fadingBiliGoodsInfos(PRODUCTS);
        GameRunner.idle();
        GameRunner.takeUnityMessages();
        return activity;
    }

    private static SkuDetails product(String id, String price, long micros) throws Exception {
        return new SkuDetails(new JSONObject().put("productId", id).put("type", "").put("title", id + " pack")
                .put("price", price).put("price_amount_micros", micros).put("price_currency_code", "USD").toString());
    }

    /** The Adjust events with an order id (every event name is hidden, so one token tracks all events). */
    private static List<AdjustEvent> trackedPurchases() {
        List<AdjustEvent> out = new ArrayList<>();
        for (AdjustEvent event : Adjust.trackedEvents) {
            if (event.orderId != null) {
                out.add(event);
            }
        }
        return out;
    }

    /** What the store holds as owned, read by a client of its own. */
    private static List<Purchase> ownedPurchases() {
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        GameRunner.idle();
        return client.queryPurchases("").getPurchasesList();
    }
}
