/*
 * Base for the queued jobs. It holds the shared JsonSource that tasks read and write, and a single
 * TaskCallback that notifyListener calls once a task's result reaches onPostExecute. runOn starts
 * the task on a given executor rather than on AsyncTask's default one.
 */
package app.jobs;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public abstract class BaseTask extends AsyncTask {

    public interface JsonSource {

        JSONObject getData();

        void setData(JSONObject data);
    }

    public interface TaskCallback {

        void onTaskFinished(BaseTask task);
    }

    protected final JsonSource source;

    private TaskCallback listener;

    public BaseTask(final JsonSource source) {
        this.source = source;
    }

    /**
     * The result value is not passed on; the callback receives only the task.
     */
    protected void notifyListener(final String value) {
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }

    public void runOn(final ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    public void setListener(final TaskCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(final Object value) {
        notifyListener((String) value);
    }
}
