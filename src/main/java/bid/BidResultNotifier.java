/*
 * Process-wide broadcaster that hands each batch of bid results to every registered callback.
 */
package bid;

import java.util.ArrayList;
import java.util.List;

public class BidResultNotifier {
    /**
     * volatile lets the double-checked lazy init in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BidResultNotifier instance = null;
    /**
     * Static and guarded by locking on this list itself.
     */
    private static final List<Callback> listeners = new ArrayList<>();

    public interface Callback {
        void onResult(List<HBResultData> list);
    }

    private BidResultNotifier() {
    }

    public static BidResultNotifier getInstance() {
        if (instance == null) {
            synchronized (BidResultNotifier.class) {
                if (instance == null) {
                    instance = new BidResultNotifier();
                }
            }
        }
        return instance;
    }

    public void addListener(Callback callback) {
        synchronized (listeners) {
            // Registering the same callback twice has no effect.
            if (!listeners.contains(callback)) {
                listeners.add(callback);
            }
        }
    }

    public void removeListener(Callback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    public void notifyListeners(List<HBResultData> result) {
        ArrayList<Callback> listeners;
        synchronized (BidResultNotifier.listeners) {
            // Snapshot under the lock, then call outside it, so a callback may add or remove
            // listeners without a ConcurrentModificationException or blocking other threads.
            listeners = new ArrayList<>(BidResultNotifier.listeners);
        }
        for (Callback listener : listeners) {
            listener.onResult(result);
        }
    }
}
