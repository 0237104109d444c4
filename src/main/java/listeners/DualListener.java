package listeners;

/**
 * Receives Q values as a Listener and also accepts subscribers for R values.
 */
public interface DualListener<Q,R> extends Subscribable<R>,Listener<Q> {
}
