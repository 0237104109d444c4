/*
 * Weakly references a view, so holding it does not keep the view alive.
 */
package app.refs;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewRef extends WeakReference<View> {

    public ViewRef(final View view) {
        super(view);
    }
}
