package app.device2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.device.AndroidUtils;

/**
 * The prefs and device helper ({@link AndroidUtils}) with what the shell adds: installed apps and launching them,
 * the VPN check and the start-up patch.
 */
public class DeviceUtils extends AndroidUtils {
    private static final String TAG = "DeviceUtils";

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppNetUtil.isPackageInstalled(context, packageName);
    }

    public static void launchApp(Activity activity, String packageName) {
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isVpnActive() {
        return hasVpnInterface();
    }

    // Marks the hidden-API warning dialog (Android P) as already shown, so it never pops up over the game
    public static void patchRuntimeFlag() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Throwable t) {
            Log.w(TAG, "patchRuntimeFlag: " + t);
        }
    }
}
