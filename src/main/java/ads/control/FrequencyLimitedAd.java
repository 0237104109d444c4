/*
 * Counts impressions and clicks for one named ad and decides whether it may still be shown against
 * optional caps. The impression count is kept in device storage under a key built from a static
 * prefix and the ad name, so it survives restarts, while the click count and last show time live
 * only in memory. Subclasses supply readiness, cache state and the current activity; canShow
 * combines readiness with isLimited, and recordImpression advances both counters.
 */
package ads.control;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.crypto.XorCipher;
import app.device.AndroidUtils;
import app.event.Tracker;
import com.dorlebex.sdk.api.structure.SdkConfig;

/**
 * Base class for ads that enforce total and per-session impression limits.
 */
public abstract class FrequencyLimitedAd {
    public abstract boolean isReady();

    public abstract boolean hasCachedAd();

    public abstract Activity getCurrentActivity();

    /**
     * A cap of zero or below, such as the default -1, disables that limit.
     */
    private int maxImpressions = -1, maxClicks = -1, impressionCount = 0, clickCount = 0;
    private long lastShowTime = 0;
    private static String storagePrefix = "";
    public static String unitPrefix = "";

    static {
        storagePrefix = XorCipher.xorToString(new byte[]{}, "");
        unitPrefix = XorCipher.xorToString(new byte[]{}, "");
    }

    private Context context;
    private String adName = "";
    private String id = "";
    private boolean pendingReset = false;
    private static String TAG = "";

    static {
        TAG = XorCipher.xorToString(new byte[]{}, "");
    }

    /**
     * Only the impression count is restored here; clickCount starts at zero for each new instance.
     */
    public FrequencyLimitedAd(Context context, String adName) {
        this.context = context;
        this.adName = adName;
        // restore the persisted impression count
        impressionCount = AndroidUtils.getInt(context, storageKey(), 0);
    }

    private String storageKey() {
        return storagePrefix + adName;
    }

    public String unitKey() {
        return unitPrefix + id;
    }

    private void persistCount() {
        AndroidUtils.saveInt(context, storageKey(), impressionCount);
    }

    public boolean isLimited() {

        long now = System.currentTimeMillis();
        // For example, with maxImpressions 3 a stored count of 3 keeps the ad limited until
        // resetAll; diff is computed only for the log line.
        boolean impressionsReached = maxImpressions > 0 && impressionCount >= maxImpressions;
        boolean clicksReached = maxClicks > 0 && clickCount >= maxClicks;
        boolean limited = impressionsReached || clicksReached;

        long diff = now - lastShowTime;

        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + adName + XorCipher.xorToString(new byte[]{}, "") + limited + XorCipher.xorToString(new byte[]{}, "") + diff + XorCipher.xorToString(new byte[]{}, "") + impressionCount + XorCipher.xorToString(new byte[]{}, "") + maxImpressions + XorCipher.xorToString(new byte[]{}, "") + clickCount + XorCipher.xorToString(new byte[]{}, "") + maxClicks);

        return limited;
    }

    public boolean isNearLimit() {
        // True one step before a cap, e.g. maxClicks 5 and clickCount 4; with a cap of 1 this
        // holds as soon as that limit is set.
        boolean clicksReached = maxClicks > 0 && clickCount >= maxClicks - 1;
        boolean impressionsReached = maxImpressions > 0 && impressionCount >= maxImpressions - 1;
        boolean limited = clicksReached || impressionsReached;

        Log.v(TAG, adName + XorCipher.xorToString(new byte[]{}, "") + limited);

        return limited;
    }

    public void resetClicks() {
        clickCount = 0;
    }

    public void resetAll() {
        clickCount = 0;
        impressionCount = 0;
        persistCount();
    }

    public void setMaxImpressions(int maxImpressions) {
        this.maxImpressions = maxImpressions;
    }

    public void setMaxClicks(int maxClicks) {
        this.maxClicks = maxClicks;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setPendingReset(boolean pendingReset) {
        this.pendingReset = pendingReset;
    }

    public void recordImpression() {
        // clickCount also rises on every impression, so the click cap counts displays since the
        // last click reset.
        clickCount++;
        impressionCount++;
        lastShowTime = System.currentTimeMillis();

        // A pending reset runs after the increment, so the click count ends at 0 rather than 1,
        // and the flag clears after one use.
        if(pendingReset){
            resetClicks();
            pendingReset = false;
        }

        // Only impressionCount is written; clicks and lastShowTime are lost on restart.
        persistCount();
    }

    public int getImpressionCount() {
        return impressionCount;
    }

    public boolean canShow() {
        return isReady() && !isLimited();
    }

    public void reportShowStart(Activity act, int w, int h, int x, int y){
        // Start and end both write the current time under the same unitKey in application-wide
        // storage, so after reportShowEnd the stored value is the end time.
        AndroidUtils.saveLong(SdkConfig.getApplication(), unitKey(), System.currentTimeMillis());
    }

    public void reportShowEnd(){
        AndroidUtils.saveLong(SdkConfig.getApplication(), unitKey(), System.currentTimeMillis());
    }

    protected void logAd(String triggerName, String action, String displayName, String providerName,
                         String categoryName,
                         double amount, String currencyCode, String placement,
                         String sessionId, String extra) {
        Tracker.logAd(triggerName, action, displayName, providerName,
                categoryName, amount, currencyCode, placement, sessionId, extra);
    }
}
