/*
 * Static helpers for the app preferences, screen math, opening URLs and store pages, and device
 * probes. The probes cover VPN interfaces, the JVM proxy, root, the active network, SIM state and
 * several global settings. The preference methods forward to the inherited AppPrefs accessors. The
 * SIM and global-setting probes take their context from SdkConfig.getContext() instead of a
 * parameter, so they return SIM_STATE_UNKNOWN or false while that context is null. Failures when
 * starting intents or scanning interfaces are printed and swallowed, never thrown.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dorlebex.sdk.api.structure.SdkConfig;

import java.net.NetworkInterface;
import java.util.Collections;

import app.device2.AppNetUtil;
import app.device2.RootDetector;
import app.util.AppPrefs;
import space.lattice1935.thoughts.times.AppUtils;

/**
 * The app's preferences (the one prefs file of {@link AppPrefs}) and device information.
 */
public class AndroidUtils extends AppPrefs {

    // ── Preferences ──────────────────────────────────────────────

    public static void saveInt(Context context, String key, int value) {
        // Each save and load method forwards to the AppPrefs accessor of the same type, with no
        // key prefix; defaults are passed through unchanged.
        setInt(context, key, value);
    }

    public static void saveFloat(Context context, String key, float value) {
        setFloat(context, key, value);
    }

    public static void saveLong(Context context, String key, long value) {
        setLong(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        setString(context, key, value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, value);
    }

    public static int loadInt(Context context, String key, int defaultValue) {
        return getInt(context, key, defaultValue);
    }

    public static float loadFloat(Context context, String key, float defaultValue) {
        return getFloat(context, key, defaultValue);
    }

    public static long loadLong(Context context, String key, long defaultValue) {
        return getLong(context, key, defaultValue);
    }

    public static boolean loadBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    // ── Screen and intents ───────────────────────────────────────

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, so 5 px; 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, so
        // 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void openUri(Activity activity, String url) {
        // If no activity handles the URI, the ActivityNotFoundException is printed and the call
        // returns normally.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens the app's store page; falls back to the url
    public static void openMarket(Activity activity, String packageName, String url) {
        try {
            // The store URI is AppNetUtil.detailsUrlPrefix plus the package name. If starting it
            // fails, the url is opened only when it is non-empty; otherwise the failure is silent.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppNetUtil.detailsUrlPrefix + packageName)));
        } catch (Exception e) {
            if (!TextUtils.isEmpty(url)) {
                openUri(activity, url);
            }
        }
    }

    // ── Device ───────────────────────────────────────────────────

    public static boolean isMainProcess(Context context) {
        return AppUtils.isMainProcess(context);
    }

    public static boolean hasVpnInterface() {
        try {
            // A SocketException, or a null enumeration reaching Collections.list, lands in the
            // catch and the method returns false.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                // Only interfaces that are up and whose names start with tun, ppp or pptp count.
                // For example, an up "tun0" returns true, while "wlan0" or a down "tun0" is
                // skipped. "pptp" needs its own check because it does not start with "ppp".
                if (ni.isUp() && name != null
                        && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isProxy() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        int portNumber = -1;
        try {
            portNumber = Integer.parseInt(port);
        } catch (Exception ignored) {
        }
        return !TextUtils.isEmpty(host) && portNumber != -1;
    }

    // Trims and collapses runs of whitespace into one space
    public static String normalizeSpaces(String s) {
        if (s == null) {
            return "";
        }
        // For example, "  a \t\n b  " becomes "a b"; null becomes "".
        return s.trim().replaceAll("\\s+", " ");
    }

    public static String getLocaleString(Context context) {
        // Uses Locale.toString, which gives forms such as "en_US".
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * @return ConnectivityManager.TYPE of the active network, -1 without one
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? -1 : info.getType();
    }

    // Name of the active network type (WIFI, MOBILE, ...), "" without one
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? "" : info.getTypeName();
    }

    /**
     * Returns null for a null context, a missing ConnectivityManager or no active network; both
     * callers turn that null into -1 or "".
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isDeviceRooted() {
        return RootDetector.isRooted();
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        // Reported as width then height in pixels, for example "1080x2340".
        return m.widthPixels + "x" + m.heightPixels;
    }

    public static String getKernelVersion() {
        // Reads the JVM os.version property and turns its absence into "".
        String value = System.getProperty("os.version");
        return value == null ? "" : value;
    }

    public static int getSimState() {
        Context context = SdkConfig.getContext();
        if (context == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
    }

    public static boolean isAdbEnabled() {
        return isGlobalSettingEnabled(Settings.Global.ADB_ENABLED);
    }

    public static boolean isDevelopmentSettingsEnabled() {
        return isGlobalSettingEnabled(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
    }

    public static boolean isAirplaneModeOn() {
        return isGlobalSettingEnabled(Settings.Global.AIRPLANE_MODE_ON);
    }

    public static boolean isAutoTimeEnabled() {
        return isGlobalSettingEnabled(Settings.Global.AUTO_TIME);
    }

    public static boolean isAutoTimeZoneEnabled() {
        return isGlobalSettingEnabled(Settings.Global.AUTO_TIME_ZONE);
    }

    public static boolean isStayOnWhilePluggedIn() {
        return isGlobalSettingEnabled(Settings.Global.STAY_ON_WHILE_PLUGGED_IN);
    }

    private static boolean isGlobalSettingEnabled(String name) {
        Context context = SdkConfig.getContext();
        if (context == null) {
            return false;
        }
        // The default of 0 makes an unset value read as off, and any non-zero value reads as on.
        // STAY_ON_WHILE_PLUGGED_IN is a bitmask of power sources, so any source set makes it true.
        return Settings.Global.getInt(context.getContentResolver(), name, 0) != 0;
    }
}
