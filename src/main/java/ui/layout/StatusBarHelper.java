/*
 * Returns the status bar height in pixels and caches it in a static field. It first uses the top
 * of an activity window's visible frame, then falls back to the system status_bar_height dimension
 * read through the app context; zero counts as not cached, so later calls try again.
 */
package ui.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import app.util.AppContext;

/**
 * 状态栏工具类
 */
public class StatusBarHelper {
    // 缓存状态栏高度
    private static volatile int cachedStatusBarHeight = 0;
    
    /**
     * 获取状态栏高度的方法
     */
    public static int getStatusBarHeight(Context context) {
        // 如果已缓存，直接返回
        if (cachedStatusBarHeight != 0) {
            return cachedStatusBarHeight;
        }

        if( context instanceof Activity){
            Activity activity  = (Activity)context;
            Rect rect = new Rect();
            View decorView = activity.getWindow().getDecorView();
            decorView.getWindowVisibleDisplayFrame(rect);
            // A top of zero, for example before the window is laid out, falls through to the
            // resource lookup.
            cachedStatusBarHeight = rect.top;
            if( cachedStatusBarHeight != 0){
                return cachedStatusBarHeight;
            }
        }

        // 通过系统资源获取
        int resourceId =AppContext.getContext().getResources().
                getIdentifier("status_bar_height", "dimen", "android");
        // An id of zero means the dimension was not found, leaving the result at zero.
        if (resourceId > 0) {
            cachedStatusBarHeight = AppContext.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return cachedStatusBarHeight;
    }
}
