/*
 * Supplies do-nothing hooks for app start and activity pause and resume, for subclasses to
 * override.
 */
package space.lattice1935.thoughts.times;

import android.app.Activity;

public class ActivityLifecycleAdapter {
    public void onAppInit(App app) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

}
