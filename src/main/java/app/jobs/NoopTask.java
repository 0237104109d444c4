/*
 * Clears the shared source's data in the background and yields null, so no stored payload remains
 * to compare against.
 */
package app.jobs;

public class NoopTask extends BaseTask {

    public NoopTask(final JsonSource source) {
        super(source);
    }

    protected String doWork(final Object... params) {
        source.setData(null);
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(final Object[] params) {
        return doWork(params);
    }
}
