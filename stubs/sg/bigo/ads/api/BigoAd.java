// Shared part of the Bigo ad stand-ins: show reports the impression, (for rewarded ads the reward,) then
// closed, on the main looper; an ad already shown reports an error instead.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

abstract class BigoAd {
    AdInteractionListener listener;
    private boolean shown;

    public void show() {
        final boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (again) {
                    listener.onAdError(new AdError(-1, "ad already shown"));
                    return;
                }
                listener.onAdImpression();
                if (listener instanceof RewardAdInteractionListener) {
                    ((RewardAdInteractionListener) listener).onAdRewarded();
                }
                listener.onAdClosed();
            }
        });
    }
}
