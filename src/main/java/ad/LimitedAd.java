/*
 * Extends the interstitial counting rules with a third cap on impressions, whose count is
 * persisted under a key separate from the inherited total. The constructor loads that count,
 * recordImpression raises it after the inherited counters and saves it, and isLimited and
 * isNearLimit combine all three caps. The class also carries check-time, template-type and URL
 * settings for subclasses to use.
 */
package ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.crypto.XorCipher;
import app.device.AndroidUtils;

import com.dorlebex.sdk.api.structure.SdkConfig;

public abstract class LimitedAd extends BaseInterstitial {
    /**
     * Separate from the prefix in BaseInterstitial, which is private there; getStorageKey below
     * appends placementId to this one.
     */
    private static String keyPrefix = "";
    static {
        keyPrefix = XorCipher.xorToString(new byte[]{}, "");
    }


    private int checkTime = 0;

    private int templateType = 1;
    private String url = null;
    private int impressionCount = 0;
    /**
     * Unlike limit and loopLimit, only -1 turns this cap off: zero or any other negative value
     * blocks at once, because the count is always at least that value.
     */
    private int impressionLimit = -1;

    public LimitedAd(Context context, String placementId) {
        super(context, placementId);
        setAdType(XorCipher.xorToString(new byte[]{}, ""));
        // getCountKey differs from getStorageKey, so the impression count and the inherited total
        // are stored apart.
        impressionCount = AndroidUtils.getInt(context, getCountKey(), 0);
    }

    public int getImpressionLimit() {
        return impressionLimit;
    }

    public void setImpressionLimit(int impressionLimit) {
        this.impressionLimit = impressionLimit;
    }

    public boolean isImpressionLimited() {
        // Example: with impressionLimit 3, a count of 3 gives true; with -1 the result is false
        // for any count.
        return impressionCount >= impressionLimit && impressionLimit != -1;
    }

    public boolean isLimited() {
        boolean loopLimited = loopLimit > 0 && loopCount >= loopLimit;
        boolean totalLimited = limit > 0 && totalCount >= limit;
        boolean impressionLimited = isImpressionLimited();

        boolean isLimited = loopLimited || totalLimited || impressionLimited;
        Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + getAdType()
                + XorCipher.xorToString(new byte[]{}, "") + placementId
                + XorCipher.xorToString(new byte[]{}, "") + isLimited
                + XorCipher.xorToString(new byte[]{}, "") + loopCount
                + XorCipher.xorToString(new byte[]{}, "") + loopLimit
                + XorCipher.xorToString(new byte[]{}, "") + totalCount
                + XorCipher.xorToString(new byte[]{}, "") + limit
                + XorCipher.xorToString(new byte[]{}, "") + impressionLimit
                + XorCipher.xorToString(new byte[]{}, "") + impressionCount);
        return isLimited;
    }

    public boolean isNearLimit() {
        boolean loopLimited = loopLimit > 0 && loopCount >= loopLimit - 1;
        boolean totalLimited = limit > 0 && totalCount >= limit - 1;
        // Near means one below the cap: with impressionLimit 3, a count of 2 already counts as
        // near.
        boolean impressionLimited = impressionCount >= impressionLimit - 1 && impressionLimit != -1;

        boolean isLimited = loopLimited || totalLimited || impressionLimited;
        Log.v(XorCipher.xorToString(new byte[]{}, ""), placementId + XorCipher.xorToString(new byte[]{}, "") + isLimited);
        return isLimited;
    }

    /**
     * Can show this ad
     *
     * @return if it is able to show it(returns true) or not
     */
    public abstract boolean canShow();

    /**
     * Shows this ad.
     */
    public abstract void show(Activity activity, String source);

    public int getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(int checkTime) {
        this.checkTime = checkTime;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Overrides the package-private base key, so the inherited total is stored under this class's
     * prefix instead.
     */
    String getStorageKey() {
        return keyPrefix + placementId;
    }

    @Override
    public boolean isReady() {
        // canShow is asked first, so isLimited and its logging run only when the subclass is able
        // to show.
        if (!canShow()) return false;

        if (isLimited()) return false;

        return true;
    }

    @Override
    protected void recordImpression() {
        // The inherited step raises the loop and total counts, applies any pending loop reset and
        // saves the total before the impression count changes.
        super.recordImpression();
        impressionCount++;

        //save values
        AndroidUtils.saveInt(SdkConfig.getApplication(), getCountKey(), impressionCount);
    }

    /**
     * Must stay the same between runs, since the constructor reads the saved impression count back
     * under this key.
     */
    public String getCountKey() {
        return XorCipher.xorToString(new byte[]{}, "") + placementId;
    }
}
