/*
 * Interface for receiving a single string result; AppState keeps one instance of it.
 */
package callback;

public interface Callback {
    void onResult(String value);
}
