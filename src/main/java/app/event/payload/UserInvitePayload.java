/*
 * Reports a user id with a new-user marker kept as a string.
 */
package app.event.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInvitePayload extends EventPayload {
    private final String uid;
    private final String in_new_user;

    public UserInvitePayload(String uid, String in_new_user) {
        this.uid = uid;
        this.in_new_user = in_new_user;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            // in_new_user stays a string, not a boolean; a null value drops the key.
            json.put("in_new_user", in_new_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
