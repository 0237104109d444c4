/*
 * Reads and writes typed values in one SharedPreferences file, opened on first use and cached.
 * Setters ignore a null context and write with commit, which blocks until the value is stored.
 * Getters return the default for a null context or when holds finds a value of another type under
 * the key, so a type clash never reaches SharedPreferences. The remaining helpers read the
 * package's debug flag, version code and manifest meta-data.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import app.crypto.XorCipher;

/**
 * Suppresses the lint warning for using commit instead of apply in the setters.
 */
@SuppressLint("ApplySharedPref")
public class AppPrefs {
    /**
     * The context passed on the first call picks the file; later calls reuse it whatever context
     * they pass.
     */
    private static SharedPreferences prefs;

    /**
     * Synchronized so two threads making the first call create only one instance.
     */
    private static synchronized SharedPreferences getSharedPreferences(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + XorCipher.xorToString(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    // A value of another type may stand under the same key: the reader then takes its default
    public static boolean holds(Context context, String key, Class<?> type) {
        // A missing key reads as null and counts as held, so the reader simply returns its own
        // default.
        Object value = getSharedPreferences(context).getAll().get(key);
        return value == null || type.isInstance(value);
    }

    public static void setInt(Context context, String key, int value) {
        if (context == null) return;
        getSharedPreferences(context)
          .edit()
          .putInt(key, value)
          .commit();
    }

    public static void setFloat(Context context, String key, float value) {
        if (context == null) return;
        getSharedPreferences(context)
          .edit()
          .putFloat(key, value)
          .commit();
    }

    public static void setString(Context context, String key, String value) {
        if (context == null) return;
        getSharedPreferences(context)
          .edit()
          .putString(key, value)
          .commit();
    }

    public static void setLong(Context context, String key, long value) {
        if (context == null) return;
        getSharedPreferences(context)
          .edit()
          .putLong(key, value)
          .commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Checked first because SharedPreferences.getInt throws ClassCastException when the key
        // holds another type.
        if (context == null || !holds(context, key, Integer.class)) return defaultValue;
        return getSharedPreferences(context)
          .getInt(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        getSharedPreferences(context)
          .edit()
          .putBoolean(key, value)
          .commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null || !holds(context, key, Long.class)) return defaultValue;
        return getSharedPreferences(context)
          .getLong(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        if (context == null || !holds(context, key, Float.class)) return defaultValue;
        return getSharedPreferences(context)
          .getFloat(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null || !holds(context, key, String.class)) return defaultValue;
        return getSharedPreferences(context)
          .getString(key, defaultValue);
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        if (context == null || !holds(context, key, Boolean.class)) return defaultValue;
        // Returns a boxed Boolean; the boolean read from the file is boxed again on return.
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean isDebug(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the installed app, not a build constant of this code.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * package versionCode
     */
    public static int getVersionCode(Context context) {
        // From API 28 the long version code is used; passing through a string means a value
        // outside the int range makes parseInt throw NumberFormatException.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
          ? Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()))
          : Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Flags 0 asks for no optional fields; if the package is not found, the trace is
            // printed and null is returned.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getMetaData(Context context, String key) {
        try {
            // Bundle.getString returns null for a key that is absent; if the app has no meta-data
            // at all, the exception is caught and an empty string is returned.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
              PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
