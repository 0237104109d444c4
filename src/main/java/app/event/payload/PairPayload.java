/*
 * Reports an event name with JSON text that is sent as a plain string.
 */
package app.event.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class PairPayload extends EventPayload {
    private final String event_name;
    private final String json_string;

    public PairPayload(String event_name, String json_string) {
        this.event_name = event_name;
        this.json_string = json_string;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event_name", event_name);
            // The text is not parsed, so the server receives it as an escaped string value, not as
            // a nested object.
            json.put("json_string", json_string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
