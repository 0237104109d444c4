// Stand-in for a Maticoo interactive (entrance) ad: a load completes on the main looper and hands over a
// plain FrameLayout as the entrance (an empty ad unit id fails with an error); the entrance reports
// showed once it is attached to a window.
package com.maticoo.sdk.ad.interact;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.utils.error.Error;

public class InteractAd {
    private final Activity activity;
    private final String adUnitId;
    private InteractAdListener listener;

    public InteractAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdListener(InteractAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onInteractAdFailed(adUnitId, new Error(-1, "empty ad unit id"));
                    return;
                }
                listener.onInteractAdReady(adUnitId, new FrameLayout(activity) {
                    @Override
                    protected void onAttachedToWindow() {
                        super.onAttachedToWindow();
                        if (listener != null) listener.onInteractAdEntranceShowed(adUnitId);
                    }
                });
            }
        });
    }
}
