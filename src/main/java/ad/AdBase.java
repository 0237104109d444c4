/*
 * Tracks how often an ad placement has been shown and decides whether it is capped.
 * recordImpression raises showCount, stamps firstShowTime on the first show and, for one fixed
 * placement, also raises and persists count. isLimited and isNearLimit then compare that state
 * with impressionLimit, timeLimit and maxCount. The saved count must be restored through
 * setSavedCount before limits are checked, or the cap starts again from zero.
 */
package ad;

import android.content.Context;
import android.util.Log;

import app.crypto.XorCipher;
import app.device.AndroidUtils;

public abstract class AdBase {
    protected final String TAG = XorCipher.xorToString(new byte[]{}, "");
    private String source = "";
    private String network = "";
    /**
     * Shows allowed before isLimited reports true; zero or negative, including the default -1,
     * turns this check off.
     */
    protected int impressionLimit = -1;
    /**
     * Seconds allowed after the first impression; zero or negative turns the time check off.
     */
    protected int timeLimit = -1;
    protected int showCount = 0;
    protected long firstShowTime = 0;
    protected String placement = "";
    protected String adType = "";
    protected String zone = "";
    private Context context;
    /**
     * Impression total kept across runs in storage; only the fixed placement checked in
     * recordImpression changes it, and reset does not clear it.
     */
    private int count = 0;
    /**
     * Cap on count; -1 means no cap.
     */
    private int maxCount = -1;
    private boolean enabled = false;

    public int getMaxCount() {
        return this.maxCount;
    }

    public void setSavedCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public String getPlacement() {
        return this.placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getZone() {
        return this.zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getNetwork() {
        return this.network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setImpressionLimit(int impressionLimit) {
        this.impressionLimit = impressionLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public AdBase(Context context, String placement) {
        this.context = context;
        this.placement = placement;
    }

    public void reset() {
        this.showCount = 0;
        this.firstShowTime = 0L;
    }

    public void clearState() {
        this.showCount = 0;
        this.firstShowTime = 0L;
    }

    /**
     * firstShowTime is stamped only while it is zero, so the time window runs from the first show
     * after a reset, not from the latest show.
     */
    public void recordImpression() {
        this.showCount++;
        if (this.firstShowTime == 0) {
            this.firstShowTime = System.currentTimeMillis();
        }
        // Only the fixed placement has a persistent cap, so only it raises and saves count under
        // getStorageKey.
        if (XorCipher.xorToString(new byte[]{}, "").equals(this.placement)) {
            this.count++;
            AndroidUtils.saveInt(this.context, getStorageKey(), this.count);
        }
    }

    /**
     * Any one of three checks blocks the ad. Example: impressionLimit 3 and showCount 3 give 3 >=
     * 3, so it is limited even with no time limit or cap.
     */
    public boolean isLimited() {
        boolean isTimeLimitReached;
        boolean impressionLimited = this.impressionLimit > 0 && this.showCount >= this.impressionLimit;
        if (this.timeLimit > 0) {
            isTimeLimitReached = isTimeLimitReached();
        } else {
            isTimeLimitReached = false;
        }
        boolean isCapReached = isCapReached();
        boolean limited = impressionLimited || isTimeLimitReached || isCapReached;
        if (XorCipher.xorToString(new byte[]{}, "").equals(this.placement)) {
            Log.v(this.TAG, XorCipher.xorToString(new byte[]{}, "") + this.adType + XorCipher.xorToString(new byte[]{}, "") + this.placement + XorCipher.xorToString(new byte[]{}, "") + limited + XorCipher.xorToString(new byte[]{}, "") + isTimeLimitReached + XorCipher.xorToString(new byte[]{}, "") + this.showCount + XorCipher.xorToString(new byte[]{}, "") + this.impressionLimit + XorCipher.xorToString(new byte[]{}, "") + this.count + XorCipher.xorToString(new byte[]{}, "") + this.maxCount);
        } else {
            Log.v(this.TAG, XorCipher.xorToString(new byte[]{}, "") + this.adType + XorCipher.xorToString(new byte[]{}, "") + this.placement + XorCipher.xorToString(new byte[]{}, "") + limited + XorCipher.xorToString(new byte[]{}, "") + isTimeLimitReached + XorCipher.xorToString(new byte[]{}, "") + this.showCount + XorCipher.xorToString(new byte[]{}, "") + this.impressionLimit);
        }
        return limited;
    }

    public boolean isCapReached() {
        // The cap applies only to the fixed placement and never when maxCount is -1. Example:
        // maxCount 3 with a saved count of 3 gives true, and maxCount 0 caps it before any show.
        if (XorCipher.xorToString(new byte[]{}, "").equals(this.placement) && this.count >= this.maxCount && this.maxCount != -1) {
            return true;
        }
        return false;
    }

    /**
     * True one show before the impression limit, or once the cap is reached; the time limit is not
     * considered. Example: impressionLimit 5 and showCount 4 give 4 >= 4, so true.
     */
    public boolean isNearLimit() {
        boolean nearImpressionLimit;
        boolean nearLimit;
        if (this.impressionLimit > 0 && this.showCount >= this.impressionLimit - 1) {
            nearImpressionLimit = true;
        } else {
            nearImpressionLimit = false;
        }
        if (nearImpressionLimit || isCapReached()) {
            nearLimit = true;
        } else {
            nearLimit = false;
        }
        if (XorCipher.xorToString(new byte[]{}, "").equals(this.placement)) {
            Log.v(this.TAG, this.placement + XorCipher.xorToString(new byte[]{}, "") + nearLimit + XorCipher.xorToString(new byte[]{}, "") + this.showCount + XorCipher.xorToString(new byte[]{}, "") + this.impressionLimit + XorCipher.xorToString(new byte[]{}, "") + this.count + XorCipher.xorToString(new byte[]{}, "") + this.maxCount);
        } else {
            Log.v(this.TAG, this.placement + XorCipher.xorToString(new byte[]{}, "") + nearLimit + XorCipher.xorToString(new byte[]{}, "") + this.showCount + XorCipher.xorToString(new byte[]{}, "") + this.impressionLimit);
        }
        return nearLimit;
    }

    protected boolean isTimeLimitReached() {
        // No impression yet means no window has started.
        if (this.firstShowTime == 0) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // timeLimit is in seconds
        if ((currentTimeMillis - this.firstShowTime) / 1000 <= this.timeLimit) {
            return false;
        }
        return true;
    }

    /**
     * The key depends only on adType, so every instance sharing an adType reads and writes the
     * same stored count.
     */
    public String getStorageKey() {
        return XorCipher.xorToString(new byte[]{}, "") + this.adType;
    }
}
