/*
 * Static helpers for checking connectivity and installed packages, launching activities without
 * letting failures escape, building store intents, and hashing text, bytes or files to lowercase
 * hex. The three intent builders follow one path: an optional connectivity gate through
 * isNetworkAvailable, then a view-style URI made of a prefix plus a name, then a pinning step that
 * binds the intent to an activity of targetPackage if the package manager resolves one there. The
 * prefixes and targetPackage are set once by the first static initializer from xorToString. The
 * hashing methods share one static MessageDigest built in a second static block, and each of them
 * is synchronized so calls cannot interleave on it.
 */
package app.device2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import static app.crypto.XorCipher.xorToString;
import space.lattice1935.thoughts.times.App;

public class AppNetUtil {

    /**
     * Public and mutable; getInviteIntent and getAppIntent append a name directly to it to form
     * the URI, so it must hold a complete prefix.
     */
    public static String detailsUrlPrefix = "";
    /**
     * Read only by getSearchIntent, which appends the caller's keyword to it without encoding.
     */
    private static String searchUrlPrefix = "";
    /**
     * Package that built intents are pinned to when one of their resolved activities belongs to
     * it; isTargetAppInstalled checks for this same package.
     */
    private static String targetPackage = "";


    static {
        // Runs at class load, so these fields are set before any static method of the class can
        // read them.
        targetPackage = xorToString(new byte[]{}, "");


        detailsUrlPrefix = xorToString(new byte[]{}, "");


        searchUrlPrefix = xorToString(new byte[]{}, "");
    }

    /**
     * Needs an active network that reports itself available, then on API 21 and up scans every
     * network for one in state CONNECTED that is not a VPN; below 21 any connected entry from
     * getAllNetworkInfo is enough. A null service, no active network or no qualifying network
     * gives false.
     */
    @TargetApi(21)
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(xorToString(new byte[]{}, ""));
        if (cm == null) {
            return false;
        }

        // With no active network the device counts as offline and the per-network scan is skipped.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }

        if (!activeNetwork.isAvailable()) {
            return false;
        }

        // The runtime check is what guards getAllNetworks on older releases; @TargetApi only
        // silences the lint warning.
        if (Build.VERSION.SDK_INT >= 21) {
            Network[] networks = cm.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo info = cm.getNetworkInfo(network);
                if (info == null) {
                    continue;
                }
                // a VPN alone does not count as connectivity
                if (info.getType() == ConnectivityManager.TYPE_VPN) {
                    continue;
                }
                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo == null) {
                return false;
            }
            for (NetworkInfo ni : netInfo) {
                if (ni.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Looser than isNetworkAvailable: it needs no active network and does not skip VPNs, so on API
     * 21 and up any connected network returns true, while below 21 only the Wi-Fi and mobile
     * entries are consulted.
     */
    public static boolean hasConnectedNetwork(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(xorToString(new byte[]{}, ""));
            if (cm != null) {
                Network[] networks = cm.getAllNetworks();
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo info = cm.getNetworkInfo(networks[i]);
                    if (info != null && info.isConnected()) {
                        return true;
                    }
                }
            }
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(xorToString(new byte[]{}, ""));
            if (cm != null) {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifi != null && wifi.isConnected()) {
                    return true;
                }
                if (mobile != null && mobile.isConnected()) {
                    return true;
                }

                if (wifi != null && mobile != null
                        && (!wifi.isConnected() || !mobile.isConnected())
                        && (!wifi.isConnected() || mobile.isConnected()) && !wifi.isConnected()) {
                    mobile.isConnected();
                }
            }
        }
        // Reached when the service lookup returned null or no checked network is connected.
        return false;
    }


    public static boolean isTargetAppInstalled(Context context) {
        return isPackageInstalled(context, targetPackage);
    }


    /**
     * getPackageInfo with flags 0 serves only as an existence probe; it throws
     * NameNotFoundException for an absent package, which maps to false, and a null context or
     * empty name returns false without asking the package manager.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }


    /**
     * Yields null instead of throwing when the package is missing, a resource lookup fails or a
     * null argument raises NullPointerException, so callers must null-check the result.
     */
    public static Context getPackageContext(Context context, String pkgName) {
        Context apkContext = null;
        try {
            apkContext = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (NullPointerException ignored) {
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Resources.NotFoundException ignored) {
        }
        return apkContext;
    }


    /**
     * 0 doubles as the not-found marker, since the exception is only printed.
     */
    public static long getFirstInstallTime(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Any launch failure, such as no activity matching the intent, is swallowed and the caller
     * gets no signal; a null intent is a no-op, which fits the null the intent builders return
     * when offline.
     */
    public static void startActivitySafely(Context context, Intent intent) {

        if (null == intent) {
            return;
        }

        try {
            context.startActivity(intent);
        } catch (Exception exception) {
        }
    }


    /**
     * Same contract as startActivitySafely, with the result delivered to the activity under
     * requestCode if the launch succeeds.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {

        if (null == intent) {
            return;
        }

        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception exception) {
        }
    }


    public static Intent getMarketIntent(Context context, String appName) {
        // Always gates on connectivity, so the result is null when offline.
        return getInviteIntent(context, appName, true);
    }


    /**
     * Returns null only when checkNetwork is true and isNetworkAvailable fails; the keyword is
     * concatenated raw, so the caller must encode it.
     */
    public static Intent getSearchIntent(Context context, String keyword, boolean checkNetwork) {

        boolean networkAvailable = false;
        if (checkNetwork) {
            networkAvailable = AppNetUtil.isNetworkAvailable(context);
            if (!networkAvailable) {
                return null;
            }
        }

        Intent marketIntent = new Intent(xorToString(new byte[]{}, ""), Uri.parse(searchUrlPrefix + keyword));
        // NEW_TASK lets a non-activity context launch the intent; CLEAR_TOP and
        // RESET_TASK_IF_NEEDED bring the handler's task up with this activity on top.
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = context.getPackageManager();
        // If no resolved activity belongs to targetPackage the intent stays implicit and the
        // system picks the handler; the break keeps the first matching activity.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(marketIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (TextUtils.equals(resolveInfo.activityInfo.applicationInfo.packageName, targetPackage)) {
                marketIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                break;
            }
        }
        return marketIntent;
    }


    /**
     * For a foreign app name, appends a suffix derived from this app's package and then
     * App.INVITE_CODE before building the details intent, which is gated and pinned like in
     * getSearchIntent.
     */
    public static Intent getInviteIntent(Context context, String appName, boolean checkNetwork) {

        boolean networkAvailable = false;
        if (checkNetwork) {
            networkAvailable = AppNetUtil.isNetworkAvailable(context);
            if (!networkAvailable) {
                return null;
            }
        }

        String contextPackage = context.getPackageName();
        String inviteCodeSuffix = contextPackage;
        // Drops the first four characters: for package "com.example.app" the suffix becomes
        // "example.app", then "example_app" after the replace; names of four characters or fewer
        // are used whole.
        if (contextPackage.length() > 4) {
            inviteCodeSuffix = contextPackage.substring(4, contextPackage.length());
        }

        inviteCodeSuffix = inviteCodeSuffix.replace('.', '_');

        // An empty name or this app's own package opens its own page with no suffix and no invite
        // code.
        if (TextUtils.isEmpty(appName) || TextUtils.equals(appName, context.getPackageName())) {
            appName = context.getPackageName();
        } else {
            appName = appName + xorToString(new byte[]{}, "") + inviteCodeSuffix;

            final String inviteCode = App.INVITE_CODE;
            // The invite code is appended only when non-empty, and always after the package
            // suffix.
            if (!TextUtils.isEmpty(inviteCode)) {
                appName += xorToString(new byte[]{}, "") + inviteCode;
            }
        }

        Intent marketIntent = new Intent(xorToString(new byte[]{}, ""), Uri.parse(detailsUrlPrefix + appName));
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(marketIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (TextUtils.equals(resolveInfo.activityInfo.applicationInfo.packageName, targetPackage)) {
                marketIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                break;
            }
        }
        return marketIntent;
    }


    /**
     * Like getInviteIntent but takes the invite code from the caller and adds no package-derived
     * suffix.
     */
    public static Intent getAppIntent(Context context, String appName, String inviteCode, boolean checkNetwork) {

        boolean networkAvailable = false;
        if (checkNetwork) {
            networkAvailable = AppNetUtil.isNetworkAvailable(context);
            if (!networkAvailable) {
                return null;
            }
        }

        if (TextUtils.isEmpty(appName) || TextUtils.equals(appName, context.getPackageName())) {
            appName = context.getPackageName();
        } else {
            // Only the invite code is URI-encoded; appName itself goes into the URI as given.
            appName = appName + xorToString(new byte[]{}, "") + Uri.encode(inviteCode);
        }

        Intent marketIntent = new Intent(xorToString(new byte[]{}, ""), Uri.parse(detailsUrlPrefix + appName));
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(marketIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (TextUtils.equals(resolveInfo.activityInfo.applicationInfo.packageName, targetPackage)) {
                marketIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                break;
            }
        }

        return marketIntent;
    }


    /**
     * Reads in 1024-character chunks using the platform default charset and returns null on a read
     * error, discarding what was read. The finally block closes the readers, and closing the
     * BufferedReader also closes responseStream, so this method takes ownership of the stream.
     */
    public static String readStreamToString(InputStream responseStream) {
        InputStreamReader rsIsr = new InputStreamReader(responseStream);
        BufferedReader bufReader = new BufferedReader(rsIsr);
        int readCount = 0;
        char[] buffer = new char[1024];
        StringBuilder responseBuf = new StringBuilder("");
        try {
            // read returns -1 at end of stream, which ends the loop.
            while ((readCount = bufReader.read(buffer)) > 0) {
                responseBuf.append(buffer, 0, readCount);
            }

        } catch (IOException ioe) {
            return null;
        } finally {

            try {
                bufReader.close();
                rsIsr.close();
            } catch (IOException ex) {
            }
        }
        return responseBuf.toString();
    }


    public static String digestString(String str) {
        // getBytes uses the platform default charset, so non-ASCII text can hash differently where
        // that charset differs.
        return digestBytes(str.getBytes());
    }


    public static boolean digestMatches(String text, String digest) {
        // The comparison is case-sensitive and toHexString emits lowercase, so an expected digest
        // written in uppercase never matches.
        return digestString(text).equals(digest);
    }


    /**
     * Streams the file through the shared digest under the class lock, the same lock digestBytes
     * holds, so the two never mix data in it. On a read error the digest is reset so partial file
     * data cannot leak into the next hash; on success digest() completes and resets it.
     */
    public static synchronized String digestFile(File f) throws IOException {
        InputStream is = new FileInputStream(f);
        byte[] buffer = new byte[1024];
        try {
            for (int read = 0; (read = is.read(buffer)) > 0; ) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            digest.reset();
            throw e;
        } finally {
            is.close();
        }
        return toHexString(digest.digest());
    }

    /**
     * Lowercase digits, so every hex string from this class is lowercase.
     */
    protected static char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Stays null if the algorithm lookup fails; shared by digestFile and digestBytes, which must
     * hold the class lock while using it.
     */
    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance(xorToString(new byte[]{}, ""));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    public static synchronized String digestBytes(byte[] bytes) {
        digest.update(bytes);
        // digest() finishes the hash and resets the object, so the next call starts from a clean
        // state.
        return toHexString(digest.digest());
    }


    private static String toHexString(byte[] b) {
        return bytesToHex(b, 0, b.length);
    }

    private static String bytesToHex(byte[] b, int offset, int len) {

        // Two hex characters per byte, so a capacity of 2·len avoids regrowth.
        StringBuffer buf = new StringBuffer(len + len);
        int end = offset + len;

        for (int i = offset; i < end; i++) {
            appendHexByte(b[i], buf);
        }

        return buf.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // Masking before shifting avoids sign extension: byte 0x3a gives indexes 3 and 10, written
        // "3a", and byte -1 (0xff) gives 15 and 15, written "ff".
        char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[b & 0xf];

        buf.append(c0);
        buf.append(c1);
    }
}
