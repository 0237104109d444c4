package space.lattice1935.thoughts.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.unity3d.player.UnityPlayer;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start as Android runs it: App, the launcher, then the game activity it opens. Prints what Unity received. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndOpensTheGame() {
        ActivityController<AppActivity> launcher = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(launcher.get()).getNextStartedActivity();
        assertNotNull(next);
        ResolveInfo target = launcher.get().getPackageManager().resolveActivity(next, 0);
        assertEquals(UnityPlayerActivity.class.getName(), target.activityInfo.name);
        assertTrue(launcher.get().isFinishing());

        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        game.pause().stop().destroy();
        for (String[] message : UnityPlayer.sentMessages) {
            System.out.println("Unity received: " + String.join(" | ", message));
        }
    }
}
