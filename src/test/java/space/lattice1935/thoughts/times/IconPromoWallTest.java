/*
 * Drives a started game activity through its scspace_ bridge calls for OkSpin icons and GSpace
 * orders, AdFly and entrance icons, mediation icons, house promo tiles, offer walls and network
 * optimisation. It then checks manager state, shown dialogs, the view tree and the messages queued
 * for Unity. Before each test the game is started, the engine conf saved and the ad init run
 * again, so every SDK id read from the conf is "k1". Queued main-looper work runs only on
 * GameRunner.idle, so every assertion on Unity messages follows an idle.
 */
package space.lattice1935.thoughts.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import ads.okspin.SpinAdManager;
import aditem.InteractiveAdItem;
import app.interact.InteractAdManager;
import app.sdk.AdsManager;
import com.dorlebex.sdk.api.structure.SdkConfig;
import com.spin.ok.gp.OkSpin;
import com.spin.ok.gp.model.GSpaceReward;
import com.unity3d.sdk.core.netopt.netopt.NetOptCtrl;
import formats.OkSpinIconAd;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import sdk.OfferWallSdk;

/** J12 OkSpin/GSpace, J13 entrance and mediation icons, J14 house promo, J15 offer walls, J16 network optimisation. */
@RunWith(RobolectricTestRunner.class)
public class IconPromoWallTest {
    /** Engine conf as the game sends it: its keys are hidden (""), so every SDK id the start reads is "k1". */
    private static final String ENGINE_CONF = "{\"\":\"k1\"}";

    private UnityPlayerActivity act;

    @Before
    public void startGameWithSavedEngineConf() {
        // get() gives the created activity that the whole test calls into.
        act = GameRunner.startGame().get();
        // Must come before the init below, which reads its ids from this saved conf.
        act.scspace_setEngineConf(ENGINE_CONF);
        // The ad SDKs take their ids at start from the saved conf: run the start's ad init again, as the next start would.
        AdsManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The order list is static and shared across tests in the JVM, so orders from an earlier
        // test would otherwise make interactives ready.
        OkSpin.gSpaceOrders.clear();
        // Idling and then draining discards the messages that the start and init produced, so each
        // test's unity() sees only its own.
        GameRunner.idle();
        GameRunner.takeUnityMessages();
    }

    @After
    public void closeOfferWallAndClearEngineConf() {
        // Closes any wall a test left open, so it cannot linger into the next test.
        OfferWallSdk.getInstance().close();
        // Empties the saved conf so a later start does not read this test's ids.
        act.scspace_setEngineConf("");
        GameRunner.idle();
    }

    /**
     * Runs the queued work first so its messages are posted, then drains them; a second call
     * returns only messages sent since the first.
     */
    private static List<String> unity() {
        GameRunner.idle();
        return GameRunner.takeUnityMessages();
    }

    /**
     * Counts the view and every descendant recursively: a leaf counts 1, and a group with two leaf
     * children counts 3.
     */
    private static int countViews(View v) {
        int n = 1;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += countViews(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void okSpinIconShowsAndHidesAndGSpaceOrdersReachUnityAndAreConsumed() {
        assertFalse(act.scspace_okSpinIsIconReady("icon-a"));
        // Loading posts its work, so readiness shows only after the idle that follows.
        act.scspace_fadingOkSpinVideo("icon-a");
        GameRunner.idle();
        assertTrue(act.scspace_okSpinIsIconReady("icon-a"));
        act.scspace_openOkSpinVideo("icon-a", 120, 120, 10, 20);
        assertTrue(SpinAdManager.getInstance().isIconVisible("icon-a"));
        act.scspace_hideOkSpinVideo("icon-a");
        assertFalse(SpinAdManager.getInstance().isIconVisible("icon-a"));

        // Placing an order straight into OkSpin's list is what makes the interactive report ready
        // below.
        OkSpin.gSpaceOrders.add(new GSpaceReward.GSpaceOrder("reward-1", "order-1", 1L));
        assertTrue(act.scspace_okSpinIsInteractiveReady("gs-a"));
        act.scspace_selectOkSpinInteractive("gs-a");
        GameRunner.idle();
        // Both JSON keys of an order are hidden (""): the order id, put last, is what stays.
        assertEquals(Collections.singletonList("||[{\"\":\"order-1\"}]"), unity());
        // Consuming by order id removes that order from the list.
        act.scspace_gspaceOderToConsume("order-1");
        GameRunner.idle();
        assertTrue(OkSpin.gSpaceOrders.isEmpty());
    }

    @Test
    public void adFlyInteractiveIconShowsAndHides() {
        act.scspace_showIconAdBytechnology("fly-a", 100, 100, 5, 5, false);
        assertTrue(ads2.AdManager.getInstance().isAdShowing("fly-a"));
        act.scspace_hideIconAdBytechnology("fly-a");
        assertFalse(ads2.AdManager.getInstance().isAdShowing("fly-a"));
    }

    @Test
    public void fatEntranceOpensAndCloses() {
        act.scspace_openFatAds("fat-a", 100, 100, 5, 5);
        // The entrance shows only after the idle runs the work the open posted.
        GameRunner.idle();
        assertTrue(InteractAdManager.getInstance().isEntranceShowing("fat-a"));
        act.scspace_closeFatAds("fat-a");
        assertFalse(InteractAdManager.getInstance().isEntranceShowing("fat-a"));
    }

    @Test
    public void mediationIconConfigKeyedByTheHiddenKeyYieldsNoIcon() {
        // Id and networks of a config entry stand under the same hidden key, so no entry can hold both: none is kept.
        act.scspace_setAdsIconMediationConfig("[{\"\":\"med-a\"}]");
        act.scspace_mediationLoadIconAd("med-a");
        GameRunner.idle();
        assertFalse(act.scspace_okSpinIsIconReady("med-a"));
        act.scspace_mediationShowIconAd("med-a", 50, 50, 1, 1);
        assertFalse(SpinAdManager.getInstance().isIconVisible("med-a"));
        act.scspace_mediationHideIconAd("med-a");
        // Load, show and hide together sent nothing to Unity.
        assertTrue(unity().isEmpty());
    }

    @Test
    public void promoTileCannotBeBuiltAndCloseRemovesItsContainer() {
        act.scspace_setAdsNbConf("{\"\":{\"\":[{\"\":\"nb-a\"}]}}");
        View root = act.getWindow().getDecorView();
        // Taken before the open, so the count shows what the open leaves behind.
        int before = countViews(root);
        // The tile's title ellipsis is named by a hidden string: TruncateAt.valueOf("") throws, so no tile and no
        // impression.
        assertThrows(IllegalArgumentException.class, () -> act.scspace_openIconNbAd("nb-a", 80, 80, 3, 3));
        // The open throws, yet one view stays: the container was added before the tile's build
        // failed.
        assertEquals(before + 1, countViews(root));
        assertTrue(unity().isEmpty());
        // These two calls must not throw for an id that has no tile; only closeIconNbAd below
        // removes the container.
        act.scspace_fadingInteractiveBynb("nb-a");
        act.scspace_closeInteractiveBynb("nb-a");
        act.scspace_closeIconNbAd("nb-a");
        assertEquals(before, countViews(root));
    }

    @Test
    public void promoContainerMovesToANewScreenWhileTheOldOneLives() {
        act.scspace_setAdsNbConf("{\"\":{\"\":[{\"\":\"nb-b\"}]}}");
        assertThrows(IllegalArgumentException.class, () -> act.scspace_openIconNbAd("nb-b", 80, 80, 3, 3));
        // A second start gives a new activity while act still lives.
        UnityPlayerActivity next = GameRunner.startGame().get();
        View root = next.getWindow().getDecorView();
        int before = countViews(root);
        assertThrows(IllegalArgumentException.class, () -> next.scspace_openIconNbAd("nb-b", 80, 80, 3, 3));
        // The container now sits in the new activity's tree, one view over its count.
        assertEquals(before + 1, countViews(root));
        next.scspace_closeIconNbAd("nb-b");
        assertEquals(before, countViews(root));
    }

    @Test
    public void offerWallOpensAndClosesWithEventsToUnityAndFyberOpensIt() {
        // An empty placement opens the wall; with true, a tap on its content closes it.
        act.scspace_openOfferWall("", true);
        Dialog wall = ShadowDialog.getLatestDialog();
        assertTrue(wall.isShowing());
        // Opened and closed both reach Unity with the wall's publisher key.
        assertEquals(Collections.singletonList("||k1"), unity());
        ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(wall.isShowing());
        assertEquals(Collections.singletonList("||k1"), unity());

        act.scspace_passUID("user-1");
        act.scspace_fadingFyber();
        Dialog fyber = ShadowDialog.getLatestDialog();
        // fadingFyber, after passUID, shows a dialog of its own rather than the old wall.
        assertNotSame(wall, fyber);
        assertTrue(fyber.isShowing());
        // No ironSource/Tapjoy keys in this build: those walls are never made.
        act.scspace_fadingIronsource();
        act.scspace_fadingTayjor();
        // The latest dialog is unchanged, so neither call showed a dialog.
        assertSame(fyber, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offerWallOpensOnlyForItsPlacementAndClosesOnTapOnlyWhenAsked() {
        Dialog last = ShadowDialog.getLatestDialog();
        act.scspace_openOfferWall("wall-x", true);
        // The latest dialog is unchanged, so nothing opened for "wall-x".
        assertSame(last, ShadowDialog.getLatestDialog());
        act.scspace_openOfferWall("", false);
        Dialog wall = ShadowDialog.getLatestDialog();
        ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The wall was opened with false, so the tap leaves it showing.
        assertTrue(wall.isShowing());
    }

    @Test
    public void netOptSettingsReachTheControllerAndItsStateChangeReachesUnity() {
        act.scspace_setNetOptConf("net-1", "{}");
        act.scspace_optionNetwork(2);
        // Both calls above land on this singleton, together with the calling activity.
        NetOptCtrl ctrl = NetOptCtrl.getInstance();
        assertEquals("net-1", ctrl.getNetId());
        assertEquals("{}", ctrl.getNetConfig());
        assertEquals(2, ctrl.getNetOpt());
        assertSame(act, ctrl.getActivity());
        // Until the success flag is set, the options count as unused and nothing reaches Unity.
        assertFalse(act.scspace_succNetworkOptionsUsed());
        assertTrue(unity().isEmpty());

        // the optimisation comes into use: the next network change tells Unity (its message is hidden, so "")
        NetOptCtrl.setTestSuccessUsed(true);
        try {
            // NetOptHelper listens once per process, on the Application of the first start
            ConnectivityManager cm = (ConnectivityManager) SdkConfig.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Firing onAvailable on each registered callback acts as a network change.
            for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(cm).getNetworkCallbacks()) {
                callback.onAvailable(cm.getActiveNetwork());
            }
            assertTrue(act.scspace_succNetworkOptionsUsed());
            assertEquals(Collections.singletonList("||"), unity());
        } finally {
            NetOptCtrl.setTestSuccessUsed(false);
        }
    }

    @Test
    public void readinessRules() {
        // After the order list is cleared, an empty id is not interactive-ready.
        assertFalse(act.scspace_okSpinIsInteractiveReady(""));
        act.scspace_fadingOkSpinVideo("");
        GameRunner.idle();
        // An empty id never becomes icon-ready, even after a load.
        assertFalse(act.scspace_okSpinIsIconReady(""));
        act.scspace_fadingOkSpinVideo("once-a");
        GameRunner.idle();
        act.scspace_openOkSpinVideo("once-a", 50, 50, 0, 0);
        // After one open the icon is no longer ready, so each load gives a single showing.
        assertFalse(act.scspace_okSpinIsIconReady("once-a"));
    }

    @Test
    public void mediationIconImpressionAndClickCaps() {
        Application app = RuntimeEnvironment.getApplication();
        OkSpinIconAd icon = new OkSpinIconAd(app, "", "cap-a");
        icon.resetAll();
        icon.setMaxImpressions(2);
        assertFalse(icon.canShow());
        icon.loadIcon();
        GameRunner.idle();
        // Nothing can show before a load; after it, the cap of 2 allows two impressions.
        assertTrue(icon.canShow());
        icon.recordImpression();
        // After 1 of 2 impressions the icon is near its limit but can still show.
        assertTrue(icon.isNearLimit());
        assertTrue(icon.canShow());
        icon.recordImpression();
        // The second impression reaches the cap of 2.
        assertFalse(icon.canShow());
        assertEquals(2, new OkSpinIconAd(app, "", "cap-a").getImpressionCount());
        icon.resetAll();
        assertTrue(icon.canShow());

        // The click count rises with each impression and is cleared apart from the impressions.
        icon.setMaxImpressions(-1);
        icon.setMaxClicks(1);
        icon.recordImpression();
        assertTrue(icon.isLimited());
        icon.resetClicks();
        // Clearing clicks alone lifts the limit while the impression stays counted.
        assertFalse(icon.isLimited());
    }

    @Test
    public void okSpinInteractiveItemWindowAndCountCaps() {
        InteractiveAdItem item = new InteractiveAdItem(RuntimeEnvironment.getApplication(), "win-a");
        // Clears stored counts for "win-a" so the checks start fresh.
        item.reset();
        item.setNetworkId(60);
        // With network id 60, a fresh item is ready; one impression then makes it not ready.
        assertTrue(item.isReady());
        item.recordImpression();
        assertFalse(item.isReady());
        item.setNetworkId(-1);
        item.setWeight(1);
        // Neither network id -1 nor weight 1 makes it ready again; only reset does.
        assertFalse(item.isReady());
        item.reset();
        assertTrue(item.isReady());
    }
}
