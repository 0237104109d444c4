package app.event.payload;

import org.json.JSONObject;

/**
 * The data of one reported event; ReportQueue puts {@link #toJson()} into the batch it posts.
 */
public abstract class EventPayload {

    public abstract JSONObject toJson();
}
