/*
 * Sends a key together with a JSON object nested intact under "dataJson".
 */
package app.event.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload extends EventPayload {
    private final String send_key;
    private final JSONObject dataJson;

    public JsonPayload(String send_key, JSONObject dataJson) {
        this.send_key = send_key;
        this.dataJson = dataJson;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("send_key", send_key);
            // Stored as a nested object, not a string; a null dataJson drops the key.
            json.put("dataJson", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
