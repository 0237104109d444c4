// Stand-in for an AdFly rewarded video, one per unit id: a load completes on the main looper and reports
// success (an empty unit id fails with an error); ready from load until shown; a show reports showed,
// completed (the reward), then closed, or a show error when not ready.
package com.adfly.sdk.rewardedvideo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

import java.util.HashMap;
import java.util.Map;

public class RewardedVideoAd extends AdflyAd {
    private static final Map<String, RewardedVideoAd> instances = new HashMap<>();

    private RewardedVideoListener listener;
    private boolean ready;

    private RewardedVideoAd(String unitId) {
        super(unitId);
    }

    public static synchronized RewardedVideoAd getInstance(String unitId) {
        RewardedVideoAd ad = instances.get(unitId);
        if (ad == null) {
            ad = new RewardedVideoAd(unitId);
            instances.put(unitId, ad);
        }
        return ad;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(getUnitId())) {
                    if (listener != null) listener.onRewardedAdLoadFailure(RewardedVideoAd.this, new AdError(-1, "empty unit id"));
                    return;
                }
                ready = true;
                if (listener != null) listener.onRewardedAdLoadSuccess(RewardedVideoAd.this);
            }
        });
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!wasReady) {
                    listener.onRewardedAdShowError(RewardedVideoAd.this, new AdError(-1, "ad not ready"));
                    return;
                }
                listener.onRewardedAdShowed(RewardedVideoAd.this);
                listener.onRewardedAdCompleted(RewardedVideoAd.this);
                listener.onRewardedAdClosed(RewardedVideoAd.this);
            }
        });
    }
}
