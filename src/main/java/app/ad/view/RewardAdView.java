/*
 * Shows a reward ad as a vertical stack: a 50dp top bar, a WebView that loads the bound URL, and a
 * bottom area that depends on the layout type (a badge with a toggle image for type 1, or a
 * progress bar for type 2). The constructors build nothing. bind stores the settings and then
 * creates the views and click listeners. The countdown ring and the progress bar receive the
 * listener value held at the moment they are created, so setInteractVideoListener must come before
 * bind. startCountdown then starts whichever timer exists. Closing through a finished timer, the
 * exit dialog or the back key with no history reports onRewardedAdClosed.
 */
package app.ad.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.dorlebex.sdk.api.R;

import app.crypto.XorCipher;
import app.device.AndroidUtils;
import app.event.Tracker;
import rewardedads.RewardListener;

/**
 * 继承于LinearLayout，交互式广告
 **/
public class RewardAdView extends LinearLayout {


    private static final String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * leftButton exists in both layout types, closeButton only in type 1 and rightButton only in
     * type 2. Fields that are not built for the chosen type stay null, which is why
     * setupClickListeners checks each one.
     */
    private ImageView leftButton;
    private CountdownRingView closeButton;
    private ImageView rightButton;

    /**
     * Created only when layoutType is 2.
     */
    private RewardProgressBar progressBar;

    // 通过外部设置
    private String adType;
    // 布局样式：1 = 环形关闭按钮，2 = 进度条
    private int layoutType = 1;
    /**
     * This can be rewritten inside configureWebView before loading, when adType matches the
     * compared string.
     */
    private String url = null;
    /**
     * Stays 0 until bind sets it. startCountdown hands it to the ring or the bar.
     */
    private int checkInterval = 0;

    private WebView webView;

    /**
     * May be null, so each callback site checks it first.
     */
    private RewardListener listener;

    public RewardAdView(Context context) {
        this(context,null);
    }

    public RewardAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Only the orientation is set here; children appear once bind is called.
     */
    public RewardAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOrientation(VERTICAL);
    }

    /**
     * 公共方法设置参数，在前
     * @param adType 广告类型
     * @param checkTime 适配的检查时间
     * @param layoutType 布局样式
     * @param url 适配的url
     */
    public void bind(String adType, int checkTime, int layoutType, String url){
        // All four fields must be stored before initView. initTopBar and initAdView branch on
        // layoutType, and configureWebView reads url and adType.
        this.adType = adType;
        this.checkInterval = checkTime;
        this.layoutType = layoutType;
        this.url = url;
        initView();
    }

    /**
     * Children of a vertical LinearLayout stack in add order: top bar, then web view, then bottom
     * area. Click listeners are attached last because the buttons must already exist.
     */
    private void initView() {
        initTopBar(getContext());
        initWebView(getContext());
        initAdView(getContext());
        setupClickListeners();
    }

    private void setupClickListeners() {
        if (leftButton != null) {
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between two drawables by comparing constant states. The button
                    // starts with r572180rkufp, so the first click shows ajkd5vhw and the next
                    // click switches back.
                    Drawable closeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ajkd5vhw);
                    if (closeDrawable != null && leftButton.getDrawable().getConstantState().equals(closeDrawable.getConstantState())) {
                        leftButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.r572180rkufp));
                    } else {
                        leftButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ajkd5vhw));
                    }
                }
            });
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once the ring reports that it has finished, a click closes the ad and resets
                    // the ring. Before that, the user is asked to confirm.
                    if (closeButton.getFinishState()) {
                        if (listener != null){
                            listener.onRewardedAdClosed();
                        }
                        closeButton.resetView();
                    } else {
                        showExitDialog();
                    }
                }
            });
        }

        if (rightButton != null && progressBar != null) {
            rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This works like the ring's handler, but the progress bar is not reset after
                    // closing.
                    if (progressBar.getFinishState()) {
                        if (listener != null){
                            listener.onRewardedAdClosed();
                        }
                    } else {
                        showExitDialog();
                    }
                }
            });
        }
    }

    /**
     * The negative button has an empty handler, so it only dismisses the dialog. The positive
     * button reports the close. All texts come from XorCipher.xorToString.
     */
    private void showExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setMessage(XorCipher.xorToString(new byte[]{}, ""));
        dialogBuilder.setNegativeButton(XorCipher.xorToString(new byte[]{}, ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.setPositiveButton(XorCipher.xorToString(new byte[]{}, ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null){
                    listener.onRewardedAdClosed();
                }
            }
        });
        dialogBuilder.show();
    }


    private void initWebView(Context context){
        webView = new WebView(context);
        // Weight 1 makes the web view the only child that takes up the vertical space the
        // fixed-height bars leave.
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
        this.addView(webView);
        // Configuration happens here only when the URL is non-empty. Otherwise the web view stays
        // blank.
        configureWebView(context);
    }



    private void initAdView(Context context) {
        // Type 1 adds a 50dp badge holding the toggle image. Type 2 adds the progress bar. Any
        // other value adds nothing below the web view.
        if (layoutType == 1){
            // 创建徽章布局
            RelativeLayout badgeLayout = new RelativeLayout(context);
            int badgeWidth = LayoutParams.MATCH_PARENT;
            // For example, at density 2.0 this is 50 * 2.0 + 0.5 = 100 px.
            int badgeHeight = dip2px(context, 50);  // 高度为50dp
            badgeLayout.setLayoutParams(new LayoutParams(badgeWidth, badgeHeight));
            badgeLayout.setBackgroundResource(R.drawable.yntr9a);
            this.addView(badgeLayout);

            // 设置左侧按钮
            RelativeLayout.LayoutParams leftImgParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            leftImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            leftImgParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            leftImgParams.leftMargin = dip2px(context, 6);
            leftButton = new ImageView(context);
            leftButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.r572180rkufp));
            badgeLayout.addView(leftButton, leftImgParams);
        } else if (layoutType == 2) {
            LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            progressBar = new RewardProgressBar(context);
            this.addView(progressBar, progressParams);
            // The listener is copied at this point, so a later setInteractVideoListener call does
            // not reach the progress bar.
            progressBar.setInteractVideoListener(listener);
        }
    }


    private void configureWebView(Context context) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    try {
                        if (XorCipher.xorToString(new byte[]{}, "").equals(adType)) {
                            if (shouldLaunchExternal(request.getUrl())) {
                                return true;
                            }
                        } else {
                                String urlString = request.getUrl().toString();
                                if (!TextUtils.isEmpty(urlString) && urlString.startsWith(XorCipher.xorToString(new byte[]{}, "")) || urlString.startsWith(XorCipher.xorToString(new byte[]{}, "")) || urlString.startsWith(XorCipher.xorToString(new byte[]{}, ""))) {
                                    // The Intent action and the matched prefixes come from
                                    // XorCipher.xorToString. The activity is started from the
                                    // context given to configureWebView.
                                    Intent intent = new Intent(XorCipher.xorToString(new byte[]{}, ""));
                                    intent.setData(Uri.parse(urlString));
                                    context.startActivity(intent);
                                    return true;
                                }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // The default result lets the WebView load the link in place.
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onPageFinished(WebView webview, String url) {
                    super.onPageFinished(webview, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Logs the URL of the page that failed.
                    Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + view.getUrl());
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            WebSettings webSettings = webView.getSettings();
            // JavaScript is switched on before loadUrl, so the first page can already run scripts.
            webSettings.setJavaScriptEnabled(true); // 启用JavaScript

            if (XorCipher.xorToString(new byte[]{}, "").equals(adType)) {
                // Every occurrence of the compared substring is replaced with
                // Tracker.getSavedUid() before loading, so the first request already carries that
                // value.
                url = url.replace(XorCipher.xorToString(new byte[]{}, ""), Tracker.getSavedUid());
            }
            // 设置web 的 storage
            webSettings.setDomStorageEnabled(true);

            webView.loadUrl(url);

            webView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Only key-down is handled. With history, Back steps back and consumes the
                    // event. Without history, Back reports the close but returns false, so the
                    // event still propagates to the host.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN ) {
                        if (i == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        } else if (i == KeyEvent.KEYCODE_BACK) {
                            if (listener != null){
                                listener.onRewardedAdClosed();
                            }
                        }

                    }
                    return false;
                }
            });
        }


    }

    /**
     * A URI without a scheme returns false and loads in the WebView. Otherwise the scheme is
     * lowercased, so an upper-case scheme still matches, and compared against eight strings. A
     * scheme outside that list is opened externally, and true is returned so the WebView does not
     * load it.
     */
    private boolean shouldLaunchExternal(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }

        scheme = scheme.toLowerCase();
        if (!scheme.equals(XorCipher.xorToString(new byte[]{}, "")) &&
                !scheme.equals(XorCipher.xorToString(new byte[]{}, "")) &&
                !scheme.equals(XorCipher.xorToString(new byte[]{}, "")) &&
                !scheme.equals(XorCipher.xorToString(new byte[]{}, "")) &&
                !scheme.equals(XorCipher.xorToString(new byte[]{}, "")) &&
                !scheme.equals(XorCipher.xorToString(new byte[]{}, "")) &&
                !scheme.equals(XorCipher.xorToString(new byte[]{}, "")) &&
                !scheme.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            openExternal(uri);
            return true; // Launch external application if the URI is not recognized
        }
        return false;
    }

    /**
     * On API 22 and above the URL is parsed as an intent URI, and a failed parse returns silently.
     * Component and selector are cleared so the system resolves the target from action, data and
     * the BROWSABLE category. setFlags replaces any flags taken from the URI with NEW_TASK alone,
     * which startActivity needs when the context is not an Activity. Older versions build a plain
     * Intent holding the URI. Start failures are caught and printed.
     */
    public void openExternal(Uri uri) {
        try {
            String url = uri.toString();
            Intent intent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = parseIntent(url);
                if (intent == null) {
                    return;
                }
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(XorCipher.xorToString(new byte[]{}, ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(null);
                intent.setData(uri);
            }

            // For one particular scheme the intent is limited to a single package named by
            // XorCipher.xorToString.
            if (uri.getScheme().toLowerCase().equals(XorCipher.xorToString(new byte[]{}, ""))) {
                intent.setPackage(XorCipher.xorToString(new byte[]{}, ""));
            }
            Context context = this.getContext();
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When the marker is found, the text before it is kept, three characters from its start are
     * skipped, and '&' becomes ';' in the rest. For example, with the marker at index 10 and a
     * tail of "a=1&b=2", characters 10 to 12 are dropped and the tail becomes "a=1;b=2". Parse
     * failures return null.
     */
    public Intent parseIntent(String url) {
        try {
            int index = url.indexOf(XorCipher.xorToString(new byte[]{}, ""));
            if (index != -1) {
                StringBuilder builder = new StringBuilder();
                builder.append(url.substring(0, index));
                builder.append("");
                builder.append(url.substring(index + 3).replace('&', ';'));
                url = builder.toString();
            }
            return Intent.parseUri(url, Intent.URI_INTENT_SCHEME); // 解析意图
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The bar is 50dp high. Type 1 puts the countdown ring at the left with a 6dp margin. Type 2
     * puts the toggle image on the left and a second image on the right. Both types get a centered
     * 10sp caption.
     */
    private void initTopBar(Context context) {
        RelativeLayout mBadgeLayout = new RelativeLayout(context);
        mBadgeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.yntr9a));
        mBadgeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtils.dpToPx(context, 50)));
        this.addView(mBadgeLayout);

        if (layoutType == 1){
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            closeButton = new CountdownRingView(context);
            closeParams.addRule(RelativeLayout.CENTER_VERTICAL); // 将按钮垂直居中
            closeParams.leftMargin = dip2px(context, 6);  // 添加边距
            mBadgeLayout.addView(closeButton, closeParams);
            // Like the progress bar, the ring receives the listener held at this moment.
            closeButton.setInteractVideoListener(listener);
        } else if (layoutType == 2) {
            // 设置左侧按钮
            RelativeLayout.LayoutParams leftImgParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            leftImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            leftImgParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            leftImgParams.leftMargin = dip2px(context, 6);
            leftButton = new ImageView(context);
            leftButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.r572180rkufp));
            mBadgeLayout.addView(leftButton, leftImgParams);

            // 设置右侧按钮
            RelativeLayout.LayoutParams rightImgParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rightImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rightImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightImgParams.rightMargin = dip2px(context, 6);
            rightButton = new ImageView(context);
            rightButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.yhzs));
            mBadgeLayout.addView(rightButton, rightImgParams);
        }

        // 设置文本
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT); // 垂直和水平居中
        TextView textView = new TextView(context);
        textView.setText(XorCipher.xorToString(new byte[]{}, ""));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        textView.setTextColor(Color.parseColor(XorCipher.xorToString(new byte[]{}, "")));
        textView.setGravity(Gravity.CENTER); // 文本居中显示
        mBadgeLayout.addView(textView, textParams);
    }


    /**
     * Set this before bind, because the ring and the bar copy the listener when they are created.
     */
    public void setInteractVideoListener(RewardListener listener){
        this.listener = listener;
    }

   /**
    * Each existing timer gets the check interval before it starts. onAdStarted fires even when
    * bind was never called and no timer exists.
    */
   public void startCountdown(){
        if (closeButton != null){
            closeButton.setCheckTime(checkInterval);
        }

        if (progressBar != null){
            progressBar.setCheckTime(checkInterval);
        }

       if (closeButton != null){
           closeButton.startCountdown();
       }

       if (progressBar != null){
           progressBar.startCountdown();
       }

       if (listener != null){
           listener.onAdStarted();
       }

   }

   /**
    * Stops the timers and reloads the page but does not restart them. Counting begins again only
    * after startCountdown is called.
    */
   public void reloadAll(){
       if (closeButton != null ){
           closeButton.stopCountdown();
       }

       if (progressBar != null){
           progressBar.stopCountdown();
       }

       if (closeButton != null ){
           closeButton.stopCountdown();
       }

       if (progressBar != null){
           progressBar.stopCountdown();
       }

       if (webView != null){
           webView.reload();
       }
   }


   /**
    * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 6dp at
    * density 2.75 gives 16.5 + 0.5 = 17.0, so 17 px.
    */
   private int dip2px(Context context, float dpValue) {//dp --> px
       final float scale = context.getResources().getDisplayMetrics().density;
       return (int) (dpValue * scale + 0.5f);
   }

}
