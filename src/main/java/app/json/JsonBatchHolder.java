/*
 * Holds a shared JSONObject that tasks read and replace through the JsonSource interface. Each
 * public change is wrapped in a task and enqueued on the serial executor instead of running on the
 * caller's thread, so changes apply in the order they were submitted.
 */
package app.json;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

import app.jobs.AdSessionEventTask;
import app.jobs.AdSessionUpdateTask;
import app.jobs.BaseTask;
import app.jobs.NoopTask;
import app.jobs.SerialTaskExecutor;

import org.json.JSONObject;

public class JsonBatchHolder
    implements BaseTask.JsonSource
{
    /**
     * Starts as null and stays null until setData assigns it.
     */
    private JSONObject json;
    private final SerialTaskExecutor executor;

    public JsonBatchHolder( SerialTaskExecutor executor )
    {
        this.executor = executor;
    }

    @VisibleForTesting
    @Override
    public JSONObject getData()
    {
        return json;
    }

    @VisibleForTesting
    @Override
    public void setData( JSONObject json )
    {
        this.json = json;
    }

    public void addEntries( JSONObject sessionEvents, HashSet<String> sessionIds, long timestamp )
    {
        executor.enqueue( new AdSessionEventTask( this, sessionIds, sessionEvents, timestamp ) );
    }

    public void reset()
    {
        // Reset is queued like the other changes, so it runs only after any additions or removals
        // that were enqueued earlier.
        executor.enqueue( new NoopTask( this ) );
    }

    public void removeEntries( JSONObject removeEntries, HashSet<String> sessionIds, long timeToRemove )
    {
        executor.enqueue( new AdSessionUpdateTask( this, sessionIds, removeEntries, timeToRemove ) );
    }
}
