package ads.control;

/**
 * Callback for competitive bid outcomes.
 */
public interface BidListener {
    void onBidSuccess(TimedBid ad);

    void onBidError(int code, String message);
}
