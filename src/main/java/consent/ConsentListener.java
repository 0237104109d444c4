package consent;

public interface ConsentListener {

    /**
     * The user's consent is known.
     * @param allowed whether ads may use the user's data
     */
    void onResult(boolean allowed);
}
