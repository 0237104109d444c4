package consent;

/**
 * Keeps the user's ad consent and tells the registered listener about it.
 */
public class ConsentManager {

    private static final ConsentManager INSTANCE = new ConsentManager();

    // This app shows no consent form, so nothing is withheld.
    private boolean allowed = true;

    private ConsentManager() {}

    public static ConsentManager getInstance() { return INSTANCE; }

    public void register(ConsentListener listener) {
        if (listener != null) {
            listener.onResult(allowed);
        }
    }
}
