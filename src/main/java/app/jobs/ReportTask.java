/*
 * Common state for the reporting tasks: the session-id keys to match, the payload, and the
 * timestamp handed to the sessions.
 */
package app.jobs;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class ReportTask extends BaseTask {

    protected final HashSet<String> keys;

    protected final JSONObject data;

    protected final long timestamp;

    public ReportTask(final JsonSource source, final HashSet<String> keys, final JSONObject data, final long timestamp) {
        super(source);
        // Copying the set means later changes to the caller's set do not change which sessions
        // this task reaches.
        this.keys = new HashSet<String>(keys);
        this.data = data;
        this.timestamp = timestamp;
    }
}
