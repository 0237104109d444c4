/*
 * Decides whether one ad may be shown, using a minimum gap since the last show and a maximum show
 * count. The count is stored through AndroidUtils under a key prefix plus the ad id. The last show
 * time lives only in memory, so the gap check starts fresh in each process.
 */
package ad.promo;

import android.content.Context;
import android.util.Log;

import app.crypto.XorCipher;
import app.device.AndroidUtils;

public class ShowLimiter {
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    private static String keyPrefix = "";
    static {
        keyPrefix = XorCipher.xorToString(new byte[]{}, "");
    }
    private Context context;
    public ShowLimiter(Context context, String id){
        this.context = context;
        adId = id;
        // adId is assigned first because the storage key depends on it.
        showCount = AndroidUtils.loadInt(context, getStorageKey(), 0);
    }
    private String getStorageKey(){
        return keyPrefix+adId;
    }
    private void saveCount(){
        AndroidUtils.saveInt(context, getStorageKey(), showCount);
    }
    private long intervalSeconds = -1; //negative ,not limitted
    private int maxCount = -1;
    private long lastShowTime = 0;
    private int showCount = 0;
    private String adId = "";

    private boolean isLimited(){
        long now = System.currentTimeMillis();
        // The gap check is inclusive: with intervalSeconds 30, a show 30000 ms ago still blocks,
        // while one 30001 ms ago does not.
        boolean timeLimit = (intervalSeconds > 0)&&(now - lastShowTime) <= 1000 * intervalSeconds;
        // Non-positive maxCount disables the count check.
        boolean countLimit = maxCount > 0 && showCount >= maxCount;
        boolean isLimit = timeLimit || countLimit;
        Log.v(TAG,XorCipher.xorToString(new byte[]{}, "")+adId+XorCipher.xorToString(new byte[]{}, "")+isLimit+XorCipher.xorToString(new byte[]{}, "")+(now - lastShowTime)+XorCipher.xorToString(new byte[]{}, "")+intervalSeconds+XorCipher.xorToString(new byte[]{}, "")+showCount+XorCipher.xorToString(new byte[]{}, "")+maxCount);
        return isLimit;
    }

    /**
     * Only the count is reset; the last show time still applies.
     */
    public void resetCount(){
        showCount = 0;
        saveCount();
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean canShow(){
        return !isLimited();
    }
    public void recordShow(){
        showCount ++;
        lastShowTime = System.currentTimeMillis();
        saveCount();
    }

}
