/*
 * Enables JavaScript and DOM storage and installs its own WebViewClient and WebChromeClient.
 * Through them it relays page start, finish, errors, progress and URL-override decisions to one
 * optional listener. Calling setWebViewClient or setWebChromeClient again would replace these
 * clients and stop the relay. The listener is read each time a callback fires, so it can be set or
 * swapped after construction; while it is null, the default behavior is kept.
 */
package app.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view laid over the Unity view; its page events go to a {@link WebViewListener}.
 */
public class OverlayWebView extends WebView {

    /**
     * Implementers must supply every method; returning true from shouldOverrideUrlLoading stops
     * this view from loading that URL itself.
     */
    public interface WebViewListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onProgressChanged(WebView view, int progress);

        boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);
    }

    private WebViewListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public OverlayWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        // Turned on for every page loaded here; the annotation suppresses the lint warning about
        // it.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The default handling runs first, then the listener.
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }

            // The four-argument form is the legacy callback, which newer platforms call only for
            // main-frame load errors.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (listener != null) {
                    // The listener's answer is final: true means this view will not load the
                    // request.
                    return listener.shouldOverrideUrlLoading(view, request);
                }
                // Without a listener the default is used, and the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100 and goes to the listener after the default handling.
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    listener.onProgressChanged(view, newProgress);
                }
            }
        });
    }

    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }
}
