/*
 * Callback pair for progress updates and completion.
 */
package app.ad.view;

public interface ProgressListener {
    void onProgress(int progress);
    void onFinish();
}
