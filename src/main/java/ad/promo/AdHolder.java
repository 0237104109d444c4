/*
 * Wraps one RewardWebView for an ad and relays its reward, close and back events to a single
 * AdHolderListener. The view is built in the constructor and attached to the activity content
 * either by show or by the caller. hide keeps the view attached but invisible, while a back press
 * or recycle detaches it. After recycle the view and listener are null, so startPlay, show and
 * hide do nothing.
 */
package ad.promo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.ad.view.RewardWebView;

import java.lang.ref.WeakReference;

public class AdHolder {
    private AdHolderListener listener;
    private RewardWebView view;

    public RewardWebView getView() {
        return view;
    }

    public AdHolder(Activity activity, AdInfo adInfo) {
        if (view == null) {
            // Held weakly so a cached holder does not keep a finished activity alive; show skips
            // re-attaching once the reference is cleared.
            activityRef = new WeakReference<>(activity);
            view = new RewardWebView(activity, adInfo);
            view.setH5Listener(new RewardWebView.H5Listener() {
                @Override
                public void onReward() {
                    AdHolder.this.onReward();
                }

                @Override
                public void onClose() {
                    AdHolder.this.onHolderClose();
                }

                @Override
                public void onBack() {
                    // Back detaches the page through remove, which also tells the listener onBack.
                    AdHolder.this.remove();
                }
            });
        }
    }

    public void setListener(AdHolderListener listener) {
        this.listener = listener;
    }

    public void recycle() {
        remove();

        view.h5Listener = null;
        view = null;
        listener = null;
    }

    public void startPlay() {
        if (view != null) {
            view.startCountdown();
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
            view.cancelTimer();

        }
    }

    public void show() {
        if (view != null) {
            // Re-attaches a view that remove detached, for example after a back press, but only
            // while the activity still exists.
            if (view.getParent() == null && activityRef != null && activityRef.get() != null) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                activityRef.get().addContentView(view, lp);
            }
            view.setVisibility(View.VISIBLE);
            view.reload();
            view.restart();
        }
    }

    private WeakReference<Activity> activityRef;

    /**
     * Detach failures are only printed, and the listener gets onBack even when there is no view.
     */
    private void remove() {
        if (view != null) {
            try {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.cancelTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onBack();
        }
    }

    private void onReward() {
        if (listener != null) {
            listener.onReward();
        }
    }

    private void onHolderClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public interface AdHolderListener {
        void onReward();
        void onClose();
        void onBack();
    }
}
