/*
 * Singleton around the Facebook LoginManager. The constructor registers one callback, login starts
 * a read-permission login on AppState.activity, and that activity must forward its results through
 * onActivityResult for the callback to run. On success the token is saved through AndroidUtils and
 * MeFetcher fetches the profile. The listener then gets onLogin followed by onProfile, or onError
 * with the reason "profile", "cancel" or "error". Results go to the listener of the last login
 * call, and fetchProfile reuses that listener.
 */
package auth.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Collections;

import app.AppState;
import app.crypto.XorCipher;
import app.device.AndroidUtils;
import app.share.MeFetcher;

/**
 * Facebook login: signs in through the LoginManager on the current activity, keeps the token where the game reads it
 * (scspace_getTokenFb) and fetches the profile (/me).
 */
public class FacebookLogin {
    private static final String TAG = "FacebookLogin";
    private static final String PERMISSION = "public_profile";
    private static final String NAME_FIELD = "name";
    private static final FacebookLogin instance = new FacebookLogin();

    /**
     * The registered login callback only runs when this manager is handed the activity result
     * through onActivityResult.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Each login call overwrites this, and the async callbacks read it when they complete, so a
     * later login receives the results of an earlier one still in flight.
     */
    private FacebookLoginListener listener;

    private FacebookLogin() {
        // The singleton is built once, so this one callback serves every login.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                final AccessToken token = result.getAccessToken();
                // The token is saved before the profile request, so it is kept even when the
                // profile fetch fails.
                saveToken(token);
                MeFetcher.fetchMe(new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Read once into a local so the null check and the calls below use the
                        // same listener.
                        FacebookLoginListener l = listener;
                        if (l == null) {
                            return;
                        }
                        JSONObject profile = response.getJSONObject();
                        // A response with no error but no JSON body still counts as a profile
                        // failure, with an empty message.
                        if (response.getError() != null || profile == null) {
                            l.onError("profile", response.getError() != null ? response.getError().getErrorMessage() : "");
                            return;
                        }
                        // onLogin comes only after a good profile fetch, with the name taken from
                        // the "name" field of the profile.
                        l.onLogin(profile.optString(NAME_FIELD), token.getToken());
                        l.onProfile(profile);
                    }
                });
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onError("cancel", "");
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) {
                    listener.onError("error", error.getMessage());
                }
            }
        });
    }

    public static FacebookLogin getInstance() {
        return instance;
    }

    public void login(FacebookLoginListener listener) {
        this.listener = listener;
        // A live activity is needed to start the login; without one the listener is told at once
        // and nothing starts.
        Activity activity = AppState.activity;
        if (activity == null) {
            if (listener != null) {
                listener.onError("error", "no activity");
            }
            return;
        }
        // The result comes back later through the callback registered in the constructor.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList(PERMISSION));
    }

    public boolean isLoggedIn() {
        // This reflects the SDK's current token, not whether saveToken stored one.
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Saves the current token again and fetches the profile for the listener of the last login.
     */
    public void fetchProfile() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            // With no current token nothing happens and the listener is not called.
            return;
        }
        saveToken(token);
        MeFetcher.fetchMe(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                FacebookLoginListener l = listener;
                // Unlike the login path, a failed profile fetch here is dropped without calling
                // onError.
                if (l != null && response.getError() == null && response.getJSONObject() != null) {
                    l.onProfile(response.getJSONObject());
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void saveToken(AccessToken token) {
        // Saving uses AppState.activity as the context; without it, or without a token, the token
        // is only logged as not saved.
        if (AppState.activity == null || token == null) {
            Log.w(TAG, "token not saved");
            return;
        }
        // the key scspace_getTokenFb reads
        AndroidUtils.saveString(AppState.activity, XorCipher.xorToString(new byte[]{}, ""), token.getToken());
    }
}
