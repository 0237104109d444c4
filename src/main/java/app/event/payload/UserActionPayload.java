/*
 * Reports a user action type with the user id it applies to.
 */
package app.event.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActionPayload extends EventPayload {
    private final String action_type;
    private final String uid;

    public UserActionPayload(String action_type, String uid) {
        this.action_type = action_type;
        this.uid = uid;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("action_type", action_type);
            // A null uid drops the key instead of writing JSON null.
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
