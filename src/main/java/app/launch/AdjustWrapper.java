/*
 * Wraps the Adjust attribution SDK. init configures and starts Adjust, records how the install was
 * attributed, and reports that data through Tracker. The track* methods turn a function name into
 * an Adjust event by looking up its token in the attribute map that setGlobalParameters installs
 * in ConfigStore. init must run first, because it registers the Application in ConfigStore, and
 * the SharedPrefs calls here reach storage through ConfigStore.getApplication(). Attribution
 * arrives asynchronously in a callback that stores the network and a timing value, forwards the
 * data to an optional outside listener and sends a JSON summary. Later launches read those stored
 * values back.
 */
package app.launch;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.oaid.AdjustOaid;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import app.crypto.XorCipher;
import app.event.Tracker;
import preferences.ConfigStore;
import preferences.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdjustWrapper {

    /**
     * Log tag for this class, filled once by the static initializer below before any method can
     * use it.
     */
    private static String TAG = "";

    static {
        TAG = XorCipher.xorToString(new byte[]{}, "");
    }

    /**
     * Optional second receiver of attribution updates. It is read when the callback fires, so it
     * may be set before or after init, and it is skipped while null.
     */
    private static OnAttributionChangedListener onAttributionChangedListener = null;

    // 發送事件
    private static boolean trackAdjustEvent(String funcName, String token, double revenue, String currency, String orderId) {

        // Builds and sends one Adjust event for an already-resolved token and always returns true.
        // The public callers return false themselves when no token exists.
        AdjustEvent adjustEvent = new AdjustEvent(token);

        // Revenue is attached only when it is zero or more and a currency is given. For example,
        // 0.99 with a currency sets revenue, 0.99 with a null currency does not, and the -1 passed
        // by the simple-event wrappers never does.
        if (revenue >= 0 && !TextUtils.isEmpty(currency)) {
            adjustEvent.setRevenue(revenue, currency);
        }
        // A null or empty orderId, as passed by the revenue and simple wrappers, is left off the
        // event.
        if (!TextUtils.isEmpty(orderId)) {
            adjustEvent.setOrderId(orderId);
        }


        Adjust.trackEvent(adjustEvent);

        // The debug flag is read through the Application that init stored in ConfigStore, so this
        // check depends on init having run.
        if (SharedPrefs.isDebug(ConfigStore.getApplication())) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + funcName + XorCipher.xorToString(new byte[]{}, "") + token + XorCipher.xorToString(new byte[]{}, "") + revenue + XorCipher.xorToString(new byte[]{}, "") + currency + XorCipher.xorToString(new byte[]{}, "") + orderId);
        }

        return true;

    }

    /**
     * Must run at startup before any tracking call. It stores the Application first because the
     * callback, the lookups and the helpers below all reach SharedPrefs through
     * ConfigStore.getApplication().
     */
    public static void init(Application context, String appToken) {

        // This start time is captured by the attribution callback to measure how long after init
        // the attribution arrived. For example, a callback 1500 ms later computes 1500.
        final long beginInitMs = System.currentTimeMillis();

        ConfigStore.setApplication(context);

        Tracker.initDefault(context);

        // With a null token the Adjust SDK is neither configured nor started. The lookups, reports
        // and advertising-id step after this block still run.
        if (appToken != null) {


            // Called before the config is built and before Adjust.onCreate runs.
            AdjustOaid.readOaid(context);

            boolean debug = SharedPrefs.isDebug(context);

            // The environment string given to AdjustConfig is picked by the same debug flag that
            // turns on verbose SDK logging below.
            String environment = debug ? XorCipher.xorToString(new byte[]{}, "") : XorCipher.xorToString(new byte[]{}, "");

            AdjustConfig config = new AdjustConfig(context, appToken, environment);

            if (debug) {

                config.setLogLevel(LogLevel.VERBOSE);

            }

            // Runs whenever Adjust reports attribution. The work is split into two independent try
            // blocks, so a failure in the network bookkeeping or in the outside listener does not
            // stop the JSON report.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attributionData) {

                    Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + attributionData.network);

                    try {
                        if (!TextUtils.isEmpty(attributionData.network)) {
                            Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + attributionData.network);

                            // The network is written here every time it is non-empty, overwriting
                            // any earlier value under this key.
                            SharedPrefs.putString(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), attributionData.network);

                            String network = (attributionData.network).toLowerCase();
                            if (!TextUtils.isEmpty(network)) {
                                // A network equal to this one value, compared lowercased, is never
                                // recorded under the second key below.
                                if (!TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, ""))) {
                                    String networkTemp = SharedPrefs.getString(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), "");
                                    // The second key acts as a once-only guard. The network is
                                    // written and sent to Tracker only while that key is still
                                    // empty, so later attribution changes do not resend it.
                                    if (TextUtils.isEmpty(networkTemp)) {
                                        SharedPrefs.putString(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), attributionData.network);
                                        Tracker.logPairSync(XorCipher.xorToString(new byte[]{}, ""), attributionData.network, true);
                                    }
                                }
                            }
                        }

                        // The outside listener is called only after the stored values above have
                        // been updated.
                        if (onAttributionChangedListener != null) {
                            onAttributionChangedListener.onAttributionChanged(attributionData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Collects every attribution field, with the cost amount stored as a raw
                        // value rather than a string, into one JSON object.
                        JSONObject attributionInfoObj = new JSONObject();

                        SharedPrefs.putJsonString(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.trackerName);
                        SharedPrefs.putJsonString(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.trackerToken);
                        SharedPrefs.putJsonString(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.adgroup);
                        SharedPrefs.putJsonString(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.network);
                        SharedPrefs.putJsonString(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.campaign);
                        SharedPrefs.putJsonString(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.clickLabel);
                        SharedPrefs.putJsonString(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.creative);
                        SharedPrefs.putJsonString(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.costType);
                        SharedPrefs.putJsonString(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.adid);
                        SharedPrefs.putJsonString(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.costCurrency);
                        SharedPrefs.putJsonString(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.fbInstallReferrer);
                        SharedPrefs.putJsonValue(attributionInfoObj, XorCipher.xorToString(new byte[]{}, ""), attributionData.costAmount);

                        // Time from the start of init to this callback. Only a positive difference
                        // is persisted, and the next init relies on that stored value being above
                        // zero. The report below carries the computed value whatever its sign.
                        long initTimeDiff = System.currentTimeMillis() - beginInitMs;
                        if (initTimeDiff > 0) {
                            SharedPrefs.putLong(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), initTimeDiff);
                        }

                        JSONObject adjustDataObj = new JSONObject();
                        SharedPrefs.putJsonLong(adjustDataObj, XorCipher.xorToString(new byte[]{}, ""), initTimeDiff);
                        SharedPrefs.putJsonValue(adjustDataObj, XorCipher.xorToString(new byte[]{}, ""), attributionInfoObj);

                        Tracker.sendJsonSync(XorCipher.xorToString(new byte[]{}, ""), adjustDataObj, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            Adjust.onCreate(config);

        }


        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        // The stored network is preferred. Only when none is stored does this ask Adjust directly,
        // which can return null before attribution is known; that leaves network empty, and
        // nothing is logged.
        String network = getSavedNetwork();
        if (!TextUtils.isEmpty(network)) {
            Tracker.logPairSync(XorCipher.xorToString(new byte[]{}, ""), network, true);
        } else {

            try {
                network = "";

                AdjustAttribution attribution = Adjust.getAttribution();

                if (attribution != null) {

                    network = attribution.network;

                }

                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + network);

                if (!TextUtils.isEmpty(network)) {

                    String networkStr = network.toLowerCase();

                    // Same exclusion as in the callback: a network matching this value,
                    // lowercased, is not logged.
                    if (!TextUtils.equals(networkStr, XorCipher.xorToString(new byte[]{}, ""))) {
                        Tracker.logPairSync(XorCipher.xorToString(new byte[]{}, ""), network, true);
                    }
                }

            } catch (Exception ignored) {

                ignored.printStackTrace();

            }

        }

        // Resends the attribution report on launch when Adjust already has a network and a
        // positive timing value was stored by a callback. If no callback has stored that value
        // yet, the read default of 0 skips this block.
        try {

            AdjustAttribution attribution = Adjust.getAttribution();
            long initTimeDiff = SharedPrefs.getLong(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), 0);

            if (attribution != null && !TextUtils.isEmpty(attribution.network) && initTimeDiff > 0) {

                JSONObject att = new JSONObject();
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), attribution.network);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), attribution.trackerToken);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), attribution.trackerName);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), attribution.adgroup);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), attribution.clickLabel);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), attribution.campaign);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), attribution.creative);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), attribution.costType);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), attribution.adid);
                SharedPrefs.putJsonValue(att, XorCipher.xorToString(new byte[]{}, ""), attribution.costAmount);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), attribution.fbInstallReferrer);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), attribution.costCurrency);


                // Same report shape as in the callback, but the timing value is the stored one
                // rather than a fresh measurement.
                JSONObject adjustDataObj = new JSONObject();
                SharedPrefs.putJsonValue(adjustDataObj, XorCipher.xorToString(new byte[]{}, ""), att);
                SharedPrefs.putJsonLong(adjustDataObj, XorCipher.xorToString(new byte[]{}, ""), initTimeDiff);
                Tracker.sendJsonSync(XorCipher.xorToString(new byte[]{}, ""), adjustDataObj, true);
            }

        } catch (Exception ignored) {

            ignored.printStackTrace();
        }

        // Called for its side effect of caching the advertising id, which is later read with
        // getSavedAdvertisingId.
        fetchAdvertisingId();

        // Anonymous HashMap subclasses filled in their instance initializers. Each holds two
        // entries and is sent through Tracker.logMap; the second carries the Adjust SDK version.
        HashMap<String, Object> tempMap1 = new HashMap<String, Object>() {{
            put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
            put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
        }};


        Tracker.logMap(XorCipher.xorToString(new byte[]{}, ""), tempMap1);

        HashMap<String, Object> tempMap2 = new HashMap<String, Object>() {{
            put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
            put(XorCipher.xorToString(new byte[]{}, ""), Adjust.getSdkVersion());
        }};

        Tracker.logMap(XorCipher.xorToString(new byte[]{}, ""), tempMap2);

    }


    /**
     * Returns the stored network string, or an empty string when nothing has been saved. It needs
     * init to have set the Application.
     */
    public static String getSavedNetwork() {

        return SharedPrefs.getString(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), "");

    }


    /**
     * Returns the cached advertising id at once when one is stored. Otherwise it starts a
     * background thread to query the HMS AdvertisingIdClient and returns an empty string, so a new
     * id is only available later through getSavedAdvertisingId.
     */
    private static String fetchAdvertisingId() {

        try {

            String savedAdid = SharedPrefs.getString(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), "");

            if (!TextUtils.isEmpty(savedAdid)) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + savedAdid);
                return savedAdid;
            }

            // The query runs off the calling thread so init does not wait on it. A failure there
            // is only logged and leaves the stored id empty, so the next call tries again.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    AdvertisingIdClient.Info advertisingIdInfo;
                    try {

                        advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(ConfigStore.getApplication());

                        // Only a non-null result is stored, and getId() is saved exactly as
                        // returned.
                        if (advertisingIdInfo != null) {
                            String advertisingId = advertisingIdInfo.getId();
                            Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + advertisingId);

                            SharedPrefs.putString(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), advertisingId);
                        }

                    } catch (Exception e2) {

                        Log.i(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + e2.toString());

                    }

                }
            }).start();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return "";
    }

    /**
     * Reads the id written by the background thread. It returns an empty string while that thread
     * has not finished, or if it failed.
     */
    public static String getSavedAdvertisingId() {

        return SharedPrefs.getString(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), "");

    }


    /**
     * Forwards the resume and pause lifecycle events to the Adjust SDK.
     */
    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public static void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }

    /**
     * Looks up the Adjust event token for funcName in the ConfigStore attribute map. A known name
     * sends the event and returns true; an unknown one is logged at debug level and returns false.
     */
    public static boolean trackEvent(String funcName, double revenue, String currency, String orderId) {

        if (ConfigStore.getAttributes().containsKey(funcName)) {

            return trackAdjustEvent(funcName, ConfigStore.getAttributes().get(funcName), revenue, currency, orderId);

        }

        Log.d(TAG, XorCipher.xorToString(new byte[]{}, "") + funcName);

        return false;

    }

    /**
     * Revenue event without an order id. Revenue is attached only if the currency is non-empty and
     * the revenue is not negative.
     */
    public static boolean trackRevenueEvent(String funcName, double revenue, String currency) {

        return trackEvent(funcName, revenue, currency, null);

    }

    /**
     * Passes -1 revenue and a null currency, so the event carries neither revenue nor an order id.
     */
    public static boolean trackSimpleEvent(String funcName) {

        return trackEvent(funcName, -1, null, null);

    }

    /**
     * A null argument installs an empty map rather than null.
     */
    public static void setGlobalParameters(Map<String, String> globalParams) {
        ConfigStore.setAttributes(globalParams == null ? new HashMap<String, String>() : globalParams);
    }

    /**
     * Same lookup and send as trackEvent; the only difference is that a miss is logged at info
     * level instead of debug.
     */
    public static boolean trackEventInfo(String funcName, double revenue, String currency, String orderId) {

        if (ConfigStore.getAttributes().containsKey(funcName)) {

            return trackAdjustEvent(funcName, ConfigStore.getAttributes().get(funcName), revenue, currency, orderId);

        }

        Log.i(TAG, XorCipher.xorToString(new byte[]{}, "") + funcName);

        return false;

    }

    /**
     * These two wrappers mirror trackRevenueEvent and trackSimpleEvent but route through
     * trackEventInfo.
     */
    public static boolean trackRevenueEventInfo(String funcName, double revenue, String currency) {

        return trackEventInfo(funcName, revenue, currency, null);
    }

    public static boolean trackSimpleEventInfo(String funcName) {

        return trackEventInfo(funcName, -1, null, null);
    }


    /**
     * Classifies the install into a type string and caches it. A stored value wins; failing that,
     * the first fbPerfs entry found in the lowercased creative; failing that, a choice between two
     * values based on the network.
     */
    public static String getRdType() {

        String rdType = SharedPrefs.getString(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), "");

        if (!TextUtils.isEmpty(rdType)) {

            return rdType;

        }

        // Order matters here: the loop returns the first entry contained in the creative, so an
        // earlier entry wins when several match.
        String[] fbPerfs = {
                XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
        };
        // Any exception is swallowed, and rdType keeps whatever it held, starting with the empty
        // value read from storage above.
        try {

            AdjustAttribution attribution = Adjust.getAttribution();

            if (attribution != null) {

                String creative = attribution.creative;

                if (!TextUtils.isEmpty(creative)) {

                    String creativeStr = creative.toLowerCase();

                    for (int i = 0; i < fbPerfs.length; i++) {

                        String s = fbPerfs[i];

                        // For example, if the creative contains both fbPerfs[2] and fbPerfs[5],
                        // index 2 is stored and returned and the loop stops.
                        if (creativeStr.contains(s)) {
                            rdType = s;
                            SharedPrefs.putString(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), rdType);
                            return rdType;
                        }

                    }
                }

                String network = attribution.network;

                if (!TextUtils.isEmpty(network)) {

                    String networkStr = network.toLowerCase();

                    // A network containing any of three substrings gets one type, and every other
                    // non-empty network gets the other. Either result is cached.
                    if (networkStr.contains(XorCipher.xorToString(new byte[]{}, "")) || networkStr.contains(XorCipher.xorToString(new byte[]{}, "")) || networkStr.contains(XorCipher.xorToString(new byte[]{}, ""))) {
                        rdType = XorCipher.xorToString(new byte[]{}, "");
                    } else {
                        rdType = XorCipher.xorToString(new byte[]{}, "");
                    }

                    SharedPrefs.putString(ConfigStore.getApplication(), XorCipher.xorToString(new byte[]{}, ""), rdType);
                } else {
                    // Results for a missing network or missing attribution are returned but not
                    // stored, so a later call can still classify once attribution arrives.
                    rdType = XorCipher.xorToString(new byte[]{}, "");
                }

            } else {
                rdType = XorCipher.xorToString(new byte[]{}, "");
            }

        } catch (Exception e) {

        }

        return rdType;

    }

    /**
     * Serializes the current Adjust attribution to a JSON string with the same fields as the
     * launch report. It returns an empty string when there is no attribution or building the JSON
     * fails.
     */
    public static String getAttributionJson() {

        try {

            AdjustAttribution adjustAttribution = Adjust.getAttribution();

            if (adjustAttribution != null) {

                JSONObject att = new JSONObject();

                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.trackerToken);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.trackerName);

                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.network);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.campaign);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.adgroup);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.creative);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.clickLabel);


                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.adid);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.costType);
                SharedPrefs.putJsonValue(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.costAmount);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.costCurrency);
                SharedPrefs.putJsonString(att, XorCipher.xorToString(new byte[]{}, ""), adjustAttribution.fbInstallReferrer);

                return att.toString();

            }

        } catch (Exception ignored) {

            ignored.printStackTrace();

        }

        return "";

    }

}
