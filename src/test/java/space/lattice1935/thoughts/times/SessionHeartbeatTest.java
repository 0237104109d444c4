package space.lattice1935.thoughts.times;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import com.dorlebex.sdk.api.structure.SdkConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionHeartbeatTest {
    // J18: SessionTracker's heartbeat every 30 s and the session end go to the analytics stand-in. The tracker starts
    // once per process on the Application of that start, so this class holds this one test (each class has its own JVM).
    @Test
    public void sessionHeartbeatAndEndAreReported() {
        org.robolectric.android.controller.ActivityController<UnityPlayerActivity> game = GameRunner.startGame();
        assertSame(RuntimeEnvironment.getApplication(), SdkConfig.getApplication());
        FirebaseAnalytics.loggedEvents.clear();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(sessionValues().get(0) >= 30000);
        game.pause().stop();
        assertTrue(sessionValues().size() >= 2);
    }

    private static List<Integer> sessionValues() {
        List<Integer> out = new ArrayList<>();
        synchronized (FirebaseAnalytics.loggedEvents) {
            for (Object[] e : FirebaseAnalytics.loggedEvents) {
                if (e[2] instanceof Bundle && ((Bundle) e[2]).containsKey("value")) {
                    out.add(((Bundle) e[2]).getInt("value"));
                }
            }
        }
        return out;
    }

}
