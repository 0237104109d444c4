/*
 * Static screen-size helpers that each return 0 for a null context. Height comes from the default
 * display's metrics through a WindowManager service, while width comes from the resources' display
 * metrics. Two helpers look up a named dimension resource in pixels, and getContentHeight
 * subtracts one of them from the screen height.
 */
package space.lattice1935.thoughts.times;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import static app.crypto.XorCipher.xorToString;

public class ScreenUtils {
    //获取屏幕高度
    public static int getScreenHeight(Context context) {
        int result = 0;
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(xorToString(new byte[]{}, ""));
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            result = dm.heightPixels;
        }
        return result;
    }

    //按名称查找尺寸资源并返回其像素值
    public static int getResourceDimension(Context context) {
        int result = 0;
        if (context != null) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
            // A resource id of 0 means the name was not found, which gives 0.
            result = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
        }
        return result;
    }

    //获取屏幕宽度
    public static int getScreenWidth(Context context) {
        int result = 0;
        if (context != null) {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            result = dm.widthPixels;
        }
        return result;
    }

    //按名称查找尺寸资源，资源不存在时返回 0
    public static int getResourceDimensionIfPresent(Context context) {
        int result = 0;
        if (context != null) {
            int resourceId = context.getResources().getIdentifier(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    //屏幕高度减去上述资源尺寸
    public static int getContentHeight(Context context) {
        // For example, a screen height of 2400 minus a 72-pixel resource gives 2328; when the
        // resource is missing, the full height is returned.
        return ScreenUtils.getScreenHeight(context) - ScreenUtils.getResourceDimensionIfPresent(context);
    }
}
