/*
 * Reports an event name with an optional map of values, each converted to a JSON value.
 */
package app.event.payload;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapPayload extends EventPayload {
    private final String event_name;
    private final Map<String, Object> dataMap;

    public MapPayload(String event_name, Map<String, Object> dataMap) {
        this.event_name = event_name;
        this.dataMap = dataMap;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event_name", event_name);
            // A null map leaves dataMap out entirely, while an empty map gives {}.
            if (dataMap != null) {
                JSONObject data = new JSONObject();
                for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                    // JSONObject.wrap turns null into JSON null and converts maps, collections and
                    // arrays. A value it cannot convert comes back as null, and put then drops
                    // that key.
                    data.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                }
                json.put("dataMap", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
