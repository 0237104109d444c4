package ad;

import android.app.Activity;
import android.content.Context;

import app.crypto.XorCipher;

public abstract class BaseAdProvider extends BaseAd {
    private static String adTypeName;
    private RewardedVideoListener2 listener;

    static  {
        adTypeName = "";
        adTypeName = XorCipher.xorToString(new byte[]{}, "");
    }

    public BaseAdProvider(Context context, String str) {
        super(context, str);
        setAdType(XorCipher.xorToString(new byte[]{}, ""));
    }

    @Override
    String getStorageKey() {
        return adTypeName + this.placementId;
    }

    public abstract void show(Activity activity, String str);

    public void setListener(RewardedVideoListener2 rewardedVideoListener2) {
        this.listener = rewardedVideoListener2;
    }

    public RewardedVideoListener2 getListener() {
        return this.listener;
    }

    public boolean isReady() {
        return isAdReady() && !isLimited();
    }

    public abstract boolean isAdReady();
}
