// Stand-in for the RAD SDK ad loader: a rewarded video load completes on the main looper and reports
// success with the ad (an empty unit id fails with an error).
package com.rad.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rad.RXError;
import com.rad.out.reward.RXRewardVideoAd;

public class RXSdkAd {
    public interface RXRewardVideoAdListener {
        void success(RXAdInfo adInfo, RXRewardVideoAd ad);

        void failure(RXAdInfo adInfo, RXError error);
    }

    public void loadRewardVideo(final String unitId, final RXRewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                RXAdInfo info = new RXAdInfo(unitId);
                if (TextUtils.isEmpty(unitId)) {
                    listener.failure(info, new RXError("empty unit id"));
                    return;
                }
                listener.success(info, new RXRewardVideoAd(info));
            }
        });
    }
}
