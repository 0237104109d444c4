package app.interactive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appluck.sdk.AppLuckSDK;

/**
 * Abstract base for ad display activities.
 * Handles fullscreen setup, back-key handling, close tracking, and WebView navigation.
 * Subclasses implement {@link #getWebView()}, which may return null.
 */
public abstract class InteractiveAdActivity extends Activity {

    public int mode = 0;
    public String placementId = "";

    public LinearLayout rewardLayout;
    public TextView countdownText;
    public ImageView iconView;
    public Button closeButton;
    public boolean countdownDone;
    public boolean controlsVisible = true;
    public int times = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 0);
        placementId = intent.getStringExtra("");
        int timesVal = intent.getIntExtra("times", times);
        if (timesVal > 1) times = timesVal;
        try {
            Window window = getWindow();
            if (window != null) {
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(Color.BLACK);
                }
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                if (AppLuckSDK.getStartActivity() != null) {
                    setRequestedOrientation(AppLuckSDK.getStartActivity().getRequestedOrientation());
                }
            }
        } catch (Throwable ignored) {
        }
        try {
            if (AppLuckSDK.getListener() != null) {
                AppLuckSDK.getListener().onInteractiveAdsDisplayed(placementId);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Marks the controls as hidden and, once the countdown is done,
     * hides the reward layout and close button on the UI thread.
     */
    public final void disableControls() {
        controlsVisible = false;
        if (!countdownDone) return;
        runOnUiThread(this::hideControls);
    }

    private void hideControls() {
        if (rewardLayout != null) rewardLayout.setVisibility(View.GONE);
        if (closeButton != null) closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks the controls as visible and, once the countdown is done,
     * shows the reward layout and close button on the UI thread.
     */
    public final void enableControls() {
        controlsVisible = true;
        if (!countdownDone) return;
        runOnUiThread(this::showControls);
    }

    private void showControls() {
        if (rewardLayout != null) rewardLayout.setVisibility(View.VISIBLE);
        if (closeButton != null) closeButton.setVisibility(View.VISIBLE);
    }

    public final void closeAd() {
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            return;
        }
        if (AppLuckSDK.getListener() != null) {
            AppLuckSDK.getListener().onInteractiveAdsHidden(placementId, mode == 2 ? 1 : 0);
        }
        super.onBackPressed();
    }

    /**
     * Return the WebView managed by this activity, or null if there is none.
     */
    public abstract WebView getWebView();

    @Override
    public final void onBackPressed() {
        if (getWebView() == null) {
            super.onBackPressed();
            return;
        }
        if (getWebView().canGoBack()) getWebView().goBack();
    }
}
