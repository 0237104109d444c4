package space.lattice1935.thoughts.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import app.overlay.OverlayWebView;
import app.overlay.TouchOverlayLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** J23-J29: encrypt/decrypt, vibration, web overlay, share and copy, feedback e-mail, store links, UI helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelperJobsTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity game;

    @Before
    public void startGame() {
        controller = GameRunner.startGame();
        game = controller.get();
    }

    // J23: the keystore key's alias is a hidden string, so the key spec is refused; Unity gets "" and the error is reported.
    @Test
    public void encryptAndDecryptReturnEmptyAndReportTheKeystoreError() {
        int before = FirebaseCrashlytics.getInstance().recordedExceptions.size();
        assertEquals("", game.scspace_encryptedString("save", "hello", "2"));
        assertEquals("", game.scspace_decryptedString("save", "not encrypted", "2"));
        assertEquals(List.of("savejava.lang.IllegalArgumentException: keystoreAlias must not be empty",
                "savejava.lang.IllegalArgumentException: keystoreAlias must not be empty"), cryptoErrors(before));
        // Empty text is not decrypted at all.
        assertEquals("", game.scspace_decryptedString("save", "", "2"));
        assertEquals(2, cryptoErrors(before).size());
    }

    // J24: one shot on a worker thread; an amplitude over 255 is clamped (VibrationEffect would refuse it).
    @Test
    public void vibrateOnceThenCancel() throws InterruptedException {
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        game.scspace_startvibrate(300, 1000);
        for (int i = 0; i < 100 && !shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        game.scspace_endvibrate();
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    // J25: bounds, URL, update, visibility, script, and the page events back to Unity.
    @Test
    public void webOverlayLoadsShowsRunsScriptAndReportsPages() {
        ViewGroup overlay = overlay();
        game.scspace_viewWebActivate(10, 20, 30, 40);
        assertEquals(20, overlay.getPaddingTop());
        assertEquals(40, overlay.getPaddingBottom());
        game.scspace_viewWebFadingUrl(1, "https://example.com/a");
        OverlayWebView web = (OverlayWebView) overlay.getChildAt(0);
        ShadowWebView shadowWeb = Shadow.extract(web);
        assertEquals("https://example.com/a", shadowWeb.getLastLoadedUrl());

        game.scspace_viewWebUpdateUrl(1, "https://example.com/b", true);
        assertEquals("https://example.com/b", shadowWeb.getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        game.scspace_viewWebVisibility(0);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        game.scspace_viewWebVisibility(1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        game.scspace_jsCodeToViewWeb("start()");
        assertEquals("start()", shadowWeb.getLastEvaluatedJavascript());

        shadowWeb.getWebViewClient().onPageFinished(web, "https://example.com/b");
        // The update answers {url, id, known} under the hidden key "", so the last value stands.
        assertEquals(List.of("||{\"\":true}", "||https://example.com/b"), GameRunner.takeUnityMessages());
    }

    // J25: the overlay takes a touch only inside a hotspot; other touches go on to the views below.
    @Test
    public void overlayTakesTouchesOnlyInsideHotspots() {
        TouchOverlayLayout overlay = overlay();
        game.scspace_viewWebFadingUrl(2, "https://example.com/c");
        game.scspace_viewWebShadeEnv(7, 100, 50, 10, 20); // id 7, 100 x 50 at (10, 20)
        assertTrue(overlay.onInterceptTouchEvent(down(50, 40)));
        assertFalse(overlay.onInterceptTouchEvent(down(500, 500)));
    }

    // J26: the chooser gets the text; after the share timer, the next resume tells Unity once.
    @Test
    public void shareOpensChooserAndTheResultReachesUnityOnce() {
        game.scspace_gongxiang("{\"filePath\":\"join me\"}");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ShareUtils.REQUEST_SHARE, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent share = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("join me", share.getStringExtra(""));

        controller.pause();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        controller.resume();
        controller.pause().resume();
        assertEquals(1, Collections.frequency(GameRunner.takeUnityMessages(), "||true"));
    }

    // J26: copy (scspace_clone) puts the text on the clipboard and toasts the hint.
    @Test
    public void cloneCopiesTheTextAndShowsTheHint() {
        // The clipboard is asked for by its hidden name ""; give it the device's clipboard to reach the copy.
        ShadowContextImpl base = Shadow.extract(game.getBaseContext());
        base.setSystemService("", game.getSystemService(Context.CLIPBOARD_SERVICE));
        game.scspace_clone("code 42", "Copied");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    // J27: with a mail app for the (hidden) send action, the chooser opens on the address, subject and text.
    @Test
    public void feedbackOpensTheMailChooser() {
        addMailApp();
        game.scspace_feedToUs("help@example.com", "/logs/err.txt");
        Intent mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String data = mail.getData().toString();
        assertTrue(data.startsWith(Uri.encode("help@example.com") + Uri.encode("Lattice Thoughts 1.0.6")));
        assertTrue(data.contains(Uri.encode(game.getString(R.string.feedback_text))));
        assertTrue(data.contains(Uri.encode("/logs/err.txt")));
    }

    // J27 error paths: no app takes the mail -> a toast and nothing started; an empty e-mail leaves the address empty.
    @Test
    public void feedbackWithoutMailAppOrAddress() {
        game.scspace_feedToUs("help@example.com");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
        addMailApp();
        game.scspace_feedToUs("");
        Intent mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getData().toString().startsWith(Uri.encode("Lattice Thoughts 1.0.6")));
    }

    // J28: the store, market and web intents as the code builds them (the action and URL prefixes are hidden).
    @Test
    public void storeAndWebLinksStartTheBuiltIntents() {
        game.scspace_onProfileSignIn("u7");
        game.scspace_enterGp();
        assertEquals("space.lattice1935.thoughts.times", nextStarted().getData().toString());
        game.scspace_gotoGPShop("com.other.app");
        assertEquals("com.other.appe_lattice1935_thoughts_timesu7", nextStarted().getData().toString());
        game.scspace_marketEnter("com.other.app", "ref");
        assertEquals("com.other.appref", nextStarted().getData().toString());
        game.scspace_webLoad("https://example.com/x");
        Intent web = nextStarted();
        assertEquals("", web.getAction());
        assertEquals("https://example.com/x", web.getData().toString());
    }

    // J28: hasApp asks the package manager; appStart and the update open an installed app, else the update URL.
    @Test
    public void installedAppIsFoundStartedAndUpdatedTo() {
        String pkg = "com.installed.app";
        assertFalse(game.scspace_hasApp(pkg));
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        assertTrue(game.scspace_hasApp(pkg));

        game.scspace_appStart(pkg);
        assertEquals(main, nextStarted().getComponent());
        game.scspace_startAppUpdate("{\"changelog\":\"" + pkg + "\",\"url\":\"https://example.com/apk\"}");
        assertEquals(main, nextStarted().getComponent());
        game.scspace_startAppUpdate("{\"changelog\":\"com.missing.app\",\"url\":\"https://example.com/apk\"}");
        assertEquals("https://example.com/apk", nextStarted().getData().toString());
    }

    // J29: the toast, the splash fading out, and Unity messages held back until the scene is ready.
    @Test
    public void tipsSplashAndSceneFlag() {
        game.scspace_tips("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        assertEquals(1, game.mUnityPlayer.getChildCount());
        game.scspace_closeSplashPage();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, game.mUnityPlayer.getChildCount());

        UnityPlayerActivity.directorInitSuccess = false;
        game.scspace_viewWebUpdateUrl(9, "https://example.com/d", false);
        assertTrue(GameRunner.takeUnityMessages().isEmpty());
        game.scspace_seceneToInit();
        game.scspace_viewWebUpdateUrl(9, "https://example.com/d", false);
        assertEquals(List.of("||{\"\":false}"), GameRunner.takeUnityMessages());
    }

    private static List<String> cryptoErrors(int from) {
        List<Throwable> all = FirebaseCrashlytics.getInstance().recordedExceptions;
        List<String> out = new ArrayList<>();
        synchronized (all) {
            for (Throwable error : all.subList(from, all.size())) {
                if (error.getMessage() != null && error.getMessage().startsWith("save")) {
                    out.add(error.getMessage());
                }
            }
        }
        return out;
    }

    private TouchOverlayLayout overlay() {
        ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        return (TouchOverlayLayout) root.getChildAt(0);
    }

    private static MotionEvent down(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    private Intent nextStarted() {
        GameRunner.idle();
        return shadowOf(game).getNextStartedActivity();
    }

    /** A mail app answering the send action (hidden, so "") on any address. */
    private void addMailApp() {
        ComponentName mailApp = new ComponentName("com.mail.app", "com.mail.app.Compose");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter("");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("");
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
    }
}
