/*
 * Weakly references a web view, so holding it does not keep the view alive.
 */
package app.refs;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewRef extends WeakReference<WebView> {

    public WebViewRef(final WebView view) {
        super(view);
    }
}
