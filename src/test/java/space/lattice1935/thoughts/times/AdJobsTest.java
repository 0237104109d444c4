package space.lattice1935.thoughts.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.adjust.sdk.Adjust;
import com.applovin.mediation.ads.MaxAdView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ad.AdBase;
import ad.AdListener;
import ads.BidManager;
import ads.wrapper.AdColonyIdStore;
import ads.control.BidListener;
import ads.control.TimedBid;
import app.adapters.ManagedRewardedAdapter;
import app.adapters.RewardedWithFallbackAdapter;
import app.ads2.AdController;
import app.sdk.AdsManager;
import bid.BidResultFactory;
import bid.HBResultData;
import org.json.JSONArray;
import org.json.JSONObject;
import settings.ConfigManager;

/**
 * J8 rewarded video, J9 interstitial, J10 banner and J11 ad configuration, run as the game calls them, then the
 * tier rules. JSON keys, format names and network names are hidden (""), so configs are keyed by "".
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private static final String ENGINE_CONF = "{\"\":\"unit-1\"}";

    /** The game sends the engine conf; the next start's ad layer (AdsManager.init) reads it; the game screen opens. */
    private static UnityPlayerActivity startWithEngineConf() {
        GameRunner.startGame().get().scspace_setEngineConf(ENGINE_CONF);
        AdsManager.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<UnityPlayerActivity> game = GameRunner.startGame();
        GameRunner.idle();
        GameRunner.takeUnityMessages();
        return game.get();
    }

    @Test
    public void engineConfIsKeptAndAnInvalidOneIgnored() {
        UnityPlayerActivity game = GameRunner.startGame().get();
        game.scspace_setEngineConf(ENGINE_CONF);
        assertEquals("unit-1", ConfigManager.getInstance().getExtras().get(""));
        assertEquals("unit-1", ConfigManager.getInstance().getPrimaryKey());
        game.scspace_setEngineConf("not json");
        assertEquals("unit-1", ConfigManager.getInstance().getExtras().get(""));
        // the ad configs parse without breaking the game (the entries they build are covered by the rules below)
        game.scspace_configSetAdsStrategy("{\"\":[{\"\":\"\"}]}");
        game.scspace_setNewAdsConf("{\"\":[{\"\":\"\"}]}");
        game.scspace_setChapingAdsIconConf("{\"\":[{\"\":\"\"}]}");
        game.scspace_setIconAdsConf("{\"\":[{\"\":\"\"}]}");
        game.scspace_setAdsIconMediationConfig("[{\"\":\"\"}]");
        game.scspace_setAdsNbConf("{\"\":[]}");
        GameRunner.idle();
    }

    @Test
    public void rewardedVideoShowsTheLoadedNetworkAd() {
        UnityPlayerActivity game = startWithEngineConf();
        // hidden format names leave AdController with no rewarded entry, so readiness answers false
        assertFalse(game.scspace_fadingVideoSucc("p1"));
        assertFalse(game.scspace_inputVideoRewardAd("p1"));
        game.scspace_rdAdExposure("p1");
        int revenues = Adjust.trackedAdRevenues.size();
        game.scspace_exhibitVideoAd("p1");
        GameRunner.idle();
        assertEquals(revenues + 1, Adjust.trackedAdRevenues.size());
    }

    @Test
    public void interstitialShowsTheLoadedNetworkAd() {
        UnityPlayerActivity game = startWithEngineConf();
        assertFalse(game.scspace_loadInterstitialFinish("p2"));
        int revenues = Adjust.trackedAdRevenues.size();
        game.scspace_openInterstitialAd("p2");
        GameRunner.idle();
        assertEquals(revenues + 1, Adjust.trackedAdRevenues.size());
    }

    @Test
    public void bannerShowsInTheUnityViewAndIsDestroyed() {
        UnityPlayerActivity game = startWithEngineConf();
        game.scspace_exhibitionHengfuAd();
        GameRunner.idle();
        assertNotNull(findBanner(game.getWindow().getDecorView()));
        game.scspace_destroyHengfuAd();
        GameRunner.idle();
        assertNull(findBanner(game.getWindow().getDecorView()));
        // shown again, the banner is a new one, loaded and displayed (its revenue reported)
        int revenues = Adjust.trackedAdRevenues.size();
        game.scspace_exhibitionHengfuAd();
        GameRunner.idle();
        assertNotNull(findBanner(game.getWindow().getDecorView()));
        assertEquals(revenues + 1, Adjust.trackedAdRevenues.size());
    }

    @Test
    public void rewardReachesUnityOnCloseOnlyAfterARewardEvent() throws Exception {
        UnityPlayerActivity game = startWithEngineConf();
        // AdController's rewarded callback, which its rewarded entries would carry (none exist with hidden names)
        Field field = AdController.class.getDeclaredField("rewardedCallback");
        field.setAccessible(true);
        AdListener callback = (AdListener) field.get(AdController.getInstance());
        ManagedRewardedAdapter managed = new ManagedRewardedAdapter(game, "");
        managed.setListener(callback);

        callback.onShown(managed);
        callback.onClosed(managed);
        assertEquals(2, GameRunner.takeUnityMessages().size()); // shown, closed: no reward

        // the network's shown, reward and hidden travel the managed tier's relays up to Unity
        // the one hidden engine-conf key gives both MAX rewarded managers the same unit, whose holder keeps the
        // listener of the last to load: bind it back to the managed tier's manager
        app.ads4.RewardedAdManager.getInstance().attachActivity(game);
        GameRunner.idle();
        managed.showRewardedVideo(game, "p3");
        GameRunner.idle();
        List<String> messages = GameRunner.takeUnityMessages();
        assertEquals(3, messages.size()); // shown, reward, closed
        assertTrue(messages.get(1).endsWith("|p3"));
    }

    @Test
    public void rewardedFallsBackToTheFullscreenTierWhenItsOwnHasNoAd() {
        Activity game = startWithEngineConf();
        List<String> events = new ArrayList<>();
        RewardedWithFallbackAdapter ad = new RewardedWithFallbackAdapter(game, "");
        ad.setListener(recorder(events));
        assertTrue(app.ads4.FullscreenController.getInstance().isReady("p4"));
        app.ads4.RewardedManager.getInstance().show(game, "p0"); // uses up the loaded rewarded ad
        assertFalse(app.ads4.RewardedManager.getInstance().hasRewardedVideo("p4"));
        assertTrue(ad.showRewardedVideo(game, "p4"));
        assertEquals("fallback", events.get(0));
        assertFalse(app.ads4.FullscreenController.getInstance().isReady("p4")); // the fullscreen ad was shown
    }

    @Test
    public void dailyCountAndFrequencyLimitsStopAnAd() {
        Activity game = startWithEngineConf();
        RewardedWithFallbackAdapter first = new RewardedWithFallbackAdapter(game, "");
        first.setMaxCount(first.getCount() + 2);
        assertTrue(first.isReady());
        first.recordImpression();
        first.recordImpression();
        assertFalse(first.isReady());
        // the daily count is stored and read back by the next adapter of the same format
        RewardedWithFallbackAdapter next = new RewardedWithFallbackAdapter(game, "");
        next.setMaxCount(first.getMaxCount());
        assertFalse(next.isReady());

        ManagedRewardedAdapter limited = new ManagedRewardedAdapter(game, "x");
        limited.setImpressionLimit(1);
        assertTrue(limited.isReady());
        limited.recordImpression();
        assertFalse(limited.isReady());
        limited.clearState();
        assertTrue(limited.isReady());
    }

    @Test
    public void readyBidsShowHighestPriceFirst() throws Exception {
        Activity game = startWithEngineConf();
        // bids come only from parseBids, whose hidden keys never yield one; feed its bid listener instead
        Field field = BidManager.class.getDeclaredField("bidListener");
        field.setAccessible(true);
        BidListener bids = (BidListener) field.get(BidManager.getInstance());
        List<Double> shown = new ArrayList<>();
        for (double price : new double[]{1.0, 3.0, 2.0}) {
            bids.onBidSuccess(new FakeBid(game, price, shown));
        }
        BidManager.getInstance().showReady(game, "p5");
        BidManager.getInstance().showReady(game, "p5");
        assertEquals(3.0, shown.get(0), 0.0);
        assertEquals(2.0, shown.get(1), 0.0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBatchHoldingAReadyBidStillLoadsTheNextBatch() throws Exception {
        Activity game = startWithEngineConf();
        List<FakeBid> fakes = new ArrayList<>();
        for (double price : new double[]{4.0, 3.0, 2.0, 1.0}) {
            fakes.add(new FakeBid(game, price, null));
        }
        fakes.get(1).ready = fakes.get(2).ready = fakes.get(3).ready = false;
        // parseBids' hidden keys never yield a bid: an empty list starts it afresh, then the bids go in its list
        BidManager.getInstance().parseBids(new JSONArray());
        ((List<TimedBid>) bidManagerField("bidAds")).addAll(fakes);
        BidManager.getInstance().loadNextBatch();
        // the two bids requested from the first batch fail; the next batch is then requested
        BidListener bids = (BidListener) bidManagerField("bidListener");
        bids.onBidError(0, "");
        bids.onBidError(0, "");
        assertTrue(fakes.get(3).requested);
    }

    @Test
    public void bidResultKeepsAFractionalPriceAndOneWithoutIdIsInvalid() throws Exception {
        // the bid id and the price are both read under the hidden key ""
        assertEquals(2.5f, BidResultFactory.parse(new JSONObject("{\"\":2.5}")).getPrice(), 0f);
        assertFalse(new HBResultData(new JSONObject("{}")).isValid());
    }

    @Test
    public void adColonyIdsOfLayersAfterOneWithoutNetworksAreStored() throws Exception {
        JSONObject config = new JSONObject("{\"layer_config\":[{},{\"network_config\":[{\"name\":\"adcolony\",\"identity\":\"z1\"}]}]}");
        AdColonyIdStore.saveAdColonyIds(RuntimeEnvironment.getApplication(), config);
        assertEquals("z1", AdColonyIdStore.getAdColonyIds());
    }

    private static Object bidManagerField(String name) throws Exception {
        Field field = BidManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(BidManager.getInstance());
    }

    private static AdListener recorder(final List<String> events) {
        return new AdListener() {
            public void onShown(AdBase ad) { events.add("shown"); }
            public void onClicked(AdBase ad) { events.add("clicked"); }
            public void onRewarded(AdBase ad) { events.add("rewarded"); }
            public void onClosed(AdBase ad) { events.add("closed"); }
            public void onFallback(AdBase ad, boolean loaded) { events.add("fallback"); }
        };
    }

    private static MaxAdView findBanner(View view) {
        if (view instanceof MaxAdView) return (MaxAdView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MaxAdView found = findBanner(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A bid, ready unless told otherwise, that notes a request and records its price when shown. */
    private static class FakeBid extends TimedBid {
        private final List<Double> shown;
        boolean ready = true;
        boolean requested;

        FakeBid(Activity activity, double price, List<Double> shown) {
            super(activity, "", price);
            this.shown = shown;
        }

        @Override
        public void startRequest() {
            requested = true;
        }

        @Override
        public boolean canShow() {
            return ready;
        }

        @Override
        public void show(Activity activity, String source) {
            shown.add(getPrice());
        }
    }
}
