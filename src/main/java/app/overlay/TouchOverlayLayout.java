/*
 * A FrameLayout that decides on each ACTION_DOWN whether the touch lands inside any hotspot
 * rectangle held by WebOverlayManager, and if it does, takes the whole gesture away from its
 * children. touchHit carries that decision from the down event through the move and up events that
 * follow, because it is only recomputed on a new down.
 */
package app.overlay;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class TouchOverlayLayout extends FrameLayout {

    private boolean touchHit = false;

    public TouchOverlayLayout(Context context) {
        super(context);
    }

    public TouchOverlayLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchOverlayLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            SparseArray<RectF> hotspots = WebOverlayManager.getInstance().getHotspots();
            if (hotspots != null) {
                // The flag is reset before the scan so that a hit from the previous gesture does
                // not carry over. Example: a hotspot (100,200)-(300,260) and a down at (150,230)
                // give touchHit true; a down at (50,230) gives false.
                touchHit = false;
                for (int i = 0; i < hotspots.size(); i++) {
                    RectF hotspot = hotspots.valueAt(i);
                    touchHit = hotspot.contains(ev.getX(), ev.getY());
                    if (touchHit) {
                        break;
                    }
                }
            }
        }
        // Returning true from here steals the gesture from the child web views and routes it to
        // onTouchEvent, which then consumes it through the same flag.
        return touchHit || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHit || super.onTouchEvent(event);
    }
}
