/*
 * Connects to the Play Install Referrer service, reads the install referrer once a connection
 * succeeds, and passes it to handleReferrer. handleReferrer logs selected query parameters as an
 * event, stores the referrer capped at 1024 characters, and fires a one-shot callback held in
 * AppState. State is shared through static fields: referrerHandled stops reconnects once a
 * non-empty referrer was processed, while retryCount and the Handler bound reconnection after
 * service disconnects. Start it with getInstance().init(context).
 */
package space.lattice1935.thoughts.times;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.AppState;
import static app.crypto.XorCipher.xorToString;
import app.device2.DeviceUtils;
import app.device2.ElapsedTimer;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstallReferrerTracker {
    /**
     * Tag used by parseReferrerParams for its per-parameter log lines.
     */
    public static String TAG = xorToString(new byte[]{}, "");
    /**
     * Set only after a non-empty referrer was handled; being static, it persists across every init
     * call.
     */
    private static boolean referrerHandled = false;
    /**
     * Counts disconnect-triggered reconnects: counts 1 to 100 reconnect at once, 101 to 119
     * reconnect after a delay, and reaching 120 stops.
     */
    private static int retryCount = 0;
    /**
     * The no-argument constructor binds to the Looper of the thread that first loads this class.
     */
    private static final Handler handler = new Handler();

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * guarantees a single instance.
     */
    private static class InstanceHolder {
        private static final InstallReferrerTracker INSTANCE = new InstallReferrerTracker();
    }

    public static InstallReferrerTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private InstallReferrerTracker() {
    }

    /**
     * Delayed reconnect task, created once and reused so removeCallbacks can cancel every pending
     * post of it.
     */
    private Runnable runnable = null;
    /**
     * Replaced on each init; the listener callbacks read this field, so they act on the most
     * recent client.
     */
    private InstallReferrerClient referrerClient;

    /**
     * Builds a fresh client and starts an asynchronous connection whose outcome arrives in the
     * listener; restricted contexts return without connecting.
     */
    public void init(final Context context) {
        if (context.isRestricted()) {
            return;
        }

        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                        // Any exception while reading the referrer is printed, and the connection
                        // is still closed below.
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();
                            // At least one timestamp must be positive, e.g. click 0 and
                            // install-begin 5 still qualifies.
                            if (appInstallTime > 0 || referrerClickTime > 0) {
                                String referrer = response.getInstallReferrer();
                                Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, "") + referrer);
                                // A null or empty referrer leaves referrerHandled false, so later
                                // disconnects keep reconnecting.
                                if (!TextUtils.isEmpty(referrer)) {
                                    handleReferrer(context.getApplicationContext(), referrer);
                                    referrerHandled = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                        break;
                }
                // Closes the connection after every response code, including unlisted ones, since
                // the referrer was already read synchronously above.
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
                //失败重连
                if (!referrerHandled && retryCount < 100) {
                    retryCount++;
                    init(context.getApplicationContext());
                } else {
                    retryCount++;
                    // After a handled referrer or 120 counted attempts, any pending delayed
                    // reconnect is cancelled and retrying ends.
                    if (referrerHandled || retryCount >= 120) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                        return;
                    }
                    if (runnable == null) {
                        runnable = new Runnable() {
                            public void run() {
                                init(context.getApplicationContext());
                            }
                        };
                    }
                    // Reconnects after 180000 ms, i.e. three minutes.
                    handler.postDelayed(runnable, 180000);
                }
            }
        });
    }

    /**
     * Parses parameters from the full referrer, then truncates it before storing and before
     * passing it to the callback.
     */
    private void handleReferrer(final Context context, String referrer) {
        parseReferrerParams(context, referrer);

        // For example, a 1500-character referrer is stored as its first 1024 characters.
        if (referrer.length() > 1024) {
            referrer = referrer.substring(0, 1024);
        }
        DeviceUtils.saveString(context, xorToString(new byte[]{}, ""), referrer);
        // AppState.callback is static; clearing it after use makes delivery happen once.
        if (AppState.callback != null) {
            AppState.callback.onResult(referrer);
            AppState.callback = null;
        }
    }

    /**
     * 解析"渠道来源"参数
     *
     * @param context  Context
     * @param referrer 来源
     */
    private void parseReferrerParams(Context context, String referrer) {
        // The referrer is parsed as a Uri behind a fixed prefix so its values can be read with
        // getQueryParameter.
        Uri uri = Uri.parse(xorToString(new byte[]{}, "") + referrer);
        List<String> keys = Arrays.asList(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
        // LinkedHashMap keeps the keys in list order for both the log lines and the event.
        Map<String, String> params = new LinkedHashMap<>();
        for (String key : keys) {
            putQueryParam(uri, key, params);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.v(TAG, xorToString(new byte[]{}, "") + entry.getKey() + xorToString(new byte[]{}, "") + entry.getValue());
        }
        // The event is logged even when no key was present and params is empty.
        ElapsedTimer.logEvent(context, xorToString(new byte[]{}, ""), params);
    }

    /**
     * Keys that are missing or have empty values are skipped, so params holds only keys that are
     * present.
     */
    private void putQueryParam(Uri uri, String key, Map<String, String> params) {
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
