// Stand-in for the AdFly interactive (entrance icon) ad view: a plain FrameLayout. showAd loads on the main
// looper and reports loaded, then the impression (an empty placement id fails to load with an error).
package com.adfly.sdk.interactive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

public class InteractiveAdView extends FrameLayout {
    private InteractiveAdListener listener;

    public InteractiveAdView(Context context) {
        super(context);
    }

    public void setAdListener(InteractiveAdListener listener) {
        this.listener = listener;
    }

    public void showAd(int width, int height, boolean flag, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                AdflyAd ad = new AdflyAd(placementId);
                if (TextUtils.isEmpty(placementId)) {
                    listener.onAdLoadFailure(ad, new AdError(-1, "empty placement id"));
                    return;
                }
                listener.onAdLoaded(ad);
                listener.onAdImpression(ad);
            }
        });
    }
}
