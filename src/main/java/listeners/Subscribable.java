package listeners;

/**
 * A source of T values that accepts listeners for T or any supertype of T.
 */
public interface Subscribable<T> {
    void subscribe(Listener<? super T> listener);
}
