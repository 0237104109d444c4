/*
 * Typed get and put helpers over one private SharedPreferences file, named from the package name
 * plus a XorCipher string, opened on first use and cached in a static field. Each put writes with
 * commit and does nothing for a null context. Each get returns the caller's default for a null
 * context, or when AppPrefs.holds rejects the key for the requested type. It also reads app
 * metadata: the debuggable flag, the version code and manifest meta-data strings.
 */
package app.crashreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.crypto.XorCipher;
import app.util.AppPrefs;

@SuppressLint("ApplySharedPref")
public class Prefs {

    //shared datas!
    private static SharedPreferences preferences;

    /**
     * Synchronized so two threads cannot both open and assign the file on first use.
     */
    private static synchronized SharedPreferences getSharedPreferences(final Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences(context.getPackageName() + XorCipher.xorToString(new byte[]{}, ""),
                    Context.MODE_PRIVATE);

        return preferences;
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null)
            return;

        // commit writes synchronously and blocks the caller until it is done, and the class-level
        // SuppressLint silences the lint warning for using it instead of apply.
        Prefs.getSharedPreferences(context).edit().putLong(key, value).commit();

    }

    public static void putString(Context context, String key, String value) {
        if (context == null)
            return;

        Prefs.getSharedPreferences(context).edit().putString(key, value).commit();

    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null)
            return;

        Prefs.getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        // The default comes back without reading the file unless AppPrefs.holds accepts the key
        // for Integer.
        if (context == null || !AppPrefs.holds(context, key, Integer.class))
            return defValue;

        return Prefs.getSharedPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null)
            return;

        Prefs.getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void putFloat(Context context, String key, float value) {
        if (context == null)
            return;

        Prefs.getSharedPreferences(context).edit().putFloat(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null || !AppPrefs.holds(context, key, Long.class))
            return defaultValue;

        return Prefs.getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        if (context == null || !AppPrefs.holds(context, key, Float.class))
            return defaultValue;

        return Prefs.getSharedPreferences(context).getFloat(key, defaultValue);
    }

    /**
     * defaultValue must be non-null once the key passes the check, because getBoolean unboxes it.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        if (context == null || !AppPrefs.holds(context, key, Boolean.class))
            return defaultValue;

        return Prefs.getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Needs a non-null context, unlike the get and put helpers.
     */
    public static boolean isDebug(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null || !AppPrefs.holds(context, key, String.class))
            return defaultValue;

        return Prefs.getSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * The long code from API 28 on goes through a string into parseInt, so a value above
     * Integer.MAX_VALUE, such as 2147483648, throws NumberFormatException, and a null PackageInfo
     * throws NullPointerException; reportError catches both.
     */
    public static int getVersionCode(Context context) {
        int appVersion = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            appVersion = Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
        } else {
            appVersion = Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
        }
        return appVersion;
    }

    /**
     * Returns null after printing the stack trace when the package manager cannot find this
     * package.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Returns "" when the lookup throws, for example when there is no meta-data bundle, but null
     * when a bundle exists without the key.
     */
    public static String getMetaString(Context context, String key) {
        String value = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);

            value = applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
