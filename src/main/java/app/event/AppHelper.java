/*
 * Adds two helpers to the shared prefs and device utilities: a whole-second clock and a blocking
 * JSON POST that returns the response body. httpPost does its network I/O on the calling thread.
 * On the main thread, Android raises NetworkOnMainThreadException, which the catch turns into
 * null.
 */
package app.event;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.device.AndroidUtils;

/**
 * The prefs and device helper ({@link AndroidUtils}) with what the tracker adds: JSON posts and timestamps.
 */
public class AppHelper extends AndroidUtils {
    private static final String TAG = AppHelper.class.getSimpleName();

    // Seconds since the epoch
    public static int getCurrentTimestamp() {
        // Integer division drops the milliseconds; for example, 1,700,000,000,999 ms becomes
        // 1,700,000,000.
        return (int) (System.currentTimeMillis() / 1000);
    }

    // Posts the JSON body to the url; returns the response body, or null when the post fails
    public static String httpPost(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Connecting and reading each have their own 15-second limit, so one call can block
            // for about 30 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so "é" counts as 2. It
            // must be set before getOutputStream.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            // The body is written and closed before getResponseCode, which is where the request
            // actually completes.
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // Only 2xx counts as success. For example, 204 returns "", while 301 or 500 logs the
            // code and returns null without reading the error body.
            if (code < 200 || code >= 300) {
                DebugLog.error(TAG, "POST " + url + " failed: " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads 4 KB chunks until end of stream, so the size of the response is not
                // limited.
                while ((n = in.read(buffer)) != -1) {
                    response.write(buffer, 0, n);
                }
                return new String(response.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any exception returns null; this includes a malformed url, a timeout, or a null json
            // throwing on getBytes.
            DebugLog.error(TAG, "POST " + url + " failed", e);
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-2xx code.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
