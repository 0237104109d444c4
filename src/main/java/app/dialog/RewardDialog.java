/*
 * A full-screen dialog that cannot be cancelled, hosting a RewardAdView and relaying that view's
 * reward callbacks to a listener the caller supplies. The constructor builds the view and hooks
 * the inner relay into it. configure passes ad details into the view, show starts the view's
 * countdown once the window is up, and dismiss asks the view to reload after the window closes.
 * setListener may be called at any point before a callback fires, because the relay reads the
 * field only when each event arrives.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dorlebex.sdk.api.R;

import app.ad.view.RewardAdView;

import rewardedads.RewardListener;

public class RewardDialog extends Dialog {

    private Context context;

    private RewardAdView videoView;

    private int adFormat = 1;
    private String adUnitId = null;
    private int adIndex = 0;

    private RewardListener listener;

    public RewardDialog(@NonNull Context context) {
        // Without an explicit theme, the dialog falls back to the library's light dialog style.
        this(context, R.style.DefaultThemeLightDialog);
    }

    public RewardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        videoView = new RewardAdView(context);
        // rewardListener is declared further down, but instance field initializers run right after
        // super() and before this body, so the relay handed over here is already non-null.
        videoView.setInteractVideoListener(rewardListener);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        // The back key and taps outside the window are both ignored, so the dialog only closes
        // through an explicit dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (videoView != null) {
            setContentView(videoView);
        }

        // The size is forced after setContentView so that the window fills the screen in both
        // directions, whatever size the theme gives it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Stores the ad index, format and unit id, forwards them with the reward name to the view, and
     * returns this so calls can be chained before show().
     */
    public RewardDialog configure(String rewardName, int adIndex, int adFormat, String adUnitId) {
        this.adIndex = adIndex;
        this.adFormat = adFormat;
        this.adUnitId = adUnitId;
        if (videoView != null) {
            videoView.bind(rewardName, adIndex, adFormat, adUnitId);
        }
        return this;
    }

    public RewardDialog setListener(RewardListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (videoView != null) {
            // The countdown starts only after super.show(), so it never runs while the window is
            // still hidden.
            videoView.startCountdown();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (videoView != null) {
            videoView.reloadAll();
        }
    }

    /**
     * Each callback forwards to the caller's listener if one has been set; with no listener set,
     * the event is simply dropped.
     */
    private RewardListener rewardListener = new RewardListener() {
        @Override
        public void onRewardedAdClosed() {
            if (listener != null) {
                listener.onRewardedAdClosed();
            }
        }

        @Override
        public void onAdStarted() {
            if (listener != null) {
                listener.onAdStarted();
            }
        }

        @Override
        public void onAdRewarded() {
            if (listener != null) {
                listener.onAdRewarded();
            }
        }
    };
}
