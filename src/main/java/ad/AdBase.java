package ad;

import android.content.Context;
import android.util.Log;

import app.crypto.XorCipher;
import app.device.AndroidUtils;

public abstract class AdBase {
    protected final String TAG = XorCipher.xorToString(new byte[]{}, "");
    private String source = "";
    private String network = "";
    protected int impressionLimit = -1;
    protected int timeLimit = -1;
    protected int showCount = 0;
    protected long firstShowTime = 0;
    protected String placement = "";
    protected String adType = "";
    protected String zone = "";
    private Context context;
    private int count = 0;
    private int maxCount = -1;
    private boolean enabled = false;

    public int getMaxCount() {
        return this.maxCount;
    }

    public void setSavedCount(int i) {
        this.count = i;
    }

    public int getCount() {
        return this.count;
    }

    public String getPlacement() {
        return this.placement;
    }

    public void setPlacement(String str) {
        this.placement = str;
    }

    public void setMaxCount(int i) {
        this.maxCount = i;
    }

    public String getZone() {
        return this.zone;
    }

    public void setZone(String str) {
        this.zone = str;
    }

    public String getNetwork() {
        return this.network;
    }

    public void setNetwork(String str) {
        this.network = str;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String str) {
        this.source = str;
    }

    public void setImpressionLimit(int i) {
        this.impressionLimit = i;
    }

    public void setTimeLimit(int i) {
        this.timeLimit = i;
    }

    public void setAdType(String str) {
        this.adType = str;
    }

    public AdBase(Context context, String str) {
        this.context = context;
        this.placement = str;
    }

    public void reset() {
        this.showCount = 0;
        this.firstShowTime = 0L;
    }

    public void clearState() {
        this.showCount = 0;
        this.firstShowTime = 0L;
    }

    public void recordImpression() {
        this.showCount++;
        if (this.firstShowTime == 0) {
            this.firstShowTime = System.currentTimeMillis();
        }
        if (XorCipher.xorToString(new byte[]{}, "").equals(this.placement)) {
            this.count++;
            AndroidUtils.saveInt(this.context, getStorageKey(), this.count);
        }
    }

    public boolean isLimited() {
        boolean isTimeLimitReached;
        boolean z2 = this.impressionLimit > 0 && this.showCount >= this.impressionLimit;
        if (this.timeLimit > 0) {
            isTimeLimitReached = isTimeLimitReached();
        } else {
            isTimeLimitReached = false;
        }
        boolean isCapReached = isCapReached();
        boolean z3 = z2 || isTimeLimitReached || isCapReached;
        if (XorCipher.xorToString(new byte[]{}, "").equals(this.placement)) {
            Log.v(this.TAG, XorCipher.xorToString(new byte[]{}, "") + this.adType + XorCipher.xorToString(new byte[]{}, "") + this.placement + XorCipher.xorToString(new byte[]{}, "") + z3 + XorCipher.xorToString(new byte[]{}, "") + isTimeLimitReached + XorCipher.xorToString(new byte[]{}, "") + this.showCount + XorCipher.xorToString(new byte[]{}, "") + this.impressionLimit + XorCipher.xorToString(new byte[]{}, "") + this.count + XorCipher.xorToString(new byte[]{}, "") + this.maxCount);
        } else {
            Log.v(this.TAG, XorCipher.xorToString(new byte[]{}, "") + this.adType + XorCipher.xorToString(new byte[]{}, "") + this.placement + XorCipher.xorToString(new byte[]{}, "") + z3 + XorCipher.xorToString(new byte[]{}, "") + isTimeLimitReached + XorCipher.xorToString(new byte[]{}, "") + this.showCount + XorCipher.xorToString(new byte[]{}, "") + this.impressionLimit);
        }
        return z3;
    }

    public boolean isCapReached() {
        if (XorCipher.xorToString(new byte[]{}, "").equals(this.placement) && this.count >= this.maxCount && this.maxCount != -1) {
            return true;
        }
        return false;
    }

    public boolean isNearLimit() {
        boolean isCapReached;
        boolean z;
        boolean z2;
        if (this.impressionLimit > 0 && this.showCount >= this.impressionLimit - 1) {
            z = true;
        } else {
            z = false;
        }
        if (z || isCapReached()) {
            z2 = true;
        } else {
            z2 = false;
        }
        if (XorCipher.xorToString(new byte[]{}, "").equals(this.placement)) {
            Log.v(this.TAG, this.placement + XorCipher.xorToString(new byte[]{}, "") + z2 + XorCipher.xorToString(new byte[]{}, "") + this.showCount + XorCipher.xorToString(new byte[]{}, "") + this.impressionLimit + XorCipher.xorToString(new byte[]{}, "") + this.count + XorCipher.xorToString(new byte[]{}, "") + this.maxCount);
                isCapReached = z2;
        } else {
            Log.v(this.TAG, this.placement + XorCipher.xorToString(new byte[]{}, "") + z2 + XorCipher.xorToString(new byte[]{}, "") + this.showCount + XorCipher.xorToString(new byte[]{}, "") + this.impressionLimit);
            isCapReached = z2;
        }
        return isCapReached;
    }

    protected boolean isTimeLimitReached() {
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

    public String getStorageKey() {
        return XorCipher.xorToString(new byte[]{}, "") + this.adType;
    }
}
