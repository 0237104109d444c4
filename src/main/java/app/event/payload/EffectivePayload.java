package app.event.payload;

import org.json.JSONObject;

/**
 * Marks the user as effective; the event type says it all, so it carries no data.
 */
public class EffectivePayload extends EventPayload {

    public EffectivePayload() {
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }
}
