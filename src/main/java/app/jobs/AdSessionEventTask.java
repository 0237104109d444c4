/*
 * Passes a stored JSON payload, as text, to the ad sessions whose ids are in the task's key set,
 * then signals the listener. doInBackground returns the payload's string form. onPostExecute hands
 * it to notifyListener, which calls publisher method a on each matching session with the captured
 * timestamp before the base class signals completion.
 */
package app.jobs;

import com.iab.omid.library.pubnativenet.adsession.a_2;

import java.util.HashSet;

import org.json.JSONObject;

import session.AdSessionRegistry;

public class AdSessionEventTask extends ReportTask {

    public AdSessionEventTask(final JsonSource source, final HashSet<String> keys, final JSONObject data,
            final long timestamp) {
        super(source, keys, data, timestamp);
    }

    private void notifySessions(final String eventName) {
        final AdSessionRegistry registry = AdSessionRegistry.getInstance();

        // Without a registry instance no session is notified, but the listener is still signalled
        // afterwards.
        if (registry != null) {
            for (final a_2 session : registry.getAdSessions()) {
                if (keys.contains(session.getAdSessionId())) {
                    session.getAdSessionStatePublisher().a(eventName, timestamp);
                }
            }
        }
    }

    protected String doWork(final Object... params) {
        return data.toString();
    }

    @Override
    protected void notifyListener(final String value) {
        notifySessions(value);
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
