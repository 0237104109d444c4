// Stand-in for a loaded RAD rewarded video: ready until shown; a show reports shown, rewarded, then closed
// on the main looper, or a show failure when already shown.
package com.rad.out.reward;

import android.os.Handler;
import android.os.Looper;

import com.rad.RXError;
import com.rad.out.RXAdInfo;

public class RXRewardVideoAd {
    private final RXAdInfo adInfo;
    private RXRewardVideoEventListener listener;
    private boolean ready = true;

    public RXRewardVideoAd(RXAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setRewardVideoEventListener(RXRewardVideoEventListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!wasReady) {
                    listener.onAdShowFail(adInfo, new RXError("ad not ready"));
                    return;
                }
                listener.onAdShow(adInfo);
                listener.onRewarded(adInfo);
                listener.onAdClose(adInfo);
            }
        });
    }
}
