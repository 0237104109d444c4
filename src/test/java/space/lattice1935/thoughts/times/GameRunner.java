package space.lattice1935.thoughts.times;

import android.content.Intent;
import com.unity3d.player.UnityPlayer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import keystorestub.AndroidKeyStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the game as Android does (App, the launcher, the activity it opens) for the job tests. */
public final class GameRunner {
    private GameRunner() {
    }

    /** Runs the launcher, then the game activity it opens, resumed, with Unity's inbox emptied. */
    public static ActivityController<UnityPlayerActivity> startGame() {
        AndroidKeyStoreProvider.install();
        waitForIdFetch();
        ActivityController<AppActivity> launcher = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(launcher.get()).getNextStartedActivity();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        idle();
        UnityPlayer.sentMessages.clear();
        return game;
    }

    /** Waits for App's advertising-id thread to end (it sets the flag last), as a device's launcher
     * would: its id is saved under the same hidden key as other values that the game start reads. */
    public static boolean waitForIdFetch() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == App.class) {
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return App.isfetchedIDFA;
    }

    /** Lets the main looper run what is due now. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The messages Unity received since the last call, each as "object|method|message". */
    public static List<String> takeUnityMessages() {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.sentMessages) {
            for (String[] message : UnityPlayer.sentMessages) {
                out.add(String.join("|", message));
            }
            UnityPlayer.sentMessages.clear();
        }
        return out;
    }
}
