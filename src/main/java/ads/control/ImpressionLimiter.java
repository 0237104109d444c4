/*
 * Throttles one named ad by a minimum gap after its last display and by a total impression cap,
 * either of which blocks canShow. The count persists in device storage keyed by a static prefix
 * plus the ad name; the last show time is held only in memory.
 */
package ads.control;

import android.content.Context;
import android.util.Log;

import app.crypto.XorCipher;
import app.device.AndroidUtils;

/**
 * Ad Limiter
 */
public class ImpressionLimiter {
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    private Context context;
    private int windowSeconds = -1, maxImpressions = -1;
    private long lastShowTime = 0;
    private int impressionCount = 0;
    private String adName = "";

    private static String storagePrefix = "";

    static {
        storagePrefix = XorCipher.xorToString(new byte[]{}, "");
    }

    public ImpressionLimiter(Context context, String adName) {
        this.context = context;
        this.adName = adName;
        // restore the persisted impression count
        impressionCount = AndroidUtils.getInt(context, storageKey(), 0);
    }

    private String storageKey() {
        return storagePrefix + adName;
    }

    private void persistCount() {
        AndroidUtils.saveInt(context, storageKey(), impressionCount);
    }

    private boolean isLimited() {
        long now = System.currentTimeMillis();
        // Example: windowSeconds 30 and a show 20 s ago gives 20000 <= 30000, so the ad is
        // blocked; lastShowTime starts at 0, so a fresh instance is never inside the window, and
        // the 1000L keeps the product in long range.
        boolean inWindow = windowSeconds > 0 && now - lastShowTime <= windowSeconds * 1000L;
        boolean impressionsReached = maxImpressions > 0 && impressionCount >= maxImpressions;
        boolean limited = inWindow || impressionsReached;

        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + adName + XorCipher.xorToString(new byte[]{}, "") + limited + XorCipher.xorToString(new byte[]{}, "") + (now - lastShowTime) +
                XorCipher.xorToString(new byte[]{}, "") + windowSeconds + XorCipher.xorToString(new byte[]{}, "") + impressionCount + XorCipher.xorToString(new byte[]{}, "") + maxImpressions);

        return limited;
    }

    public void resetAll(){
        // Clears only the count; a recent show still blocks through the time window.
        impressionCount = 0;
        persistCount();
    }

    public void setWindowSeconds(int windowSeconds) {
        this.windowSeconds = windowSeconds;
    }

    public void setMaxImpressions(int maxImpressions) {
        this.maxImpressions = maxImpressions;
    }

    public boolean canShow() {
        return !isLimited();
    }

    public void recordImpression() {
        impressionCount++;
        lastShowTime = System.currentTimeMillis();
        persistCount();
    }

}
