package space.lattice1935.thoughts.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.AppState;
import app.ads4.AppOpenManager;
import com.adjust.sdk.Adjust;
import com.dorlebex.sdk.api.structure.LifecycleListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.player.UnityPlayer;
import com.unity3d.sdk.core.netopt.netopt.NetOptCtrl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import space.lattice1935.thoughts.times.dialog.upush.SlideyFbNotificationBroadcast;

/**
 * J1 start and lifecycle, J2 network push, J3 push click, as Android runs them: App, the launcher, then the game
 * activity it opens. The first test prints what Unity received (the README's start command).
 * Unity object and method names are hidden, so each message reads "||message".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String LIFECYCLE = "||";

    @Test
    public void appStartsAndOpensTheGame() {
        assertTrue(GameRunner.waitForIdFetch()); // App.onCreate's advertising-id fetch has ended and set the flag
        GameRunner.takeUnityMessages(); // earlier tests' messages

        ActivityController<AppActivity> launcher = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(launcher.get()).getNextStartedActivity();
        assertNotNull(next);
        ResolveInfo target = launcher.get().getPackageManager().resolveActivity(next, 0);
        assertEquals(UnityPlayerActivity.class.getName(), target.activityInfo.name);
        assertTrue(launcher.get().isFinishing());

        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        UnityPlayerActivity activity = game.get();
        assertSame(activity, AppState.activity);
        assertSame(activity, app.billing.AppState.currentActivity); // initAdListeners reached BillingBridge.init
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content.getChildAt(0), activity.mUnityPlayer.getParent()); // inside the web-overlay root
        int withSplash = activity.mUnityPlayer.getChildCount();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(withSplash - 1, activity.mUnityPlayer.getChildCount()); // splash hidden after 10 s
        game.pause().stop().destroy();
        List<String> received = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages) {
            System.out.println("Unity received: " + String.join(" | ", message));
            received.add(String.join("|", message));
        }
        // Normal window mode: resume, pause and destroy reach Unity; start and stop only in resizable mode
        assertEquals(Arrays.asList(LIFECYCLE, LIFECYCLE, LIFECYCLE), received);
    }

    // Normal window mode (the MultiWindowSupport stand-in allows no resizable one). In resizable mode the SDK calls
    // and pause/resume messages are the same; the player's resume and pause then come from start and stop.
    @Test
    public void lifecycleReachesUnityAndTheSdks() {
        ActivityController<UnityPlayerActivity> game = GameRunner.startGame();
        UnityPlayerActivity activity = game.get();
        assertSame(activity, NetOptCtrl.getInstance().getActivity());
        RecordingPlayer player = new RecordingPlayer(activity);
        activity.mUnityPlayer = player;
        List<String> crashLogs = FirebaseCrashlytics.getInstance().logs;

        game.pause();
        assertFalse(Adjust.resumed);
        assertEquals(UnityPlayerActivity.class.getName() + ".onPause", crashLogs.get(crashLogs.size() - 1));
        game.stop().restart().resume();
        assertTrue(Adjust.resumed);
        assertEquals(UnityPlayerActivity.class.getName() + ".onResume", crashLogs.get(crashLogs.size() - 1));
        game.newIntent(new Intent(activity, UnityPlayerActivity.class));
        activity.onActivityResult(7, Activity.RESULT_OK, null); // also FacebookLogin's, whose callback keeps nothing
        assertEquals(1, ShadowLog.getLogsForTag("NetOptCtrl").size());
        activity.onWindowFocusChanged(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        game.pause().stop().destroy();

        assertNull(NetOptCtrl.getInstance().getActivity());
        assertEquals(Arrays.asList("pause", "resume", "newIntent", "focus true", "key", "touch", "pause", "destroy"),
                player.calls);
        assertEquals(Arrays.asList(LIFECYCLE, LIFECYCLE, LIFECYCLE, LIFECYCLE), GameRunner.takeUnityMessages());
    }

    @Test
    public void appOpenAdShowsOnReturnToTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates no manifest provider, so androidx.startup never runs ProcessLifecycleInitializer:
        // start the process lifecycle as it does on a device (its init is Kotlin-internal, hence the name)
        ProcessLifecycleOwner.init$lifecycle_process_release(app);
        // DorlebexBridge initialises once per JVM (static guard): put its LifecycleListener on this Application too
        app.registerActivityLifecycleCallbacks(new LifecycleListener());
        keystorestub.AndroidKeyStoreProvider.install();
        ActivityController<AppActivity> launcher = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(launcher.get()).getNextStartedActivity();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        launcher.pause().stop().destroy(); // Android ends the finished launcher once the game shows
        // The app-open unit comes from the mediation config, read under a hidden key at start: give it one
        AppOpenManager ads = AppOpenManager.getInstance();
        ads.updateAdUnitId("app-open-unit");

        game.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        game.restart().resume();
        GameRunner.idle();
        assertTrue(ads.isAppOpenAdReady()); // the first return loads it
        game.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        game.restart();
        assertFalse(ads.isAppOpenAdReady()); // the next return shows it
        game.resume();
        GameRunner.idle();
        assertTrue(ads.isAppOpenAdReady()); // hidden, the next one is loaded
        game.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void launcherWaitsAtMostTenPollsForTheAdvertisingId() {
        assertTrue(GameRunner.waitForIdFetch());
        ActivityController<AppActivity> fetched = Robolectric.buildActivity(AppActivity.class).setup();
        assertNotNull(Shadows.shadowOf(fetched.get()).getNextStartedActivity()); // id known: opens the game at once

        App.isfetchedIDFA = false; // the id is still being fetched
        try {
            ActivityController<AppActivity> waiting = Robolectric.buildActivity(AppActivity.class).setup();
            ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
            assertNull(Shadows.shadowOf(waiting.get()).getNextStartedActivity());
            assertFalse(waiting.get().isFinishing());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the tenth poll, 200 ms apart
            assertNotNull(Shadows.shadowOf(waiting.get()).getNextStartedActivity());
            assertTrue(waiting.get().isFinishing());
        } finally {
            App.isfetchedIDFA = true;
        }
    }

    @Test
    public void networkChangeReachesUnity() {
        GameRunner.startGame();
        Application app = RuntimeEnvironment.getApplication();
        // The code asks for the connectivity service by its hidden name "": give it the device's to reach the
        // connected branch
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext()))
                .setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        app.sendBroadcast(new Intent("")); // the receiver's action is hidden, so "" is what reaches it
        GameRunner.idle();
        assertEquals(Collections.singletonList("||true"), GameRunner.takeUnityMessages());
    }

    @Test
    public void networkReceiverIsUnregisteredOnDestroy() {
        ActivityController<UnityPlayerActivity> game = GameRunner.startGame();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(""));
        GameRunner.idle();
        assertEquals(Collections.singletonList("||false"), GameRunner.takeUnityMessages()); // no service: offline
        game.pause().stop().destroy();
        GameRunner.takeUnityMessages();
        app.sendBroadcast(new Intent(""));
        GameRunner.idle();
        assertEquals(Collections.emptyList(), GameRunner.takeUnityMessages());
    }

    @Test
    public void pushClickReopensTheGame() {
        ActivityController<UnityPlayerActivity> game = GameRunner.startGame();
        Application app = RuntimeEnvironment.getApplication();
        // Action and text share one hidden extra name: the click stands under it, so no text travels beside it
        app.sendBroadcast(pushIntent(app, SlideyFbNotificationBroadcast.ACTION_CLICK));
        GameRunner.idle();
        Intent reopen = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, reopen.getFlags());
        assertFalse(reopen.hasExtra(SlideyFbNotificationBroadcast.TEXT_EXTRA_KEY));
        game.newIntent(reopen); // singleTask: the running game takes it
        assertSame(reopen, game.get().getIntent());
    }

    @Test
    public void pushOpensNothingWhenDismissedOrBeforeTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.activityClass = null; // a process started for the push: no game activity yet
        app.sendBroadcast(pushIntent(app, SlideyFbNotificationBroadcast.ACTION_CLICK));
        GameRunner.idle();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        GameRunner.startGame();
        app.sendBroadcast(pushIntent(app, SlideyFbNotificationBroadcast.ACTION_DISMISS));
        GameRunner.idle();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    private static Intent pushIntent(Context context, int action) {
        return new Intent(context, SlideyFbNotificationBroadcast.class)
                .putExtra(SlideyFbNotificationBroadcast.ACTION_EXTRA_KEY, action);
    }

    /** Records what the activity hands the Unity player (the stand-in accepts it silently). */
    static class RecordingPlayer extends UnityPlayer {
        final List<String> calls = new ArrayList<>();

        RecordingPlayer(UnityPlayerActivity activity) {
            super(activity, activity);
        }

        @Override
        public void pause() {
            calls.add("pause");
        }

        @Override
        public void resume() {
            calls.add("resume");
        }

        @Override
        public void destroy() {
            calls.add("destroy");
        }

        @Override
        public void newIntent(Intent intent) {
            calls.add("newIntent");
        }

        @Override
        public void windowFocusChanged(boolean hasFocus) {
            calls.add("focus " + hasFocus);
        }

        @Override
        public boolean injectEvent(KeyEvent event) {
            calls.add("key");
            return true;
        }

        @Override
        public boolean injectEvent(MotionEvent event) {
            calls.add("touch");
            return true;
        }
    }
}
