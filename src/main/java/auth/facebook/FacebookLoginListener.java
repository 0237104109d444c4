package auth.facebook;

import org.json.JSONObject;

/**
 * Facebook login results: the signed-in name and token, then the profile; or why it failed.
 */
public interface FacebookLoginListener {
    void onLogin(String name, String token);

    void onProfile(JSONObject profile);

    void onError(String reason, String message);
}
