/*
 * Pairs an event name with an int count for reporting.
 */
package app.event.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCountPayload extends EventPayload {
    private final String event_name;
    private final int event_count;

    public EventCountPayload(String event_name, int event_count) {
        this.event_name = event_name;
        this.event_count = event_count;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event_name", event_name);
            // A null event_name drops that key; the count is always written, including 0 or a
            // negative value.
            json.put("event_count", event_count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
