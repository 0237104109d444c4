/*
 * Reports an event name together with a second string under "event_name_string".
 */
package app.event.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class StringPayload extends EventPayload {
    private final String event_name;
    private final String event_name_string;

    public StringPayload(String event_name, String event_name_string) {
        this.event_name = event_name;
        this.event_name_string = event_name_string;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event_name", event_name);
            // A null for either field drops that key, because org.json put removes it.
            json.put("event_name_string", event_name_string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
