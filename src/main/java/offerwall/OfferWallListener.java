package offerwall;

/**
 * Callback told when an offer wall opens or closes, given its placement id.
 */
public interface OfferWallListener {

    void onOfferWallOpened(String placementId);

    void onOfferWallClosed(String placementId);
}
