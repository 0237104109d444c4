/*
 * Runs queued tasks one at a time. enqueue registers itself as the task's listener and starts the
 * task only when nothing is running. onTaskFinished clears the current task and polls the next.
 * The single-thread pool keeps the background work serial as well.
 */
package app.jobs;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialTaskExecutor implements BaseTask.TaskCallback {

    private final ArrayDeque<BaseTask> queue = new ArrayDeque<BaseTask>();

    private BaseTask current = null;

    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue);

    /**
     * On an empty queue poll yields null, which leaves current null so the next enqueue starts at
     * once.
     */
    private void runNext() {
        current = queue.poll();

        if (current != null) {
            current.runOn(executor);
        }
    }

    @Override
    public void onTaskFinished(final BaseTask task) {
        current = null;
        runNext();
    }

    public void enqueue(final BaseTask task) {
        task.setListener(this);
        queue.add(task);

        if (current == null) {
            runNext();
        }
    }
}
