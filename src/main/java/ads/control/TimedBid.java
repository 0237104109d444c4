/*
 * Ad bid with a fixed price and a 25-second timeout value, reporting results to a BidListener;
 * subclasses start the request in startRequest.
 */
package ads.control;

import ad.BaseInterstitial;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.crypto.XorCipher;

/**
 * Base class for bid requests with configurable timeout.
 */
public abstract class TimedBid extends BaseInterstitial {
    protected Runnable timeoutTask;
    protected final long timeoutMs = 25000L;
    protected Handler handler;
    protected double price;
    private BidListener bidListener;

    public abstract void startRequest();

    public TimedBid(Context context, String id, double price) {
        super(context, id);
        // When run, the timeout task reports error code -1 with a message naming getNetwork(), and
        // does nothing if no listener is set at that moment.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (getBidListener() != null)
                    getBidListener().onBidError(-1, XorCipher.xorToString(new byte[]{}, "") + getNetwork() + XorCipher.xorToString(new byte[]{}, ""));
            }
        };
        // Bound to the main looper, so tasks posted on it, such as timeoutTask, run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
        this.price = price;
    }

    public BidListener getBidListener() {
        return bidListener;
    }

    public void setBidListener(BidListener listener) {
        this.bidListener = listener;
    }

    public double getPrice() {
        return price;
    }
}
