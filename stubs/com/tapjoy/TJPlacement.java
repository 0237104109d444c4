// Stand-in for a Tapjoy placement: requestContent completes on the main looper and reports success and
// content ready (an empty placement name fails with an error); showContent reports shown, then dismissed.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(name)) {
                    if (listener != null) listener.onRequestFailure(TJPlacement.this, new TJError(-1, "empty placement name"));
                    return;
                }
                contentReady = true;
                if (listener != null) {
                    listener.onRequestSuccess(TJPlacement.this);
                    listener.onContentReady(TJPlacement.this);
                }
            }
        });
    }

    public void showContent() {
        if (!contentReady) return;
        contentReady = false;
        // Nothing is displayed: show and dismiss fire back to back, whereas Tapjoy shows
        // full-screen content and dismisses when the user closes it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContentShow(TJPlacement.this);
                    listener.onContentDismiss(TJPlacement.this);
                }
            }
        });
    }
}
