package listeners;

/** Receives the values of a {@link Subscribable}. */
public interface Listener<T> {

    void onEvent(T value);
}
