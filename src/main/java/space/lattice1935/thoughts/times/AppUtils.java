/*
 * Static helpers that act through the current activity in AppState.activity and the App.instance
 * context. They open URLs and other apps, share and copy text, and build device identity from the
 * Adjust ADID, a stored ID and the Android ID. They also hash bytes to hex, find the process name,
 * report device facts and compose a feedback email. The first-launch flag and the process name are
 * cached in static fields for the life of the process. The ID helpers poll on the calling thread,
 * so getIdentityJson and getDeviceId can each block for about 6 s.
 */
package space.lattice1935.thoughts.times;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.AppState;
import app.DorlebexAds;
import app.device2.AppNetUtil;
import app.device2.DeviceUtils;
import app.device2.RootDetector;
import app.model.DownloadInfo;
import app.model.LinkInfo;
import static app.crypto.XorCipher.xorToString;

public class AppUtils {
    private static String TAG = xorToString(new byte[]{}, "");
    /**
     * Lower-case lookup table that maps a nibble value from 0 to 15 to its hex character, used by
     * toHexString.
     */
    protected static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Stays null until isFirstLaunch first reads the stored flag; after that the answer is fixed
     * for this process.
     */
    private static Boolean firstLaunch = null;
    /**
     * Filled by getProcessName and reused by it once non-empty.
     */
    private static String processName = null;

    /**
     * Starts an intent built from a fixed action and the parsed URL. Any exception, such as a null
     * activity or no app able to handle the intent, is only logged.
     */
    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(xorToString(new byte[]{}, ""), Uri.parse(url));
            AppState.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Boolean isAppInstalled(String packageName) {
        return DeviceUtils.isAppInstalled(AppState.activity, packageName);
    }

    /**
     * The launch is posted to the UI thread, so this returns before the other app opens.
     */
    public static void openApp(final String packageName) {
        AppState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.launchApp(AppState.activity, packageName);
            }
        });
    }

    // Polls up to 30 times, 100 ms apart.
    public static String waitForStoredId() {
        // Returns the first non-empty stored ID. If the sleep is interrupted, one last read is
        // returned instead, and it may be empty. After 30 empty reads, about 3 s have passed and
        // the result is "".
        try {
            for (int i = 0; i < 30; i++) {
                String stored = readStoredId();
                if (!TextUtils.isEmpty(stored)) return stored;
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return readStoredId();
        }
        return "";
    }

    /**
     * The ADID wait, of up to about 3 s, always runs first. When isWhitelistedProcess is true the
     * JSON gets two fields, ADID and Android ID. Otherwise it also waits, up to another 3 s, for
     * the stored ID and writes three fields. Any failure returns null rather than partial JSON.
     */
    public static String getIdentityJson() {
        try {
            JSONObject json = new JSONObject();
            String adid = waitForAdid();
            String androidId = getAndroidIdFallback();
            if (isWhitelistedProcess()) {
                json.put(xorToString(new byte[]{}, ""), adid);
                json.put(xorToString(new byte[]{}, ""), androidId);
            } else {
                String stored = waitForStoredId();
                json.put(xorToString(new byte[]{}, ""), stored);
                json.put(xorToString(new byte[]{}, ""), androidId);
                json.put(xorToString(new byte[]{}, ""), adid);
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Polls up to 30 times, 100 ms apart.
    public static String waitForAdid() {
        // Works the same way as waitForStoredId but polls Adjust's ADID, with one direct read if
        // interrupted.
        try {
            for (int i = 0; i < 30; i++) {
                String adid = Adjust.getAdid();
                if (!TextUtils.isEmpty(adid)) return adid;
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return Adjust.getAdid();
        }
        return "";
    }

    private static String getAndroidIdFallback() {
        return getAndroidId();
    }

    public static String getAndroidId() {
        try {
            // The setting name comes from xorToString. An empty value, or any exception such as a
            // null activity, is replaced by a fixed value from xorToString.
            String androidId = Settings.Secure.getString(AppState.activity.getContentResolver(), xorToString(new byte[]{}, ""));
            return TextUtils.isEmpty(androidId) ? xorToString(new byte[]{}, "") : androidId;
        } catch (Exception e) {
            return xorToString(new byte[]{}, "");
        }
    }

    private static String readStoredId() {
        // Reads from DeviceUtils storage under a fixed key, with "" as the default when nothing is
        // saved.
        return DeviceUtils.getString(App.instance, xorToString(new byte[]{}, ""), "");
    }

    /**
     * getBytes() uses the platform default charset, so non-ASCII text is hashed as encoded by that
     * charset.
     */
    public static String hashString(String str) {
        return hashBytes(str.getBytes());
    }

    public static String hashBytes(byte[] in) {
        byte[] out = digest(in);
        return toHexString(out);
    }

    private static byte[] digestString(String in) {
        return digest(in.getBytes());
    }

    /**
     * The algorithm name comes from xorToString. If the platform lacks that algorithm, the input
     * bytes come back unchanged, so hashBytes then returns the hex of the raw input.
     */
    private static byte[] digest(byte[] in) {
        byte[] out;
        try {
            MessageDigest digest = MessageDigest.getInstance(xorToString(new byte[]{}, ""));
            digest.update(in);
            out = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            out = in;
        }
        return out;
    }

    /**
     * Each byte becomes two characters, high nibble first. For example, byte 0xA5 is -91 and
     * sign-extends to 0xFFFFFFA5. Then (b >>> 4) & 0xF gives 10, which is 'a', and b & 0xF gives
     * 5, so the output is "a5". The mask after the shift removes the sign-extended bits.
     */
    private static String toHexString(byte[] bytes) {
        char[] buf = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            buf[index++] = HEX_DIGITS[(b >>> 4) & 0xF];
            buf[index++] = HEX_DIGITS[b & 0xF];
        }
        return new String(buf);
    }

    /**
     * Gson parses on the calling thread, so malformed JSON throws to the caller. The ad log, the
     * clipboard copy and the share sheet then run in that order on the UI thread, and failures
     * there are only logged.
     */
    public static void trackUserInvite(final String linkJson) {
        final LinkInfo linkInfo = new Gson().fromJson(linkJson, LinkInfo.class);
        AppState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DorlebexAds.getInstance().logUserInvite(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                    ShareUtils.copyToClipboard(AppState.activity, linkInfo.filePath, xorToString(new byte[]{}, ""));
                    ShareUtils.shareText(AppState.activity, null, linkInfo.filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the intent from AppNetUtil when it exists. Otherwise it builds an intent from fixed
     * strings, with the package name appended to the URI. Every exception is dropped silently.
     */
    public static void openPackage(String packageName) {
        try {
            Intent intent = AppNetUtil.getInviteIntent(AppState.activity, packageName, false);
            if (intent != null) {
                AppState.activity.startActivity(intent);
            } else {
                AppState.activity.startActivity(new Intent(xorToString(new byte[]{}, ""), Uri.parse(xorToString(new byte[]{}, "") + packageName)));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like openPackage but also carries text. On the fallback path the text is URI-encoded
     * and appended after a second fixed separator.
     */
    public static void openPackageWithParam(String packageName, String text) {
        try {
            Intent intent = AppNetUtil.getAppIntent(AppState.activity, packageName, text, false);
            if (intent != null) {
                AppState.activity.startActivity(intent);
            } else {
                AppState.activity.startActivity(new Intent(xorToString(new byte[]{}, ""), Uri.parse(xorToString(new byte[]{}, "") + packageName + xorToString(new byte[]{}, "") + Uri.encode(text))));
            }
        } catch (Exception e) {
        }
    }

    public static void copyToClipboard(String text, String label) {
        try {
            ShareUtils.copyToClipboard(AppState.activity, text, label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A saved value is returned as is. Otherwise the Android ID is hashed and only the last hex
     * character is kept, so a hash ending in "3f" gives "f". That character is saved, so later
     * calls return the same one-character value. When the hash is empty, nothing is saved and the
     * next call tries again.
     */
    public static String getShortDeviceId() {
        String last = DeviceUtils.getString(App.instance, xorToString(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(last)) {
            String shortId = hashString(getAndroidId());
            if (TextUtils.isEmpty(shortId)) return "";
            last = shortId.substring(shortId.length() - 1).toLowerCase();
            DeviceUtils.saveString(App.instance, xorToString(new byte[]{}, ""), last);
        }
        return last;
    }

    /**
     * Expects a JSON object whose values are objects, and keeps from each inner object only the
     * value under one fixed key. For example, an entry "a" whose inner object maps that key to "1"
     * becomes a→"1". An inner object without the key adds a null value. Any parse error, or a null
     * inner object, is logged, and no parameters reach DorlebexAds.
     */
    public static void applyTrackingParams(String json) {
        try {
            Type type = new TypeToken<Map<String, Map<String, String>>>() {
            }.getType();
            Map<String, Map<String, String>> map = App.getGson().fromJson(json, type);
            if (map == null || map.isEmpty()) return;
            Map<String, String> params = new HashMap<String, String>();
            for (Map.Entry<String, Map<String, String>> entry : map.entrySet()) {
                String key = entry.getKey();
                Map<String, String> sp = entry.getValue();
                String value = sp.get(xorToString(new byte[]{}, ""));
                params.put(key, value);
            }
            if (params.isEmpty()) return;
            DorlebexAds.getInstance().setTrackKeyMap(params);
        } catch (Exception e) {
            Log.e(TAG, xorToString(new byte[]{}, ""));
        }
    }

    /**
     * The first call reads the stored flag, which defaults to true. If it is true, false is stored
     * at once, so later processes read false while this process keeps returning the cached true.
     */
    public static Boolean isFirstLaunch() {
        if (firstLaunch == null) {
            firstLaunch = DeviceUtils.getBoolean(App.instance, xorToString(new byte[]{}, ""), Boolean.valueOf(true));
            if (firstLaunch) {
                DeviceUtils.saveBoolean(App.instance, xorToString(new byte[]{}, ""), false);
            }
        }
        return firstLaunch;
    }

    /**
     * True when ReferrerConfig.contentKey contains one fixed value from xorToString.
     */
    public static boolean isWhitelistedProcess() {
        String value = xorToString(new byte[]{}, "");
        return ReferrerConfig.contentKey.contains(value);
    }

    /**
     * Tries, in order, the cached name, the pid-based read done twice, and a search of
     * ActivityManager's running processes for this pid. An exception, such as a null process list,
     * is logged and returns whatever is cached, which may be null.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = readProcessName(android.os.Process.myPid());
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            int pid = android.os.Process.myPid();
            processName = readProcessName(pid);
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(xorToString(new byte[]{}, ""));
            // Without an ActivityManager, API 28 (P) and later fall back to
            // Application.getProcessName(). Older versions return the cached value as it is.
            if (am == null) return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (processName = Application.getProcessName()) : processName;
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processName = processInfo.processName;
                }
            }
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Reads only the first line of a file whose path is built around the pid, trimmed. Any failure
     * gives null. The reader is closed in finally on both paths.
     */
    private static String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            String statLine = null;
            reader = new BufferedReader(new FileReader(xorToString(new byte[]{}, "") + pid + xorToString(new byte[]{}, "")));
            statLine = reader.readLine();
            if (!TextUtils.isEmpty(statLine)) {
                statLine = statLine.trim();
            }
            return statLine;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The main process is the one whose name equals the package name, so a null or unknown process
     * name is never main.
     */
    public static boolean isMainProcess(Context context) {
        String pn = getProcessName(context);
        String mpn = context.getPackageName();
        return TextUtils.equals(mpn, pn);
    }

    public static int getProtocolVersion() {
        return 7;
    }
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static boolean isRoot() {
        return RootDetector.isRooted();
    }
    public static boolean isVpnActive() {
        return DeviceUtils.isVpnActive();
    }

    public static boolean isProxy() {
        return DeviceUtils.isProxy();
    }

    /**
     * Order of preference: the ADID, then the stored ID, then the Android ID. The worst case waits
     * about 6 s, through two full polls of 3 s each.
     */
    public static String getDeviceId() {
        String adid = waitForAdid();
        if (!TextUtils.isEmpty(adid)) {
            return adid;
        }
        String stored = waitForStoredId();
        // A stored ID equal to this fixed value is skipped, the same as an empty one.
        if (!TextUtils.isEmpty(stored) && !TextUtils.equals(stored, xorToString(new byte[]{}, ""))) {
            return stored;
        }
        return getAndroidId();
    }
    /**
     * Returns "" when there is no activity. Otherwise it digests the encoded first signing
     * certificate with the algorithm named by xorToString. The result is Base64 without line
     * breaks, not hex as the variable name says.
     */
    public static String getSignatureHash() {
        Context activity = AppState.activity;
        if(activity == null) return "";
        PackageManager pm = activity.getPackageManager();
        String packageName = activity.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        byte[] cert = packageInfo.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance(xorToString(new byte[]{}, ""));
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance(xorToString(new byte[]{}, ""));
            byte[] publicKey = md.digest(c.getEncoded());
            hexString =  Base64.encodeToString(publicKey, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }
    public static String getChannelName() {
        return xorToString(new byte[]{}, "");
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
    /**
     * Configuration.locale.toString() gives language and region joined by an underscore, such as
     * "en_US".
     */
    public static String getLocale() {
        Resources resources = AppState.activity.getResources();
        String locale = resources.getConfiguration().locale.toString();
        return locale;
    }

    public static String getManufacturer() {
        return DeviceUtils.normalizeSpaces(Build.MANUFACTURER);
    }

    public static String getModel() {
        return DeviceUtils.normalizeSpaces(Build.MODEL);
    }

    public static String getNetworkType() {
        return DeviceUtils.getNetworkName(AppState.activity);
    }

    /**
     * Always true, so isTestEnvironment always returns false and isNormalMode always returns
     * false.
     */
    public static boolean isDisabled() {
        return true;
    }

    public static boolean isTestEnvironment() {
        if (isDisabled()) return false;
        if (isDebugMode()) return true;
        return false;
    }
    /**
     * Compares two fixed values from xorToString, so the result never changes within a build.
     */
    public static boolean isDebugMode() {
        String value = xorToString(new byte[]{}, "");
        String value1 = xorToString(new byte[]{}, "");
        return TextUtils.equals(value, value1);
    }
    public static boolean isNormalMode() {
        return !isDisabled() && !isDebugMode();
    }

    public static String getEmptyValue() {
        return "";
    }

    /**
     * AppState.activity is read both when posting and again inside the runnable, so it must be set
     * at both moments.
     */
    public static void showToast(final String message) {
        AppState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppState.activity, message, Toast.LENGTH_SHORT);
                toast.setText(message);
                toast.show();
            }
        });
    }

    /**
     * The body holds the user's text, the error path if given, then the invite code, maker and
     * model, OS release, package name, version name and locale, each behind a fixed label. The
     * version name stays "" if the package lookup fails.
     */
    public static void sendFeedbackEmail(final Context context, final String email, final int subjectResId, String feedbackText, String inviteCode, String errorPath) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        String appName = context.getString(R.string.app_name);


        String feedback = feedbackText + "\n\n";
        if (!TextUtils.isEmpty(errorPath)) {
            feedback += xorToString(new byte[]{}, "") + errorPath;
        }
        feedback += xorToString(new byte[]{}, "") + inviteCode;
        feedback += xorToString(new byte[]{}, "") + Build.MANUFACTURER + " " + Build.MODEL;
        feedback += xorToString(new byte[]{}, "") + Build.VERSION.RELEASE;
        feedback += xorToString(new byte[]{}, "") + context.getPackageName();
        feedback += xorToString(new byte[]{}, "") + versionName;
        feedback += xorToString(new byte[]{}, "") + context.getResources().getConfiguration().locale.toString();
        feedback += "\n\n";

        Intent intent = new Intent(xorToString(new byte[]{}, ""));
        // Recipient, subject (app name plus version) and body are each URI-encoded and joined with
        // fixed separators into a single URI.
        intent.setData(Uri.parse(xorToString(new byte[]{}, "") + Uri.encode(email) +
                xorToString(new byte[]{}, "") + Uri.encode(appName + " " + versionName) +
                xorToString(new byte[]{}, "") + Uri.encode(feedback)));

        // Shows a chooser only when some activity can handle the intent; otherwise it shows a
        // short toast.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, xorToString(new byte[]{}, "")));
        } else {
            Toast.makeText(context, xorToString(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The target package comes from getChangelog(), and parsing runs on the calling thread. Every
     * exception thrown on the UI thread is dropped silently.
     */
    public static void openPackageOrUrl(String json) {
        final DownloadInfo downloadInfo = AppState.GSON.fromJson(json, DownloadInfo.class);
        AppState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Launching the target app is tried only when it differs from this app, this
                    // app's package is not a fixed one, and DorlebexAds does not report a
                    // billing-test package.
                    if (!TextUtils.equals(downloadInfo.getChangelog(), AppState.activity.getPackageName())
                            && !TextUtils.equals(AppState.activity.getPackageName(), xorToString(new byte[]{}, ""))
                            && !DorlebexAds.getInstance().isBillingTestPackName(App.instance)) {
                        // If the package has no launch intent, the URL is used instead. With no
                        // URL either, the invite intent is used when AppNetUtil returns one.
                        Intent startIntent = AppState.activity.getPackageManager().getLaunchIntentForPackage(downloadInfo.getChangelog());
                        if (startIntent == null) {
                            if (TextUtils.isEmpty(downloadInfo.getUrl())) {
                                Intent inviteIntent = AppNetUtil.getInviteIntent(AppState.activity, downloadInfo.getChangelog(), false);
                                if (inviteIntent != null) {
                                    AppState.activity.startActivity(inviteIntent);
                                }
                                return;
                            }
                            Intent intent = new Intent(xorToString(new byte[]{}, ""), Uri.parse(downloadInfo.getUrl()));
                            AppState.activity.startActivity(intent);
                            return;
                        }
                        AppState.activity.startActivity(startIntent);
                        return;
                    }
                    // When the launch branch is skipped, the URL is tried first, then the invite
                    // intent. If neither exists, nothing opens.
                    if (TextUtils.isEmpty(downloadInfo.getUrl())) {
                        Intent inviteIntent2 = AppNetUtil.getInviteIntent(AppState.activity, downloadInfo.getChangelog(), false);
                        if (inviteIntent2 != null) {
                            AppState.activity.startActivity(inviteIntent2);
                            return;
                        }
                        return;
                    }
                    Intent intent2 = new Intent(xorToString(new byte[]{}, ""), Uri.parse(downloadInfo.getUrl()));
                    AppState.activity.startActivity(intent2);
                } catch (Exception e) {
                }
            }
        });
    }

}
