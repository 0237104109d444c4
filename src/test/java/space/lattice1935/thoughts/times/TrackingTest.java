package space.lattice1935.thoughts.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.dorlebex.sdk.api.structure.SdkConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;

import app.ads3.RewardedAdManager;
import app.event.AppContext;
import app.event.DebugLog;
import app.event.Tracker;
import app.launch.AdjustWrapper;
import app.util.MediationInitializer;

/**
 * J18 server event tracking, J19 Adjust attribution, J20 revenue and engagement analytics.
 * Every prefs key here is the hidden "": the stored uid, the server url and the batch's message id share it, so the
 * last one written decides what the queue reads (see the rule tests).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private HttpServer server;
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private volatile String reply = "{\"\":0}";
    private String url;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ShadowLog.clear();
        MaxAd.setTestRevenue(0);
        FirebaseAnalytics.loggedEvents.clear();
        Adjust.trackedEvents.clear();
        Adjust.trackedAdRevenues.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
        MaxAd.setTestRevenue(0);
    }

    private static UnityPlayerActivity startGame() {
        UnityPlayerActivity game = GameRunner.startGame().get();
        // The queue asks for the connectivity service by its hidden name ""; give it the device's to reach its
        // posting branch, on the contexts the queue and the tracker keep (the SDK's is that of the first start in this
        // JVM, which the queue took; statics outlive a test).
        for (Context context : new Context[]{SdkConfig.getApplication(), AppContext.getContext()}) {
            Application app = (Application) context;
            ((ShadowContextImpl) Shadow.extract(app.getBaseContext()))
                    .setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        }
        // the tracker's debug switch (the start sets it as the build is, off here): the queue then logs each batch
        DebugLog.setEnabled(true);
        return game;
    }

    // The engine holds the game's events while paused and lets them go on resume. SessionTracker sees the activities
    // of the first start in this JVM only (statics outlive a test), so an earlier test's pause would hold them for
    // good: let them go as a resume does, then give the server as the game does.
    private void login(UnityPlayerActivity game) {
        Tracker.flush();
        game.scspace_loginSuccOn(url, "token");
    }

    private boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            GameRunner.idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    // The batches the queue built (it logs each before posting it).
    private static List<String> batches() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("{\"\":[")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    private static List<String> adjustTokens() {
        List<String> out = new ArrayList<>();
        synchronized (Adjust.trackedEvents) {
            for (AdjustEvent e : Adjust.trackedEvents) {
                out.add(e.eventToken);
            }
        }
        return out;
    }

    // J18: the game's events wait in the queue; once loginSuccOn gives the server, the queue posts to it. Under the
    // shared key the stored uid is that url, and the batch numbering then overwrites it, so the server receives the
    // message-id request carrying the uid, and the batch of events is built and kept for a retry.
    @Test
    public void gameEventsGoToTheServerTheGameGives() throws Exception {
        UnityPlayerActivity game = startGame();
        game.scspace_entUserLogcat("level_up", 3);
        game.scspace_userStatusLogcat("vip", "gold");
        game.scspace_commonLogcat("shop", "open");
        game.scspace_commonForJsonLogcat("quest", "{\"id\":7}");
        game.scspace_shareEffective();
        game.scspace_launchGg("12");
        login(game);

        assertTrue(waitFor(() -> !batches().isEmpty()));
        assertEquals(url, new JSONObject(posts.get(0)).getString(""));
        String batch = batches().get(0);
        assertTrue(batch, batch.contains("{\"event_name\":\"level_up\",\"event_count\":3}"));
        assertTrue(batch, batch.contains("{\"event_name\":\"vip\",\"json_string\":\"gold\"}"));
        assertTrue(batch, batch.contains("{\"event_name\":\"shop\",\"event_name_string\":\"open\"}"));
        assertTrue(batch, batch.contains("{\"send_key\":\"quest\",\"dataJson\":{\"id\":7}}"));
    }

    // Rule: a refused or unreadable message-id reply keeps the events, and the next flush (a new server url) asks again.
    @Test
    public void aFailedPostIsRetried() throws Exception {
        UnityPlayerActivity game = startGame();
        reply = "{\"\":1}";
        game.scspace_entUserLogcat("retry_me", 1);
        login(game);
        assertTrue(waitFor(() -> posts.size() == 1));
        reply = "oops";
        login(game);
        assertTrue(waitFor(() -> posts.size() == 2));
        reply = "{\"\":0}";
        login(game);
        assertTrue(waitFor(() -> !batches().isEmpty()));
        assertEquals(3, posts.size());
        assertTrue(batches().get(0).contains("retry_me"));
    }

    // Rule: with no uid stored (a number stands under the shared key once the batch was numbered) nothing is posted;
    // the event waits until the game stores one again.
    @Test
    public void nothingIsPostedBeforeAUidIsStored() throws Exception {
        UnityPlayerActivity game = startGame();
        game.scspace_entUserLogcat("first", 1);
        login(game);
        assertTrue(waitFor(() -> !batches().isEmpty()));
        int before = posts.size();
        game.scspace_entUserLogcat("second", 2);
        assertFalse(waitFor(() -> posts.size() > before));
        login(game);
        assertTrue(waitFor(() -> posts.size() > before));
    }

    // J19: the dictionary gives each event its Adjust token; entKeyByTrack and the tracker's own events send it;
    // an attribution from Adjust goes into the tracker's queue.
    @Test
    public void adjustDictionaryAndAttribution() throws Exception {
        UnityPlayerActivity game = startGame();
        game.scspace_setTrackKeyDictionary("{\"\":{\"\":\"tokLaunch\"},\"level_up\":{\"\":\"tokLevel\"}}");
        game.scspace_setTrackKeyDictionary("{\"\":{\"\":\"tokLaunch\"},\"level_up\":{\"\":\"tokLevel\"}}");
        assertTrue(adjustTokens().stream().filter("tokLaunch"::equals).count() <= 1);
        Adjust.trackedEvents.clear();
        game.scspace_entKeyByTrack("level_up");
        game.scspace_entKeyByTrack("unknown");
        game.scspace_entUserLogcat("level_up", 1);
        assertEquals(List.of("tokLevel", "tokLevel"), adjustTokens());
        assertEquals("", game.scspace_getRdType());

        // Adjust starts only with the app token of an engine conf saved before the start; start it as App.onCreate
        // then does, so that it has the attribution listener.
        AdjustWrapper.init(RuntimeEnvironment.getApplication(), "adjust-token");
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "nw";
        attribution.costAmount = 2.5;
        Adjust.setTestAttribution(attribution);
        GameRunner.idle();
        login(game);
        assertTrue(waitFor(() -> !batches().isEmpty()));
        assertTrue(batches().get(0), batches().get(0).contains("\"dataJson\":{\"\":{\"\":2.5}}"));
    }

    // J20: a MAX rewarded ad's revenue goes to Adjust, to the server queue and to the revenue trackers (the JSON they
    // get keeps only the last of its hidden keys, so they log it but read no revenue from it).
    @Test
    public void maxAdRevenueReachesAdjustTrackerAndAnalytics() throws Exception {
        UnityPlayerActivity game = startGame();
        game.scspace_onSendLtv24HDate("{\"\":0.05}");
        MaxAd.setTestRevenue(0.25);
        RewardedAdManager ad = RewardedAdManager.getInstance("w13-unit", game);
        ad.loadAd();
        GameRunner.idle();
        FirebaseAnalytics.loggedEvents.clear();
        ad.showAd("p");
        GameRunner.idle();
        assertEquals(0.25, Adjust.trackedAdRevenues.get(0).revenue, 1e-9);
        assertFalse(FirebaseAnalytics.loggedEvents.isEmpty());
        login(game);
        assertTrue(waitFor(() -> !batches().isEmpty()));
        assertTrue(batches().get(0), batches().get(0).contains("w13-unit"));
    }

    // Rule: the LTV thresholds (all five read from the hidden key) fire when a revenue crosses them; the Facebook logger
    // gets each revenue scaled. The day, total and pending keys share the hidden name with the float totals, so each
    // revenue finds no day start, resets the total and counts alone: a second revenue over the line crosses it again.
    @Test
    public void revenueThresholds() {
        UnityPlayerActivity game = GameRunner.startGame().get();
        game.scspace_onSendLtv24HDate("{\"\":0.05}");
        FirebaseAnalytics.loggedEvents.clear();
        MediationInitializer.dispatchEvent("{\"\":0.03}");
        int under = FirebaseAnalytics.loggedEvents.size();
        FirebaseAnalytics.loggedEvents.clear();
        MediationInitializer.dispatchEvent("{\"\":0.06}");
        int over = FirebaseAnalytics.loggedEvents.size();
        assertEquals(5, over - under);
        Object[] facebook = FirebaseAnalytics.loggedEvents.get(over - 1);
        assertEquals(0.06 * 7.85, (Double) facebook[1], 1e-4);
        FirebaseAnalytics.loggedEvents.clear();
        MediationInitializer.dispatchEvent("{\"\":0.06}");
        assertEquals(over, FirebaseAnalytics.loggedEvents.size());
    }
}
