/*
 * Pushes a JSON payload to matching ad sessions only when it differs from what the shared source
 * holds. doWork compares the payload with source.getData() through JsonDiffer. If nothing changed
 * it returns null; otherwise it stores the payload in the source and returns its string form.
 * notifyListener skips the sessions for a null or empty result but always calls the base method,
 * so the executor still moves on to its next task.
 */
package app.jobs;

import android.text.TextUtils;

import com.iab.omid.library.pubnativenet.adsession.a_2;

import java.util.HashSet;

import json.JsonDiffer;

import org.json.JSONObject;

import session.AdSessionRegistry;

public class AdSessionUpdateTask extends ReportTask {

    public AdSessionUpdateTask(final JsonSource source, final HashSet<String> keys, final JSONObject data,
            final long timestamp) {
        super(source, keys, data, timestamp);
    }

    private void notifySessions(final String deltaJsonString) {
        final AdSessionRegistry registry = AdSessionRegistry.getInstance();

        if (registry != null) {
            for (final a_2 session : registry.getAdSessions()) {
                if (keys.contains(session.getAdSessionId())) {
                    session.getAdSessionStatePublisher().b(deltaJsonString,
                            timestamp);
                }
            }
        }
    }

    protected String doWork(final Object... params) {
        if (JsonDiffer.isUnchanged(data, source.getData())) {
            return null;
        }

        // Storing the payload before returning makes the next update task compare against it, so
        // an identical payload that follows is not sent again.
        source.setData(data);
        return data.toString();
    }

    @Override
    protected void notifyListener(final String value) {
        if (!TextUtils.isEmpty(value)) {
            notifySessions(value);
        }

        super.notifyListener(value);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(final Object[] params) {
        return doWork(params);
    }

    @Override
    protected void onPostExecute(final Object value) {
        notifyListener((String) value);
    }
}
