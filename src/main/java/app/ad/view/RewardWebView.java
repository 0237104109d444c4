/*
 * Shows a reward page: a header bar above a WebView that loads the ad's URL, and for one channel
 * value a progress bar with a countdown label inside the header. The host calls startCountdown (or
 * restart) to run a timer that fills the bar in milliseconds; when it finishes, the view marks the
 * reward as earned and tells the H5Listener. The close icon and a back press with no web history
 * report onBack, and tapping the progress area reports onClose once the reward is earned. URLs
 * with certain prefixes are handed to the system as Intents instead of loading in the page.
 */
package app.ad.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.dorlebex.sdk.api.R;

import ad.promo.AdInfo;
import app.crypto.XorCipher;

/**
 * 激励H5页面
 */
public class RewardWebView extends LinearLayout {

    /**
     * Ad settings read for the URL, the channel that picks the layout and the countdown length in
     * seconds; the one-argument constructor leaves it unset.
     */
    private AdInfo config;
    private WebView webView;
    /**
     * Becomes true only in the countdown's onFinish and goes back to false in restart; it decides
     * whether a tap on the progress area closes the page.
     */
    private boolean rewarded = false;

    /**
     * progressBar and timeText are created only on the channel branch of buildLayout, so the timer
     * code checks them for null.
     */
    private ProgressBar progressBar;
    private TextView timeText;
    private CountDownTimer countDownTimer;
    public H5Listener h5Listener;

    /**
     * Builds no children, so webView stays null, which reload guards against.
     */
    public RewardWebView(Context context) {
        super(context);
    }

    public RewardWebView(Context context, AdInfo config) {
        super(context);
        this.config = config;
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The header is added before the WebView, so in this vertical layout it sits above the
        // page, and the page fills the height left over.
        buildLayout(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView = new WebView(context);
        addView(webView, params);

        webView.setWebViewClient(new WebViewClient() {
            // This overload takes a WebResourceRequest, which needs API 21.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if (!TextUtils.isEmpty(url)) {
                        // A URL matching any of the three prefixes is opened by an Intent with
                        // that URL as its data, and returning true stops the WebView from loading
                        // it. If anything throws, for example when no app handles the Intent, the
                        // catch lets the default loading go ahead.
                        if (url.startsWith(XorCipher.xorToString(new byte[]{}, "")) || url.startsWith(XorCipher.xorToString(new byte[]{}, "")) || url.startsWith(XorCipher.xorToString(new byte[]{}, ""))) {
                            Intent intent = new Intent(XorCipher.xorToString(new byte[]{}, ""));
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The page is loaded after JavaScript and DOM storage are switched on, so its scripts run
        // from the first load.
        webView.loadUrl(config.url);

        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is handled, so one back press acts once. The view steps
                // back through web history first, and onBack is reported only when there is none.
                // It still returns false, so the key goes on to other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }

                    onBack();
                }

                return false;
            }
        });
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * dp转换为px
     */
    private int dp(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15dp at density 1.5 gives
        // 22.5 + 0.5 = 23 px.
        return (int) (dp * density + 0.5f);
    }

    private void buildLayout(Context context) {

        // The header is 63dp, or 153dp for the channel that also gets the progress row placed 60dp
        // down inside it.
        int titleHeight = 63;
        if (TextUtils.equals(config.channel, XorCipher.xorToString(new byte[]{}, ""))) {
            titleHeight = 153;
        }
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(context, titleHeight));
        RelativeLayout head = new RelativeLayout(context);
        head.setBackgroundColor(Color.parseColor(XorCipher.xorToString(new byte[]{}, "")));
        addView(head, headParams);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        closeParams.leftMargin = dp(context, 10);
        closeParams.topMargin = dp(context, 10);
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.it7w5obilrpaqf);
        // The close icon reports onBack, the same as a back press with no history, not onClose.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        head.addView(close, closeParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = dp(context, 15);
        TextView title = new TextView(context);
        title.setText(XorCipher.xorToString(new byte[]{}, ""));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        head.addView(title, titleParams);

        if (TextUtils.equals(config.channel, XorCipher.xorToString(new byte[]{}, ""))) {
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            progressParams.topMargin = dp(context, 60);
            ConstraintLayout progressLayout = new ConstraintLayout(context);
            head.addView(progressLayout, progressParams);

            // Taps are ignored until the countdown has finished and set rewarded.
            progressLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewarded) {
                        onClose();
                    }
                }
            });

            ConstraintLayout.LayoutParams imgParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imgParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            imgParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            imgParams.rightMargin = dp(context, 10);
            ImageView img = new ImageView(context);
            // ConstraintLayout links views by id, so the icon, bar and label each get a generated
            // id.
            img.setId(View.generateViewId());
            img.setImageResource(R.drawable.x051s6v4b);
            progressLayout.addView(img, imgParams);

            // MATCH_CONSTRAINT stretches the bar from 40dp past the parent's left edge to 10dp
            // short of the icon. The top and bottom links center the 15dp bar on the icon's
            // height.
            ConstraintLayout.LayoutParams multiParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, dp(context, 15));
            multiParams.leftMargin = dp(context, 40);
            multiParams.rightMargin = dp(context, 10);
            multiParams.topToTop = img.getId();
            multiParams.bottomToBottom = img.getId();
            multiParams.rightToLeft = img.getId();
            multiParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(View.generateViewId());
            // The maximum is in milliseconds to match the values onTick writes: 5 seconds gives
            // 5000. If the delay is zero or less, the bar keeps its default maximum.
            if (config.delaySeconds > 0) {
                progressBar.setMax((int) (config.delaySeconds * 1000));
            }
            progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ofu6r, null));
            progressLayout.addView(progressBar, multiParams);

            ConstraintLayout.LayoutParams timeParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            timeParams.leftToLeft = progressBar.getId();
            timeParams.rightToRight = progressBar.getId();
            timeParams.topToBottom = progressBar.getId();
            timeParams.topMargin = dp(context, 10);
            timeText = new TextView(context);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            timeText.setTextColor(Color.WHITE);
            // The label puts the delay in seconds between two fixed text pieces, and restart
            // writes the same text again.
            timeText.setText(XorCipher.xorToString(new byte[]{}, "") + config.delaySeconds + XorCipher.xorToString(new byte[]{}, ""));
            progressLayout.addView(timeText, timeParams);
        }
    }

    public void startCountdown() {
        // Nothing starts unless the delay is positive and the channel matches. In that case
        // rewarded stays false and onReward never fires.
        if (config.delaySeconds > 0 && TextUtils.equals(config.channel, XorCipher.xorToString(new byte[]{}, ""))) {
            // It ticks every 50 ms over the whole delay in milliseconds.
            countDownTimer = new CountDownTimer(config.delaySeconds * 1000, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The bar shows elapsed time: with a 5-second delay and 3200 ms left, progress
                    // is 5000 - 3200 = 1800.
                    int now = (int) (config.delaySeconds * 1000 - millisUntilFinished);
                    if (progressBar != null) {
                        progressBar.setProgress(now);
                    }
                }

                @Override
                public void onFinish() {
                    if (timeText != null) timeText.setText(XorCipher.xorToString(new byte[]{}, ""));
                    // The last tick can come before the remaining time reaches zero, so the bar is
                    // filled to its maximum here.
                    if (progressBar != null) progressBar.setProgress(progressBar.getMax());
                    // rewarded is set before the listener is told, so a tap on the progress area
                    // made from the callback onward closes the page.
                    rewarded = true;
                    onReward();
                }
            }.start();
        }
    }

    public void restart() {
        rewarded = false;
        // The old timer is cancelled first so its onFinish cannot grant the reward. The first tick
        // of the new timer then resets the bar.
        cancelTimer();
        if (timeText != null) {
            timeText.setText(XorCipher.xorToString(new byte[]{}, "") + config.delaySeconds + XorCipher.xorToString(new byte[]{}, ""));
        }
        startCountdown();
    }

    public void setH5Listener(H5Listener h5Listener) {
        this.h5Listener = h5Listener;
    }

    private void onReward() {
        if (h5Listener != null) {
            h5Listener.onReward();
        }
    }

    private void onClose() {
        if (h5Listener != null) {
            h5Listener.onClose();
        }
    }

    private void onBack() {
        if (h5Listener != null) {
            h5Listener.onBack();
        }
    }

    public void cancelTimer() {
        if (countDownTimer != null) {
            // Clearing the reference lets this be called again with no effect. After a cancel,
            // onFinish and onReward do not run.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The host implements these three callbacks. onReward fires when the countdown ends, onBack
     * comes from the close icon or an unhandled back press, and onClose comes from a tap on the
     * progress area after the reward.
     */
    public interface H5Listener {
        void onClose();

        void onBack();

        void onReward();
    }
}
