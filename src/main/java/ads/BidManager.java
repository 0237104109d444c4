/*
 * Runs a price-ordered bid waterfall over rewarded ad adapters and keeps up to three loaded bids
 * for display. applyConfig stores network credentials that parseBids then passes into each
 * adapter, so it must run first. parseBids sorts the bids by highest price first and starts
 * loadNextBatch, which requests them three at a time. Each success or error reaches bidListener,
 * which collects winners in readyAds and starts the next batch once a whole batch has reported and
 * fewer than three bids are ready. showReady shows the best ready bid, and its onShown event
 * restarts loading from the top of the list.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import ad.AdListener2;
import ad.BaseInterstitial;
import app.util.AppContext;
import ads.control.BidListener;
import ads.control.TimedBid;
import app.crypto.XorCipher;
import ads.network.AdflyLoadingRewardAdapter;
import ads.network.BigoLoadingRewardAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidManager {

    private final String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Created once, under the class lock, in getInstance.
     */
    private static BidManager instance;

    /**
     * Filled by applyConfig and null until then. A key missing from the map also sets its field to
     * null.
     */
    private String adflyAppKey = null;
    private String adflyAppSecret = null;
    private String placementIdC = null;
    private String placementIdD = null;
    private String placementIdE = null;
    private String placementIdF = null;
    private String bigoAppId = null;
    private String placementIdH = null;

    private AdListener2 adListener = null;
    /**
     * All parsed bids, highest price first. index walks this list batch by batch.
     */
    private List<TimedBid> bidAds = new ArrayList<>();
    /**
     * Bids that reported success, best first, capped at maxReady.
     */
    private List<TimedBid> readyAds = new ArrayList<>();

    /**
     * Start of the next batch, and also the number of finished results onBidFinished waits for.
     */
    private int index = 0;
    private final int batchSize = 3;
    private final int maxReady = 3;
    private int finishedCount = 0;

    private BidManager() {

        adListener = new AdListener2() {
            @Override
            public void onRewarded(BaseInterstitial interstitial) {
                if (listener != null) {
                    listener.onRewarded(interstitial);
                }
            }

            @Override
            public void onClicked(BaseInterstitial interstitial) {
                if (listener != null) {
                    listener.onClicked(interstitial);
                }
            }

            @Override
            public void onClosed(BaseInterstitial interstitial) {
                if (listener != null) {
                    listener.onClosed(interstitial);
                }
            }

            @Override
            public void onShown(BaseInterstitial interstitial) {
                if (listener != null) {
                    listener.onShown(interstitial);
                }
                // Resetting before loading makes the new cycle start at the top bid. Bids that are
                // already ready are counted as finished, not requested again.
                reset();
                // load new..
                loadNextBatch();
            }
        };
    }

    public static BidManager getInstance() {
        if (instance == null) {
            synchronized (BidManager.class) {
                if (instance == null) {
                    instance = new BidManager();
                }
            }
        }
        return instance;
    }

    /**
     * May be null, in which case adapter events are dropped.
     */
    private AdListener2 listener;

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * A null map leaves earlier values in place.
     */
    public void applyConfig(Map<String, String> props) {
        if (props != null) {
            adflyAppKey = props.get(XorCipher.xorToString(new byte[]{}, ""));
            adflyAppSecret = props.get(XorCipher.xorToString(new byte[]{}, ""));
            placementIdC = props.get(XorCipher.xorToString(new byte[]{}, ""));
            placementIdD = props.get(XorCipher.xorToString(new byte[]{}, ""));
            placementIdE = props.get(XorCipher.xorToString(new byte[]{}, ""));
            placementIdF = props.get(XorCipher.xorToString(new byte[]{}, ""));
            bigoAppId = props.get(XorCipher.xorToString(new byte[]{}, ""));
            placementIdH = props.get(XorCipher.xorToString(new byte[]{}, ""));
        }
    }

    public void parseBids(JSONArray items) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try {

            // readyAds is not cleared, so bids loaded under an earlier config stay showable.
            bidAds.clear();
            reset();
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.optJSONObject(i);

                // A non-string value throws ClassCastException, which aborts the rest of the
                // parse. Bids added before it stay in the list but are neither sorted nor loaded.
                String placementId = (String) obj.opt(XorCipher.xorToString(new byte[]{}, ""));
                Object priceValue = obj.opt(XorCipher.xorToString(new byte[]{}, ""));
                double price = 0;
                if (priceValue != null) {
                    // A missing price becomes 0, and a non-numeric one aborts the parse the same
                    // way.
                    price = Double.parseDouble(priceValue.toString());
                }
                String network = (String) obj.opt(XorCipher.xorToString(new byte[]{}, ""));

                TimedBid bid = null;

                if (XorCipher.xorToString(new byte[]{}, "").equals(network)) {
                    bid = new BigoLoadingRewardAdapter(AppContext.getContext(), network, bigoAppId, placementId, price);
                } else if (XorCipher.xorToString(new byte[]{}, "").equals(network)) {
                    bid = new AdflyLoadingRewardAdapter(AppContext.getContext(), network, adflyAppKey, adflyAppSecret, placementId, price);
                }
                // An unknown network leaves bid null, so the item is skipped but still logged.
                if (bid != null) {
                    bid.setListener(adListener);
                    bid.setBidListener(bidListener);
                    bidAds.add(bid);
                }

                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + network + XorCipher.xorToString(new byte[]{}, "") + placementId + XorCipher.xorToString(new byte[]{}, "") + price);
            }

            sortByPrice(bidAds);
            loadNextBatch();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sortByPrice(List<TimedBid> bidAds) {
        if (bidAds != null && bidAds.size() > 0) {
            // Collections.sort is stable, so equal prices keep their JSON order. For example, with
            // a=1.5 and b=2.0 the offset is 0.5, the result is 1, and b sorts first.
            Collections.sort(bidAds, new Comparator<TimedBid>() {
                @Override
                public int compare(TimedBid a, TimedBid b) {
                    // a higher price goes first
                    double offset = b.getPrice() - a.getPrice();
                    if (offset < 0f) {
                        return -1;
                    } else if (offset > 0f) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    private BidListener bidListener = new BidListener() {
        @Override
        public void onBidSuccess(TimedBid timedBid) {
            Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + timedBid.getNetwork() + XorCipher.xorToString(new byte[]{}, "") + timedBid.getPrice());
            readyAds.add(timedBid);

            sortByPrice(readyAds);
            if (readyAds.size() > maxReady) {
                // Keeps the three best. For example, with 3, 2 and 1 ready and a 4 arriving, the
                // sorted list 4, 3, 2, 1 is cut to 4, 3, 2.
                readyAds = readyAds.subList(0, maxReady);
            }
            onBidFinished();
        }

        @Override
        public void onBidError(int code, String message) {
            Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + code + XorCipher.xorToString(new byte[]{}, "") + message);
            onBidFinished();
        }
    };

    private void onBidFinished() {
        finishedCount++;
        // Example with 7 bids: results 1 to 3 bring finishedCount to 3, which equals index 3, so
        // bids 3 to 5 are requested. Three more results start bid 6, and then reset is called.
        // After that, finishedCount rises above index 0, so no further batch starts until onShown
        // or parseBids resets the counters.
        if (finishedCount == index && readyAds.size() < maxReady) {
            loadNextBatch();
        }
    }

    // Requests the next batch of bids that aren't ready yet.
    public void loadNextBatch() {
        if (bidAds != null && bidAds.size() > 0) {
            // The comparison is strict, so with exactly 3 bids, 3 > 3 is false and all of them go
            // through the final branch.
            if (bidAds.size() > index + batchSize) {
                for (int i = index; i < index + batchSize; i++) {
                    if (!bidAds.get(i).isReady()) {
                        bidAds.get(i).startRequest();
                    } else {
                        // Counting a ready bid as finished lets a batch of already-loaded bids
                        // still reach index.
                        finishedCount++;
                    }
                }
                index += batchSize;
            } else {
                for (int i = index; i < bidAds.size(); i++) {
                    TimedBid b = bidAds.get(i);
                    if (!b.isReady()) {
                        b.startRequest();
                    }
                }
                // Bids requested in this branch are not counted against index, since the counters
                // go back to zero here.
                reset();
            }
        }
    }

    private void reset() {
        index = 0;
        finishedCount = 0;
    }

    public boolean hasReady() {
        return readyAds.size() > 0;
    }

    public boolean hasBids() {
        return bidAds.size() > 0;
    }

    /**
     * Shows the highest-priced ready bid and removes it from readyAds. Nothing happens when
     * readyAds is empty.
     */
    public void showReady(Activity activity, String pos) {
        if (readyAds.size() > 0) {
            TimedBid b = readyAds.get(0);
            b.show(activity, pos);
            readyAds.remove(b);
        }
    }
}
