package space.lattice1935.thoughts.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import com.adjust.sdk.Adjust;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.dorlebex.sdk.api.structure.DorlebexBridge;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crashreport.ErrorReporter;
import app.launch.AdjustWrapper;
import settings.ConfigManager;

/** J4 install referrer, J5 device and app info, J6 identity, J21 game event logging, J22 error reports. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndIdentityTest {
    private static final String REFERRER = "utm_source=google-play&utm_medium=organic";

    private Application application;
    private FirebaseCrashlytics crashlytics;

    @Before
    public void setUp() throws InterruptedException {
        application = RuntimeEnvironment.getApplication();
        // App.onCreate fetches the advertising id on a thread of its own and stores it under the hidden pref key "",
        // the one name all the values read here share: let it finish before the game starts
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(App.class.getName() + "$")) {
                thread.join();
            }
        }
        InstallReferrerClient.setTestReferrer(null);
        FirebaseAnalytics.loggedEvents.clear();
        crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.recordedExceptions.clear();
    }

    // J4: the referrer service answers once the game screen is up; the tracker (started as App.onCreate does) stores it
    // and hands it to Unity through AppState.callback, then forgets the callback.
    @Test
    public void installReferrerReachesUnityAndAdWords() {
        UnityPlayerActivity game = GameRunner.startGame().get();
        InstallReferrerClient.setTestReferrer(new ReferrerDetails(REFERRER, 1700000000L, 1700000100L));
        InstallReferrerTracker.getInstance().init(application);
        GameRunner.idle();

        assertEquals(Collections.singletonList("||" + REFERRER), GameRunner.takeUnityMessages());
        assertNull(app.AppState.callback);
        assertEquals(REFERRER, game.scspace_getAdWords());
        assertEquals(REFERRER, DorlebexBridge.getInstance().getInstallReferrer());
        // the parsed utm parameters go to analytics (their names are hidden, so none is found in this referrer)
        Object[] event = FirebaseAnalytics.loggedEvents.get(FirebaseAnalytics.loggedEvents.size() - 1);
        assertTrue(((Bundle) event[2]).isEmpty());

        game.scspace_clearAdWords();
        assertEquals("", game.scspace_getAdWords());
        assertEquals("", DorlebexBridge.getInstance().getInstallReferrer());
    }

    // J4 error paths: the service is unavailable (no referrer on the stand-in), or it answers OK with an empty referrer.
    @Test
    public void noReferrerOrServiceUnavailableStoresNothing() {
        UnityPlayerActivity game = GameRunner.startGame().get();
        InstallReferrerTracker.getInstance().init(application);
        GameRunner.idle();
        InstallReferrerClient.setTestReferrer(new ReferrerDetails("", 0L, 0L));
        InstallReferrerTracker.getInstance().init(application);
        GameRunner.idle();

        assertTrue(GameRunner.takeUnityMessages().isEmpty());
        assertNotNull(app.AppState.callback);
        assertEquals("", game.scspace_getAdWords());
    }

    // J5: the answers computed on this device. Hidden strings: the connectivity service is asked by the name "", so
    // canConnected takes its null branch; Build.TAGS contains "", so isRoot is true; the package name and channel are "".
    @Test
    public void deviceAndAppInfo() throws Exception {
        UnityPlayerActivity game = GameRunner.startGame().get();
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        assertFalse(game.scspace_canConnected());
        assertEquals(7, game.scspace_client_code());
        assertEquals("", game.scspace_package());
        assertFalse(game.scspace_debug());
        assertEquals(application.getResources().getConfiguration().locale.toString(), game.scspace_lang());
        assertEquals("", game.scspace_edition());
        assertEquals(Build.MANUFACTURER, game.scspace_dev_fac());
        assertEquals("", game.scspace_channel());
        assertEquals(Build.VERSION.SDK_INT, game.scspace_sdk_int());
        assertEquals(Build.MODEL, game.scspace_dev_model());
        assertEquals(cm.getActiveNetworkInfo().getTypeName(), game.scspace_network());
        assertTrue(game.scspace_isRoot());
        assertEquals(Build.VERSION.RELEASE, game.scspace_os_ver());
        assertFalse(game.scspace_isProxy());
        assertFalse(game.scspace_isVPN());
        assertEquals("US", game.scspace_getCountry());
        assertEquals("", game.scspace_imsi());
        assertEquals(application.getString(application.getApplicationInfo().labelRes), game.scspace_gotAppStr());
        assertEquals(0, game.scspace_liuhaiHeight());
        assertEquals(0, ScreenUtils.getResourceDimension(game)); // the hidden dimension name finds no resource
        assertEquals(Build.VERSION.SDK_INT >= 31, game.scspace_osSysMore12());
        assertEquals(3, game.scspace_curEvmt());
        // every key is "": the object keeps the last value put, the SIM state
        JSONObject equipment = new JSONObject(game.scspace_equipment());
        assertEquals(1, equipment.length());
        assertTrue(equipment.has(""));
    }

    // J6: ids from the Adjust stand-in (started as the next launch does with a saved engine conf), ANDROID_ID and the
    // stored uid.
    @Test
    public void identityIds() {
        UnityPlayerActivity game = GameRunner.startGame().get();
        // the device's ANDROID_ID under the hidden setting name "" that AppUtils.getAndroidId asks for
        Settings.Secure.putString(application.getContentResolver(), "", "a1b2");
        game.scspace_setEngineConf("{\"" + ConfigManager.PRIMARY_KEY + "\":\"token\"}");
        AdjustWrapper.init(application, ConfigManager.getInstance().getPrimaryKey());

        assertEquals(Adjust.getAdid(), game.scspace_aid());
        assertEquals("{\"\":\"a1b2\"}", game.scspace_cids());
        // the digest name is hidden, so the id's own bytes are hexed; the last hex digit is kept and stored
        assertEquals("2", game.scspace_cfc());

        game.scspace_passUID("uid-7");
        GameRunner.idle();
        assertEquals("uid-7", App.UID);
        assertEquals("uid-7", app.billing.AppState.label);
        // idfa reads the shared key, which the advertising-id fetch may also have written by now
        assertFalse(game.scspace_idfa().isEmpty());

        game.scspace_onProfileSignIn("invite-9");
        assertEquals("invite-9", App.INVITE_CODE);
    }

    // J21: each game event reaches the analytics stand-in with its name, parameters and value.
    @Test
    public void gameEventsReachAnalytics() {
        UnityPlayerActivity game = GameRunner.startGame().get();
        FirebaseAnalytics.loggedEvents.clear();

        game.scspace_onEvent("level_start");
        game.scspace_onEventParam("shop", "open");
        game.scspace_onEvent("reward", Collections.singletonMap("coins", "50"));
        game.scspace_onEventValue("score", 1200);

        List<Object[]> events = FirebaseAnalytics.loggedEvents;
        assertEquals(4, events.size());
        assertEquals("level_start", events.get(0)[0]);
        assertNull(events.get(0)[2]);
        assertEquals("shop", events.get(1)[0]);
        assertEquals("open", ((Bundle) events.get(1)[2]).getString("value"));
        assertEquals("reward", events.get(2)[0]);
        assertEquals("50", ((Bundle) events.get(2)[2]).getString("coins"));
        assertEquals("score", events.get(3)[0]);
        assertEquals(1200, ((Bundle) events.get(3)[2]).getInt("value"));
    }

    // J21 timers: the launch timer started in onCreate is reported with its elapsed time when the splash closes, once.
    @Test
    public void launchTimerReportedOnceWhenSplashCloses() {
        UnityPlayerActivity game = GameRunner.startGame().get();
        FirebaseAnalytics.loggedEvents.clear();

        game.scspace_closeSplashPage();
        GameRunner.idle();
        game.scspace_closeSplashPage();
        GameRunner.idle();

        assertEquals(1, FirebaseAnalytics.loggedEvents.size());
        assertTrue(((Bundle) FirebaseAnalytics.loggedEvents.get(0)[2]).getInt("value") > 0);
    }

    // J22: an error reaches Crashlytics once while it is the last text sent, even with an event report between (as an
    // ad or purchase event makes); another text is reported, and so is the first one again after it (the code
    // remembers the last text only).
    @Test
    public void sendErrorReportsEachTextOnceInARow() {
        UnityPlayerActivity game = GameRunner.startGame().get();

        game.scspace_sendError("null texture");
        ErrorReporter.reportEvent(application, "purchase", "gems");
        game.scspace_sendError("null texture");
        assertEquals(1, crashlytics.recordedExceptions.size());
        assertTrue(crashlytics.logs.contains("purchasegems"));
        assertEquals("null texture", crashlytics.recordedExceptions.get(0).getMessage());

        game.scspace_sendError("bad save");
        game.scspace_sendError("null texture");
        assertEquals(3, crashlytics.recordedExceptions.size());
        assertEquals("bad save", crashlytics.recordedExceptions.get(1).getMessage());
    }

    // J22: a decryption failure is reported with the alias and the exception, each time (no dedupe on this path).
    @Test
    public void cryptoFailureReported() {
        UnityPlayerActivity game = GameRunner.startGame().get();

        assertEquals("", game.scspace_decryptedString("save", "not-a-cipher-text", ""));
        assertEquals("", game.scspace_decryptedString("save", "not-a-cipher-text", ""));

        assertEquals(2, crashlytics.recordedExceptions.size());
        assertTrue(crashlytics.recordedExceptions.get(0).getMessage().startsWith("save"));
    }
}
