package offerwall;

/**
 * Callback that receives offer wall errors as a message string.
 */
public interface ErrorListener {

    void onOfferWallError(String error);
}
