/*
 * Gathers device and environment facts for the reporting code: a secure-setting value,
 * manufacturer and model, network type and connectivity, screen resolution, a check for system
 * markers, and a Base64 digest of the app's signing certificate. Every method is static and keeps
 * no state. Several of them catch failures or check for null and return a fallback instead of
 * throwing. The two methods that take no Context read AppContext instead, so AppContext.init must
 * have run first.
 */
package app.event;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.crypto.XorCipher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

class DeviceInfo {

    /**
     * Reads a Settings.Secure value under a decoded key. A null or empty result, and any exception
     * from the lookup, is replaced by a decoded default string.
     */
    public static String getSecureSetting(Context context) {
        try {
            String value = Settings.Secure.getString(context.getContentResolver(), XorCipher.xorToString(new byte[]{}, ""));
            if (TextUtils.isEmpty(value)) {
                value = XorCipher.xorToString(new byte[]{}, "");
            }
            return value;
        } catch (Exception ex) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
    }

    public static String getManufacturer() {
        return AppHelper.normalizeSpaces(android.os.Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppHelper.normalizeSpaces(android.os.Build.MODEL);
    }

    public static String getDeviceKey(Context context) {
        return AppHelper.getNetworkName(context);
    }

    /**
     * @return ConnectivityManager.TYPE
     */
    public static int getNetworkType(Context context) {
        // Returns -1 when the service lookup gives null or there is no active network. Otherwise
        // it returns the active network's ConnectivityManager type constant, such as TYPE_WIFI or
        // TYPE_MOBILE.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(XorCipher.xorToString(new byte[]{}, ""));
        if (connectivityManager == null)
            return -1;

        NetworkInfo activeNet = connectivityManager.getActiveNetworkInfo();
        if (activeNet == null)
            return -1;

        return activeNet.getType();
    }

    /**
     * Returns true on the first of three checks that hits: Build.TAGS contains a decoded
     * substring, one of ten decoded file paths exists, or a decoded command prints at least one
     * line. The checks stop early, so the external process starts only when the first two find
     * nothing.
     */
    public static boolean hasSystemMarkers() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains(XorCipher.xorToString(new byte[]{}, "")))
            return true;

        String[] items = new String[]{
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, "")
        };

        // An exception from exists (for example a SecurityException) is printed and skips the
        // remaining paths. Control then falls through to the command check.
        try {
            for (String item : items) {
                if (!(new File(item)).exists())
                    continue;

                return true; // found it
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ArrayList<String> strs = execForLines(new String[]{XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "")});
        // execForLines returns null when the process cannot be started, and that counts as no hit,
        // the same as empty output.
        return strs != null && strs.size() > 0;
    }

    /**
     * Runs the command array and collects each line of its standard output until end of stream.
     * The finally block destroys the process whether or not reading succeeded, and a read error
     * keeps the lines already read.
     */
    private static ArrayList<String> execForLines(String[] programParams) {
        ArrayList<String> lines = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(programParams);
        } catch (Exception ex) {
            return null;
        }

        BufferedWriter os = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        try {
            String lineRead;
            while (null != (lineRead = reader.readLine())) {
                lines.add(lineRead);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            process.destroy();
        }

        return lines;
    }

    /**
     * Needs an active network that reports itself available. On API 21 and later it then needs
     * some non-VPN network in the CONNECTED state; older releases accept any connected entry from
     * getAllNetworkInfo.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(XorCipher.xorToString(new byte[]{}, ""));
        if (connectivityManager == null)
           return false;

        NetworkInfo activeNet = connectivityManager.getActiveNetworkInfo();
        if (activeNet == null) {
            return false;
        }
        if (!activeNet.isAvailable()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo == null)
                    continue;
                // VPN entries are skipped, so a connected VPN alone never makes this return true.
                if (networkInfo.getType() == ConnectivityManager.TYPE_VPN)
                    continue;
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
            return false;
        }

        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info == null) {
            return false;
        }
        for (NetworkInfo anInfo : info) {
            if (anInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics m = new DisplayMetrics();
        WindowManager w = (WindowManager) context.getSystemService(XorCipher.xorToString(new byte[]{}, ""));
        // getRealMetrics measures the whole display, including system bars. A 1080 by 2340 panel
        // therefore yields 1080, the decoded separator, then 2340.
        w.getDefaultDisplay().getRealMetrics(m);
        int widthPixels = m.widthPixels;
        int heightPixels = m.heightPixels;
        return  widthPixels + XorCipher.xorToString(new byte[]{}, "") + heightPixels;
    }

    /**
     * Does the same lookup as getSecureSetting but through AppContext. Before init, the null
     * context throws inside the try and the catch returns the decoded default.
     */
    public static String getSecureSettingFromAppContext() {
        try {
            String value = Settings.Secure.getString(AppContext.getContext().getContentResolver(), XorCipher.xorToString(new byte[]{}, ""));
            if (TextUtils.isEmpty(value)) {
                value = XorCipher.xorToString(new byte[]{}, "");
            }

            return value;
        } catch (Exception ex) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
    }

    public static String getSignatureHash() {
        // Returns an empty string for debug builds as AppHelper.isDebug judges them, when no
        // context is stored, and for any exception that reaches the outer catch.
        if (AppHelper.isDebug(AppContext.getContext())) {
            return "";
        }

        try {
            String lastHash = null;
            Context context = AppContext.getContext();
            if (context == null)
                return "";

            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            {
                // Only the first signature is hashed; any later signers are ignored.
                byte[] certRaw = packageInfo.signatures[0].toByteArray();

                // 从获取到的签名信息中取出签名字符串
                ByteArrayInputStream certStream = new ByteArrayInputStream(certRaw);

                // 得到证书工厂
                CertificateFactory certFactory = null;
                try {
                    certFactory = CertificateFactory.getInstance(XorCipher.xorToString(new byte[]{}, ""));
                } catch (CertificateException e) {
                    e.printStackTrace();
                }

                // 获取证书
                X509Certificate x509Cert = null;
                try {
                    x509Cert = (X509Certificate) certFactory.generateCertificate(certStream);
                } catch (CertificateException e) {
                    e.printStackTrace();
                }

                try {
                    MessageDigest md = MessageDigest.getInstance(XorCipher.xorToString(new byte[]{}, ""));
                    // Hashes the DER encoding of the parsed certificate and encodes the digest
                    // with Base64 NO_WRAP, giving one line with no newline. If either caught
                    // exception fires here, lastHash stays null and null is returned, not an empty
                    // string.
                    byte[] encryptedSHA = md.digest(x509Cert.getEncoded());
                    lastHash = Base64.encodeToString(encryptedSHA, Base64.NO_WRAP);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (CertificateEncodingException e) {
                    e.printStackTrace();
                }
            }
            return lastHash;
        } catch (Exception ex) {
            return "";
        }
    }
}
