/*
 * Tracks how often an ad has been shown against two caps: a loop cap whose count lives only in
 * memory, and a total cap whose count is persisted through AndroidUtils under a key each subclass
 * supplies. The constructor reads the stored total, recordImpression raises both counters and
 * writes the total back, and isLimited or isNearLimit compare the counters with the caps. A cap of
 * zero or below turns that check off.
 */
package ad;

import android.content.Context;
import android.util.Log;

import app.crypto.XorCipher;
import app.device.AndroidUtils;

public abstract class BaseAd {
    protected final String TAG = XorCipher.xorToString(new byte[]{}, "");
    /**
     * Cap on totalCount; zero or below means no cap, so the default of -1 leaves the ad unlimited.
     */
    protected int limit = -1;
    /**
     * Cap on loopCount, read the same way as limit.
     */
    protected int loopLimit = -1;
    /**
     * Shows since the last loop reset; never stored, so every new instance starts the loop at
     * zero.
     */
    protected int loopCount = 0;
    protected int totalCount = 0;
    protected String placementId = "";
    private String network = "";
    private String extra = "";
    private String adType = "";
    private String source = "";

    private Context context;

    public BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        // getStorageKey is abstract and runs here before the subclass constructor body, so it can
        // rely on placementId, which is assigned on the line above.
        totalCount = AndroidUtils.getInt(context, getStorageKey(), 0);
    }

    /**
     * An extra information related to this ad
     * @param extra the extra information.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetwork() {
        return network;
    }

    public String getAdType() {
        return adType;
    }

    protected void setAdType(String adType) {
        this.adType = adType;
    }

    private void saveCount() {
        AndroidUtils.saveInt(context, getStorageKey(), totalCount);
    }

    public boolean isTotalLimited() {
        // Example: with limit 5, a totalCount of 5 gives true, while a limit of 0 or -1 gives
        // false whatever the count.
        if (limit > 0 && totalCount >= limit) {
            return true;
        }
        return false;
    }

    public boolean isLimited() {
        // Either cap alone blocks the ad: with loopLimit 3 and loopCount 3 this is true even when
        // no total cap is set.
        boolean loopLimited = loopLimit > 0 && loopCount >= loopLimit;
        boolean totalLimited = limit > 0 && totalCount >= limit;

        boolean isLimited = loopLimited || totalLimited;
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + adType
                + XorCipher.xorToString(new byte[]{}, "") + placementId
                + XorCipher.xorToString(new byte[]{}, "") + isLimited
                + XorCipher.xorToString(new byte[]{}, "") + loopCount
                + XorCipher.xorToString(new byte[]{}, "") + loopLimit
                + XorCipher.xorToString(new byte[]{}, "") + totalCount
                + XorCipher.xorToString(new byte[]{}, "") + limit);
        return isLimited;
    }

    public boolean isNearLimit() {
        // True one show before a cap is reached: with limit 5, a totalCount of 4 already counts as
        // near.
        boolean loopLimited = loopLimit > 0 && loopCount >= loopLimit - 1;
        boolean totalLimited = limit > 0 && totalCount >= limit - 1;

        boolean isLimited = loopLimited || totalLimited;
        Log.v(TAG, placementId + XorCipher.xorToString(new byte[]{}, "") + isLimited);
        return isLimited;
    }

    /**
     * Zeroes both counters and saves the zeroed total, so the stored count is cleared as well.
     */
    public void reset() {
        loopCount = 0;
        totalCount = 0;
        saveCount();
    }

    /**
     * Only the in-memory loop counter is cleared; the stored total is left as it is.
     */
    public void resetLoopCount() {
        loopCount = 0;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLoopLimit(int loopLimit) {
        this.loopLimit = loopLimit;
    }

    /**
     * When set, the next recordImpression clears loopCount after counting and then clears this
     * flag, so the reset happens once.
     */
    private boolean pendingReset = false;
    public void setPendingReset(boolean pendingReset) {
        this.pendingReset = pendingReset;
    }

    /**
     * Key under which the total count of this ad is stored.
     */
    abstract String getStorageKey();

    /**
     * Totals rise first and a pending reset then zeroes loopCount, so the show just recorded still
     * counts toward totalCount but not toward the new loop.
     */
    protected void recordImpression() {
        //increment instance values
        this.loopCount++;
        this.totalCount++;
        //reset the loop count once if a reset is pending
        if(pendingReset) {
            resetLoopCount();
            pendingReset = false;
        }
        //save values
        saveCount();
    }

}
