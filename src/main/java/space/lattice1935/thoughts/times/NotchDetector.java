/*
 * Detects whether the device has a display notch and estimates its height in pixels. hasNotch uses
 * the platform DisplayCutout on API 28 and above; below that it ORs five vendor probes (reflective
 * property reads, reflective static calls, a package-manager feature check and a resource lookup),
 * each of which swallows exceptions and reports false. getNotchHeight first requires hasNotch,
 * then chooses a height source by Build.MANUFACTURER: a dimension resource, a reflective int
 * array, a 32dp conversion, fixed pixel constants, or the first cutout rectangle. Paths that use
 * the cutout need the decor view attached, because getRootWindowInsets is null before that.
 */
package space.lattice1935.thoughts.times;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import static app.crypto.XorCipher.xorToString;

import java.lang.reflect.Method;
import java.util.List;

public class NotchDetector {

    /**
     * Bit argument passed to the reflective check in checkNotchFlagBit.
     */
    private static final int NOTCH_FLAG = 0x00000020;

    /**
     * 检测“该刘海屏设备是否使用特殊参数值”，即：刘海屏的参数值为1
     *
     * @return true表示属于该刘海屏设备，false表示参数未找到或者手机不属于该类型刘海屏设备。
     */
    public static boolean hasNotchFlagSet(Activity activity) {
        // getVendorIntValue returns 0 on other manufacturers or on failure, so only an exact value
        // of 1 counts.
        return getVendorIntValue(xorToString(new byte[]{}, ""), activity) == 1;
    }

    // 仅对指定厂商通过反射读取整型参数，失败时返回 0
    public static int getVendorIntValue(String key, Activity activity) {
        // Passing 0 as the second argument supplies the default, so a missing key also yields 0.
        int ret = 0;
        if (Build.MANUFACTURER.equalsIgnoreCase(xorToString(new byte[]{}, ""))) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                Class<?> targetClass = classLoader.loadClass(xorToString(new byte[]{}, ""));
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                Method get = targetClass.getMethod(xorToString(new byte[]{}, ""), typeArgs);
                Object[] valueArgs = new Object[2];
                valueArgs[0] = key;
                valueArgs[1] = 0;
                // The receiver argument is ignored for static methods; a null result fails the
                // Integer unboxing, is caught below, and leaves ret at 0.
                ret = (Integer) get.invoke(targetClass, valueArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 检测“设备是否有凹槽”：通过反射调用静态方法判断
     *
     * @return boolean 是否有刘海屏
     */
    public static boolean hasNotchStaticBoolean(Activity activity) {
        // Any failure, such as the class being absent on this device, yields false.
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class targetClass = classLoader.loadClass(xorToString(new byte[]{}, ""));
            Method get = targetClass.getMethod(xorToString(new byte[]{}, ""));
            ret = (boolean) get.invoke(targetClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 检测“设备是否有凹槽”：通过系统特性判断
     *
     * @param activity Activity
     * @return boolean 是否有刘海屏
     */
    public static boolean hasCutoutFeature(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(xorToString(new byte[]{}, ""));
    }

    /**
     * “是否支持刘海屏”的获取接口。
     *
     * @param activity Activity
     * @return true表示支持刘海屏，false表示不支持刘海屏。
     */
    public static boolean checkNotchFlagBit(Activity activity) {
        boolean flag = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class targetClass = classLoader.loadClass(xorToString(new byte[]{}, ""));
            Method get = targetClass.getMethod(
                    xorToString(new byte[]{}, ""), int.class);
            flag = (Boolean) get.invoke(targetClass, NOTCH_FLAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 检测“设备是否有凹槽”：仅对指定厂商通过系统资源判断
     *
     * @param activity Activity
     * @return boolean 是否有刘海屏
     */
    private static boolean hasNotchResource(Activity activity) {
        if (Build.MANUFACTURER.equalsIgnoreCase(xorToString(new byte[]{}, ""))) {
            try {
                Resources resources = activity.getResources();
                int resourceId = resources.getIdentifier(xorToString(new byte[]{}, ""),
                        xorToString(new byte[]{}, ""),
                        xorToString(new byte[]{}, ""));
                String description = null;
                if (resourceId > 0) {
                    description = resources.getString(resourceId);
                }
                return !(null == description || TextUtils.isEmpty(description));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * 刘海屏全面屏判断
     * <p>
     * 使用 Android 9.0(API 28) 的 DisplayCutout 类判断
     *
     * @param activity Activity
     * @return 该方法需要在View完全被绘制出来之后调用，否则判断不了
     */
    private static boolean hasDisplayCutout(Activity activity) {
        // Below API 28 there is no DisplayCutout, so this reports false.
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        DisplayCutout cutout = null;
        // Root insets are null until the view is attached, which also yields false.
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (null != windowInsets) {
            cutout = windowInsets.getDisplayCutout();
        }
        //cutout 就是刘海屏对象 可以通过  cutout.getBoundingRects() 获取到刘海屏的信息
        if (null != cutout) {
            List<Rect> rects = cutout.getBoundingRects();
            //rects > 0 则表示为刘海屏
            return !(rects == null || rects.size() == 0);
        } else {
            return false;
        }
    }

    /**
     * 检测是否有刘海屏
     *
     * @return boolean 是否有刘海屏
     */
    public static boolean hasNotch(Activity activity) {
        // On API 28 and above the vendor probes are never consulted, so the result depends only on
        // the current insets.
        if (Build.VERSION.SDK_INT >= 28) {
            return hasDisplayCutout(activity);
        } else {
            // Short-circuit evaluation stops at the first true probe, so later reflective calls
            // are skipped.
            return (hasNotchFlagSet(activity) || hasNotchStaticBoolean(activity) || hasCutoutFeature(activity) || checkNotchFlagBit(activity) || hasNotchResource(activity));
        }
    }

    /**
     * 获取“刘海的高度”。
     *
     * @param activity Activity
     * @return “刘海的高度” / px
     */
    public static int getNotchHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        int height = 0;
        String manufacturer = Build.MANUFACTURER.toLowerCase();

        // Without a notch, height stays 0 whatever the manufacturer.
        if (hasNotch(activity)) {
            if (manufacturer.equalsIgnoreCase(xorToString(new byte[]{}, ""))
                    || manufacturer.equalsIgnoreCase(xorToString(new byte[]{}, ""))) {
                height = getNotchHeightFromResource(activity);
            } else if (manufacturer.equalsIgnoreCase(xorToString(new byte[]{}, ""))
                    || manufacturer.equalsIgnoreCase(xorToString(new byte[]{}, ""))) {
                height = getNotchHeightFromClass(activity);
            } else if (manufacturer.equalsIgnoreCase(xorToString(new byte[]{}, ""))) {
                // Converts 32dp by screen density, e.g. density 3.0 gives 96 px.
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, activity.getResources().getDisplayMetrics());
            } else if (manufacturer.equalsIgnoreCase(xorToString(new byte[]{}, ""))
                    || manufacturer.equalsIgnoreCase(xorToString(new byte[]{}, ""))) {
                // Fixed pixel values that are not scaled by density.
                height = 80;
            } else {
                if (Build.MANUFACTURER.equalsIgnoreCase(xorToString(new byte[]{}, ""))) {
                    height = 82;
                } else {
                    // 其他厂商：通过 DisplayCutout 获取刘海高度
                    if (Build.VERSION.SDK_INT >= 28) {
                        View decorView = activity.getWindow().getDecorView();
                        DisplayCutout cutout = null;
                        WindowInsets windowInsets = decorView.getRootWindowInsets();
                        if (null != windowInsets) {
                            cutout = windowInsets.getDisplayCutout();
                        }
                        //cutout 就是刘海屏对象 可以通过  cutout.getBoundingRects() 获取到刘海屏的信息
                        if (null != cutout) {
                            List<Rect> rects = cutout.getBoundingRects();
                            // Uses the bottom edge of the first bounding rect, e.g. a rect from
                            // top 0 to bottom 120 gives 120; on API 28 and above, hasNotch already
                            // required a non-empty list.
                            return rects.get(0) != null ? rects.get(0).bottom : 0;
                        } else {
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                }
            }
        }
        return height;
    }


    /**
     * 通过反射获取刘海高度
     *
     * @param activity Activity
     * @return 刘海高度
     */
    public static int getNotchHeightFromClass(Activity activity) {
        // Reads the second element of the returned int array; any exception, including an array
        // that is too short, leaves the height at 0.
        int height = 0;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class targetClass = classLoader.loadClass(xorToString(new byte[]{}, ""));
            Method get = targetClass.getMethod(xorToString(new byte[]{}, ""));
            int[] ret = (int[]) get.invoke(targetClass);
            height = ret[1];
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }


    /**
     * 通过资源获取刘海高度
     *
     * @param activity Activity
     * @return 刘海高度
     */
    public static int getNotchHeightFromResource(Activity activity) {
        // Returns the resource's pixel size, or 0 when getIdentifier finds no match.
        int height = 0;
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
        if (resourceId > 0) {
            //通过Resources获取刘海屏的高度，单位为px
            height = resources.getDimensionPixelSize(resourceId);
        }

        return height;
    }
}
