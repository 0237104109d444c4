/*
 * Adds nothing, so each inherited lifecycle hook stays a no-op.
 */
package space.lattice1935.thoughts.times;

public class DefaultActivityLifecycleAdapter extends ActivityLifecycleAdapter {

}
