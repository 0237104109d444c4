/*
 * A lazily created singleton that places a TouchOverlayLayout of web views into a caller's
 * container together with a UnityPlayer. It keeps one OverlayWebView per integer id and reports
 * page events back to Unity through UnitySendMessage. attach has to run first, because openUrl
 * adds its views to the layout that attach creates. Touches that reach Unity's SurfaceView are
 * copied to the overlay when it is enabled and visible. Rectangles added with addHotspot are read
 * by TouchOverlayLayout to decide which touches it should claim.
 */
package app.overlay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.AppState;
import static app.crypto.XorCipher.xorToString;
import space.lattice1935.thoughts.times.UnityPlayerActivity;

public class WebOverlayManager {
    private static WebOverlayManager instance;

    protected UnityPlayer mUnityPlayer;
    protected FrameLayout overlayLayout = null;

    private boolean touchEnabled = true;

    /**
     * Hotspot rectangles are keyed by caller id, so calling put again with the same id replaces
     * the old rectangle.
     */
    private SparseArray<RectF> hotspots = new SparseArray<>();
    private Map<Integer, OverlayWebView> webViews = new HashMap<>();

    /**
     * currentWebView is set by openUrl to the view it opened or re-showed last; addHotspot checks
     * it before accepting any rectangle.
     */
    private OverlayWebView currentWebView = null;

    private WebOverlayManager() {}

    public SparseArray<RectF> getHotspots() {
        return hotspots;
    }

    public static WebOverlayManager getInstance() {
        if (instance == null) {
            instance = new WebOverlayManager();
        }
        return instance;
    }

    // 添加热区
    public void addHotspot(int id, int width, int height, int x, int y) {
        // Hotspots are ignored until some web view has been opened.
        if (currentWebView == null || currentWebView.getContext() == null) {
            return;
        }
        // The rectangle is built from the top-left corner plus the size. Example: width 200,
        // height 60, x 100, y 300 gives RectF(100, 300, 300, 360).
        RectF rect = new RectF(x, y, x + width, y + height);
        hotspots.put(id, rect);
    }

    public void attach(FrameLayout container, UnityPlayer player) {
        // Tears down the views and player from any earlier attach, so that calling attach again
        // does not stack duplicate layers.
        recycle();

        mUnityPlayer = player;
        overlayLayout = new TouchOverlayLayout(UnityPlayer.currentActivity);
        container.addView(overlayLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The player is added after the overlay, so it sits above it in the container and receives
        // touches first; the listener below copies those touches to the overlay.
        container.addView(mUnityPlayer);

        // Only a SurfaceView as the player's first child gets the listener; any other kind of
        // child leaves touches unforwarded.
        View unityView = mUnityPlayer.getChildAt(0);
        if (unityView != null && unityView instanceof SurfaceView) {
            unityView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (touchEnabled && overlayLayout != null && overlayLayout.getVisibility() == View.VISIBLE) {
                        overlayLayout.dispatchTouchEvent(event);
                    }
                    // Unity receives every event regardless of the overlay, and returning true
                    // keeps the surface's own handling from running.
                    mUnityPlayer.injectEvent(event);
                    return true;
                }
            });
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (overlayLayout != null) {
            overlayLayout.setPadding(left, top, right, bottom);
        }
    }

    /**
     * INVISIBLE hides each child but keeps it in the layout, so a view keeps its page and can be
     * shown again.
     */
    private void hideAllViews() {
        if (overlayLayout != null) {
            for (int i = 0; i < overlayLayout.getChildCount(); i++) {
                View child = overlayLayout.getChildAt(i);
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The view is made visible only if it is actually a child of the overlay layout.
     */
    private void showView(OverlayWebView view) {
        if (overlayLayout != null) {
            for (int i = 0; i < overlayLayout.getChildCount(); i++) {
                View child = overlayLayout.getChildAt(i);
                if (child == view) {
                    view.setVisibility(ViewGroup.VISIBLE);
                }
            }
        }
    }

    /**
     * An empty url is ignored. A new id creates a view, loads the url and registers it. A known id
     * only re-shows its existing view, and the url passed in is not reloaded.
     */
    public void openUrl(int id, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Every view is hidden first so that only the chosen one ends up visible.
        hideAllViews();
        if (!webViews.containsKey(id)) {
            OverlayWebView view = new OverlayWebView(UnityPlayer.currentActivity);
            view.loadUrl(url);
            overlayLayout.addView(view);

            webViews.put(id, view);
            currentWebView = view;

            view.setWebViewListener(webViewListener);
        } else {
            OverlayWebView view = webViews.get(id);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                currentWebView = view;
            }
        }
    }

    /**
     * Loads the url into an existing view for the id and, when show is true, re-shows it through
     * openUrl; since the id is already known, that call does not load the url a second time.
     */
    public void navigate(int id, String url, boolean show) {
        OverlayWebView view = webViews.get(id);
        if (view != null) {
            view.loadUrl(url);
            if (show) {
                openUrl(id, url);
            }
        }
        // A JSON message with the url, the id and whether that id has a view is sent to Unity even
        // when no view exists for the id.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(xorToString(new byte[]{}, ""), url);
            jsonObject.put(xorToString(new byte[]{}, ""), id);
            jsonObject.put(xorToString(new byte[]{}, ""), webViews.containsKey(id));
            UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在Webview上执行script
    public void evaluateScript(String script) {
        if (webViews == null || webViews.size() <= 0) {
            return;
        }
        Set<Map.Entry<Integer, OverlayWebView>> entries = webViews.entrySet();
        for (Map.Entry<Integer, OverlayWebView> entry : entries) {
            OverlayWebView view = entry.getValue();
            if (view != null) {
                // The script runs in every registered view, and any value it returns is discarded.
                view.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        }
    }

    // 分发按键事件
    public void dispatchKeyEvent(KeyEvent event) {
        if (webViews == null || webViews.size() <= 0) {
            return;
        }
        Set<Map.Entry<Integer, OverlayWebView>> entries = webViews.entrySet();
        for (Map.Entry<Integer, OverlayWebView> entry : entries) {
            OverlayWebView view = entry.getValue();
            if (view != null) {
                // The same key event goes to every view, and their return values are ignored.
                view.dispatchKeyEvent(event);
            }
        }
    }

    /**
     * Each web view is detached and destroyed before the map is cleared, and then the overlay and
     * the player are detached from their parents.
     */
    private void recycle() {
        if (webViews != null) {
            Set<Map.Entry<Integer, OverlayWebView>> entries = webViews.entrySet();
            for (Map.Entry<Integer, OverlayWebView> entry : entries) {
                OverlayWebView webView = entry.getValue();
                removeFromParent(webView);
                webView.destroy();
            }
            webViews.clear();
        }
        removeFromParent(overlayLayout);
        removeFromParent(mUnityPlayer);
    }

    private void removeFromParent(View child) {
        try {
            // The parent is cast to ViewGroup, and any exception thrown during removal is
            // swallowed.
            if (child != null && child.getParent() != null) {
                ViewGroup parent = (ViewGroup) child.getParent();
                parent.removeView(child);
            }
        } catch (Exception e) {

        }
    }

    public void setTouchEnabled(boolean enable) {
        touchEnabled = enable;
    }

    public void setVisibility(int visibility) {
        if (overlayLayout == null) {
            return;
        }
        // Only the value 1 shows the overlay; any other value hides it, including View.VISIBLE,
        // which is 0.
        if (visibility == 1) {
            overlayLayout.setVisibility(View.VISIBLE);
        } else {
            overlayLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Forwards page lifecycle events to Unity; the target names and JSON keys come from
     * xorToString.
     */
    private OverlayWebView.WebViewListener webViewListener = new OverlayWebView.WebViewListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""), url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""), url);
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String errorMsg, String failingUrl) {
            // If building or sending the message fails, the error report is silently lost.
            try {
                JSONObject obj = new JSONObject();
                obj.put(xorToString(new byte[]{}, ""), errorCode);
                obj.put(xorToString(new byte[]{}, ""), errorMsg);
                obj.put(xorToString(new byte[]{}, ""), failingUrl);
                UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""), obj.toString());
            } catch (Exception ex) {
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            try {
                JSONObject obj = new JSONObject();
                // The view's current url is reported here, not the url that was originally
                // requested.
                obj.put(xorToString(new byte[]{}, ""), view.getUrl());
                obj.put(xorToString(new byte[]{}, ""), progress);
                UnityPlayerActivity.UnitySendMessage(xorToString(new byte[]{}, ""), obj.toString());
            } catch (Exception ex) {
            }
        }

        // 拦截特定前缀的链接，交给 Intent 打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                String url = request.getUrl().toString();
                // Returning true stops the web view from loading a link that matches one of the
                // three prefixes; any other link returns false and loads normally.
                if (!TextUtils.isEmpty(url) && (url.startsWith(xorToString(new byte[]{}, "")) ||
                        url.startsWith(xorToString(new byte[]{}, "")) ||
                        url.startsWith(xorToString(new byte[]{}, "")))) {
                    Intent intent = new Intent(xorToString(new byte[]{}, ""));
                    intent.setData(Uri.parse(url));
                    // If starting the activity throws, the code falls through to return false, and
                    // the web view tries to load the link itself.
                    AppState.activity.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };
}
