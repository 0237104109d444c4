package space.lattice1935.thoughts.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.graph.PostListLoader;
import app.graph.ProfileLoader;

/**
 * J7 Facebook login: scspace_hasLoginFrb / loginByFb / getTokenFb through DorlebexAds to FacebookLogin on the
 * Facebook stand-in. Unity's object and method names and the JSON keys are hidden (""), so the login answer's keys
 * collapse into one: {"": last value put}.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    @Before
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void signedInAccountLogsInAndItsTokenIsKept() {
        UnityPlayerActivity game = GameRunner.startGame().get();
        AccessToken.setCurrentAccessToken(new AccessToken("tok-7", "1007", "Ann"));
        assertTrue(game.scspace_hasLoginFrb());

        game.scspace_loginByFb();
        GameRunner.idle();
        // onLogin (success, name, token: the token is the last value under "") and then the /me profile
        assertEquals(Arrays.asList("||{\"\":\"tok-7\"}", "||{\"id\":\"1007\",\"name\":\"Ann\"}"),
                GameRunner.takeUnityMessages());

        assertEquals("tok-7", game.scspace_getTokenFb());
        GameRunner.idle();
        assertEquals(Collections.singletonList("||{\"id\":\"1007\",\"name\":\"Ann\"}"), GameRunner.takeUnityMessages());
    }

    @Test
    public void withoutAccountLoginEndsCancelled() {
        UnityPlayerActivity game = GameRunner.startGame().get();
        assertFalse(game.scspace_hasLoginFrb());

        game.scspace_loginByFb();
        GameRunner.idle();
        // onError("cancel", ""): success false, reason, message, all under "" -> the message ""
        assertEquals(Collections.singletonList("||{\"\":\"\"}"), GameRunner.takeUnityMessages());

        // the activity result goes on to FacebookLogin; the stand-in's callback manager owns none, so nothing follows
        game.onActivityResult(64206, Activity.RESULT_CANCELED, new Intent());
        game.scspace_getTokenFb();
        GameRunner.idle();
        assertEquals(Collections.emptyList(), GameRunner.takeUnityMessages());
    }

    // The Graph loaders answer their listener with null when a request fails (no account: no JSON in the answer).
    @Test
    public void failedGraphRequestsReachTheLoadersListeners() {
        List<Object> answers = new ArrayList<>();
        GraphRequest.newGraphPathRequest(null, "me/posts", new PostListLoader(answers::add).getRequestCallback()).executeAsync();
        GraphRequest.newGraphPathRequest(null, "me", new ProfileLoader(answers::add).getRequestCallback()).executeAsync();
        GameRunner.idle();
        assertEquals(Arrays.asList(null, null), answers);
    }
}
