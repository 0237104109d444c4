/*
 * Funnels app analytics into one shared ReportListener engine through static methods. init stores
 * the report URL and registers a SessionTracker whose callbacks drive the engine's resume, pause
 * and exit and send session and heartbeat durations. It then creates the engine and queues
 * start-up events. Each log method checks the engine, validates its name, wraps its arguments in
 * an EventPayload subclass and hands it to dispatchSync, which calls engine.addEvent with a sync
 * flag; calls made while the engine is null are logged and dropped. setServerUrl and
 * onLoginSuccess save endpoint and identity values on the app handler, then stop the engine.
 */
package app.event;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.crypto.XorCipher;
import app.event.payload.AdRevenueEvent;
import app.event.payload.EffectivePayload;
import app.event.payload.EventCountPayload;
import app.event.payload.EventPayload;
import app.event.payload.JsonPayload;
import app.event.payload.MapPayload;
import app.event.payload.PairPayload;
import app.event.payload.StringPayload;
import app.event.payload.UserActionPayload;
import app.event.payload.UserInvitePayload;
import app.launch.AdjustWrapper;
import app.report.DataSender;
import app.session.SessionListener;
import app.session.SessionTracker;

public class Tracker {
    /**
     * Log tag shared by every Log and DebugLog call in this class, computed once when the class
     * loads.
     */
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");
    /**
     * The single event sink, null until init creates it; every logging path checks it first, and
     * init returns early once it is set.
     */
    private static ReportListener engine = null;

    /**
     * Forwards a name to AdjustWrapper.trackSimpleEvent and swallows any exception, so a failure
     * there never interrupts the logging call that triggered it.
     */
    private static void trackEvent(String event_name){
        try {
            AdjustWrapper.trackSimpleEvent(event_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the URL stored in ReportConfig, or a built-in one when that is null or empty as
     * TextUtils.isEmpty judges it, then runs the full init.
     */
    public static void initDefault(Application context){
        String default_url = ReportConfig.getCurrentUrl();
        if(TextUtils.isEmpty(default_url))
            default_url = XorCipher.xorToString(new byte[]{}, "");
        init(context, default_url);
    }

    public static void init(Application context, String url) {
        // Runs before the guard, so the context is refreshed on every call, even when the engine
        // already exists.
        AppContext.init(context);

        if(engine!=null) return;
        ReportConfig.setCurrentUrl(url);
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "")+url);
        // Saves the init time in epoch milliseconds under a preference key.
        AppHelper.setLong(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), System.currentTimeMillis());
        try {
            // A failure while registering the session listener is swallowed, and init goes on to
            // create the engine, so events still queue without session callbacks.
            SessionTracker tracker = new SessionTracker();
            tracker.initialize(context, new SessionListener() {
                @Override
                public void onActivityResumed(Activity activity) {
                    onResume();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onSessionStart() {
                    // A new session calls onExit on the current engine; before the engine exists
                    // this does nothing.
                    if(engine!=null) engine.onExit();
                }

                @Override
                public void onActivityIdle() {
                    // Idle is reported as a pause; onPause logs an error instead of failing when
                    // the engine is null.
                    onPause();
                }

                @Override
                public void onSessionEnd(String sessionId, long startTimestampMs, long durationMs) {
                    try {
                        // The (int) cast keeps only the low 32 bits, so a duration above
                        // Integer.MAX_VALUE ms, about 24.8 days, would arrive wrapped.
                        DataSender.send(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), new HashMap<String, Object>(), (int)durationMs);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHeartbeat(String sessionId, long startTimestampMs, long checkTimestampMs, long activeDurationMs) {
                    // Three separate try blocks let the send, the mark and the JSON feedback each
                    // run even if an earlier one throws.
                    try {
                        DataSender.send(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), new HashMap<String, Object>(), (int) activeDurationMs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        DataSender.markSent(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""));
                    }catch (Exception e){
                        // nothing to do
                    }
                    try {
                        Map<String, Object> feedbackMap = new HashMap<>();
                        // Collects the session id, the start and check timestamps and the active
                        // time in seconds into one JSON object, nested under a single key of the
                        // map sent below.
                        JSONObject durationJson = new JSONObject();
                        durationJson.put(XorCipher.xorToString(new byte[]{}, ""), sessionId);
                        durationJson.put(XorCipher.xorToString(new byte[]{}, ""), startTimestampMs);
                        durationJson.put(XorCipher.xorToString(new byte[]{}, ""), checkTimestampMs);
                        String durationKey = XorCipher.xorToString(new byte[]{}, "");
                        // Floating division keeps the fraction: 90500 ms becomes 90.5 s, where
                        // integer division would give 90.
                        double duration_second_number = activeDurationMs / 1000.0;
                        durationJson.put(durationKey, duration_second_number);
                        feedbackMap.put(XorCipher.xorToString(new byte[]{}, ""), durationJson);
                            // Sent with sync true and need_supplement false; sendMap re-checks the
                            // engine, so before the engine exists the heartbeat event is dropped.
                            sendMap(XorCipher.xorToString(new byte[]{}, ""), feedbackMap, true, false);
                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "")+duration_second_number);
                    }catch (Exception e){
                        // do nothing
                    }

                }

                @Override
                public void onActivityDuration(String sessionId, long sessionStartTimestampMs,
                                               String activityClassName, long startTimestampMs, long durationMs) {
                }
            });
        }catch(Exception e){
        }

        try {
            // Both branches create a SessionEngine, so isCustomEngine only decides which log line
            // is written.
            if (isCustomEngine()) {
                engine = new SessionEngine();
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + url);
            } else {
                engine = new SessionEngine();
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + url);
            }
        }catch(Exception e){

        }

        try {
            // The double-brace initializer builds an anonymous HashMap subclass holding two fixed
            // entries, which is then sent with sync false.
            HashMap<String, Object> urls = new HashMap<String, Object>() {{
                put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
            }} ;
            Tracker.sendMap(XorCipher.xorToString(new byte[]{}, ""), urls, false, false);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Sends a map event with a null map and sync true; this must follow engine creation, or
        // sendMap drops it.
        Tracker.sendMap(XorCipher.xorToString(new byte[]{}, ""), null, true, false);

        try {
            // Marks a value as sent once the start-up events are queued; a failure is only
            // printed.
            DataSender.markSent(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""));
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    public static void logAdRevenue(String affId, String adPlatform, String adType, String adPosition,
                                    String adId, double adRevenue){
        // Passes null for network, currency, precision and creative id; sendAdJson then leaves
        // those keys out.
        logAd(affId, adPlatform, adType, adPosition, adId, adRevenue, null, null, null, null);
    }
    public static void logAdRevenueFloat(String affId, String adPlatform, String adType, String adPosition,
                                    String adId, float adRevenue){
        // The float is widened to double, so 0.1f arrives as 0.10000000149011612.
        logAd(affId, adPlatform, adType, adPosition, adId, adRevenue, null, null, null, null);
    }
    /**
     * Reports one ad impression twice: first as JSON through sendAdJson (queued with sync false),
     * then as an AdRevenueEvent through dispatch (sync true).
     */
    public static void logAd(String affId, String adPlatform, String adType, String adPosition,
        String adId, double adRevenue, String adNetwork, String currency, String precision, String creativeId) {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + affId + XorCipher.xorToString(new byte[]{}, "") + adPlatform + XorCipher.xorToString(new byte[]{}, "") + adId + XorCipher.xorToString(new byte[]{}, "") + adRevenue);
        sendAdJson(adPlatform, adId, adRevenue, adNetwork, currency, precision, creativeId, null, null);
        dispatch(XorCipher.xorToString(new byte[]{}, ""), new AdRevenueEvent( affId, adPlatform, adType, adPosition, adId, adRevenue, adNetwork, currency, precision, creativeId));
    }
    /**
     * Same two outputs as logAd, with ad domain and consumer id added both to the JSON and to the
     * AdRevenueEvent.
     */
    public static void logAdDetailed(String affId, String adPlatform, String adType, String adPosition,
                                     String adId, double adRevenue, String adNetwork, String currency,
                                     String precision, String creativeId, String adDomain, String consumerId) {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + affId + XorCipher.xorToString(new byte[]{}, "") + adPlatform + XorCipher.xorToString(new byte[]{}, "") + adId + XorCipher.xorToString(new byte[]{}, "") + adRevenue + XorCipher.xorToString(new byte[]{}, "") + adNetwork + XorCipher.xorToString(new byte[]{}, "")+ adDomain);
        sendAdJson(adPlatform, adId, adRevenue, adNetwork, currency, precision, creativeId, adDomain, consumerId);
        dispatch(XorCipher.xorToString(new byte[]{}, ""), new AdRevenueEvent( affId, adPlatform, adType, adPosition, adId, adRevenue, adNetwork, currency, precision, creativeId, adDomain, consumerId));
    }
    /**
     * Nests the ad fields in an inner object placed beside a fixed type entry in an outer object.
     * JSONObject.put with a null value removes the key, so optional fields that are null simply do
     * not appear.
     */
    private static void sendAdJson(String adPlatform,String adId,double adRevenue, String adNetwork, String currency, String precision, String creativeId, String adDomain, String consumerId) {
            try{
                JSONObject mapJson = new JSONObject();
                JSONObject valueJson = new JSONObject();
                valueJson.put(XorCipher.xorToString(new byte[]{}, ""), adId);
                valueJson.put(XorCipher.xorToString(new byte[]{}, ""), adPlatform);
                valueJson.put(XorCipher.xorToString(new byte[]{}, ""), adNetwork);
                valueJson.put(XorCipher.xorToString(new byte[]{}, ""), currency);
                valueJson.put(XorCipher.xorToString(new byte[]{}, ""), precision);
                valueJson.put(XorCipher.xorToString(new byte[]{}, ""), creativeId);

                // JSONObject rejects NaN or infinite doubles with a JSONException; the catch
                // prints it and no JSON is sent, while the caller's AdRevenueEvent dispatch still
                // runs.
                valueJson.put(XorCipher.xorToString(new byte[]{}, ""), adRevenue);
                valueJson.put(XorCipher.xorToString(new byte[]{}, ""), adDomain);
                valueJson.put(XorCipher.xorToString(new byte[]{}, ""), consumerId);
                mapJson.put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                mapJson.put(XorCipher.xorToString(new byte[]{}, ""), valueJson);
                sendJson(XorCipher.xorToString(new byte[]{}, ""), mapJson);
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    public static void logEventCount(String event_name, final int event_count) {
        // Asynchronous form: sync is false.
        logEventCountSync(event_name, event_count, false);
    }

    /**
     * The name is logged before it is checked; an empty or null name is dropped. After dispatch
     * the name is also passed to trackEvent.
     */
    public static void logEventCountSync(String event_name, final int event_count, boolean sync) {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + event_name);
        if ( TextUtils.isEmpty(event_name)) {
            return;
        }
        dispatchSync(XorCipher.xorToString(new byte[]{}, ""), new EventCountPayload(event_name, event_count), sync);
        trackEvent(event_name);
    }
    public static void logPair(final String event_name, final String json_string) {
        logPairSync(event_name, json_string, false);
    }

    /**
     * json_string is passed to PairPayload as raw text, not parsed here; only names ending in a
     * fixed suffix are also passed to trackEvent.
     */
    public static void logPairSync(final String event_name, final String json_string, boolean sync) {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + event_name);
        if ( TextUtils.isEmpty(event_name)) {
            return;
        }
        dispatchSync(XorCipher.xorToString(new byte[]{}, ""), new PairPayload(event_name, json_string), sync);

        if(event_name.endsWith(XorCipher.xorToString(new byte[]{}, ""))){
            trackEvent(event_name);
        }
    }
    public static void logMap(final String event_name, final Map<String, Object> dataMap) {
        logMapSync(event_name, dataMap, false);
    }

    public static void logMapSync(final String event_name, final Map<String, Object> dataMap, boolean sync) {
        // Delegates with need_supplement true, unlike the internal heartbeat and start-up sends,
        // which pass false.
        sendMap(event_name, dataMap, sync, true);
    }

    /**
     * The map may be null, as init's start-up call shows; only the event name is validated.
     */
    public static void sendMap(final String event_name, final Map<String, Object> dataMap, boolean sync, boolean need_supplement) {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        if ( TextUtils.isEmpty(event_name)) {
            return;
        }
        dispatchSync(XorCipher.xorToString(new byte[]{}, ""), new MapPayload(event_name, dataMap), sync);
    }

    /**
     * Wraps the name and optional data in one object and sends it asynchronously; a null dataJson
     * omits the data key, and a null name is dropped by put.
     */
    public static void logJson(final String event_name, final JSONObject dataJson) {
        try{
            JSONObject sendJson = new JSONObject();
            sendJson.put(XorCipher.xorToString(new byte[]{}, ""), event_name);
            if(dataJson != null) {
                sendJson.put(XorCipher.xorToString(new byte[]{}, ""), dataJson);
            }
            sendJson(XorCipher.xorToString(new byte[]{}, ""), sendJson);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public static void sendJson(final String send_key, final JSONObject dataJson){
        sendJsonSync(send_key, dataJson, false);
    }
    /**
     * Unlike the name-based methods, send_key is not checked for emptiness before dispatch.
     */
    public static void sendJsonSync(final String send_key, final JSONObject dataJson, boolean sync) {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        dispatchSync(XorCipher.xorToString(new byte[]{}, ""), new JsonPayload(send_key, dataJson), sync);
    }
    public static void logString(final String event_name, final String event_name_string) {
        logStringSync(event_name, event_name_string, false);
    }

    /**
     * Both strings go to StringPayload as given; only event_name must be non-empty.
     */
    public static void logStringSync(final String event_name, final String event_name_string, boolean sync) {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        if ( TextUtils.isEmpty(event_name)) {
            return ;
        }

        dispatchSync(XorCipher.xorToString(new byte[]{}, ""), new StringPayload(event_name, event_name_string), sync);
    }
    public static void logJsonString(final String send_key, final String json_string){
        logJsonStringSync(send_key, json_string, false);
    }
    /**
     * Parses the string first; text that is not a valid JSON object throws, the error is printed,
     * and nothing is sent.
     */
    public static void logJsonStringSync(final String send_key, final String json_string, boolean sync) {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try {
            JSONObject dataJson = new JSONObject(json_string);
            sendJsonSync(send_key, dataJson, sync);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * User actions are always dispatched with sync true; uid is not checked, only action_type must
     * be non-empty.
     */
    public static void logUserAction(final String action_type, final String uid) {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return ;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + action_type);
        if ( TextUtils.isEmpty(action_type)) {
            return ;
        }

        dispatchSync(XorCipher.xorToString(new byte[]{}, ""), new UserActionPayload(action_type, uid), true);
    }


    // invite user
    public static void logUserInvite(final String uid, final String in_new_user) {
        // Invites require a non-empty uid; in_new_user is passed through unchecked, and dispatch
        // is always synchronous.
        if (engine == null) {
            Log.e(TAG,  XorCipher.xorToString(new byte[]{}, ""));
            return ;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + uid);
        if ( TextUtils.isEmpty(uid)) {
            return ;
        }

        dispatchSync(XorCipher.xorToString(new byte[]{}, ""), new UserInvitePayload(uid, in_new_user), true);
    }

    /**
     * Takes no arguments and always dispatches an EffectivePayload with sync true.
     */
    public static void logEffective() {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return ;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));


        dispatchSync(XorCipher.xorToString(new byte[]{}, ""), new EffectivePayload(), true);
    }

    /**
     * Shortcut used by the ad methods for sync true.
     */
    private static void dispatch(final String type, final EventPayload payload) {
        dispatchSync(type, payload, true);
    }

    /**
     * The one point where payloads reach the engine; it re-checks the engine because dispatch
     * calls it without a check of its own.
     */
    private static void dispatchSync(final String type, final EventPayload payload, boolean sync) {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return ;
        }
        engine.addEvent(type, payload, sync);
    }

    /**
     * Asks the engine to start sending through onStart; before init it silently does nothing.
     */
    public static void flush() {
        if ( engine == null) return;
        engine.onStart();
    }

    /**
     * Both arguments must be non-empty. The work is posted to the AppContext handler, so the
     * values are saved after this method returns, in posting order with other handler work.
     */
    public static void setServerUrl(final String new_appkey, final String new_url) {

        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return ;
        }
        if (TextUtils.isEmpty(new_appkey) || TextUtils.isEmpty(new_url)) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return ;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DebugLog.verbose(TAG, XorCipher.xorToString(new byte[]{}, "") +new_appkey + XorCipher.xorToString(new byte[]{}, "") + new_url);
                // trim url if endswith slash
                String trim_url = new_url;
                // Safe to read the last character because new_url was checked non-empty; only one
                // trailing slash is removed, so "a/b//" becomes "a/b/".
                if(trim_url.charAt(trim_url.length()-1)=='/') {
                    trim_url= trim_url.substring(0, trim_url.length()-1);
                }
                AppHelper.setString(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), trim_url );

                DebugLog.verbose(TAG, XorCipher.xorToString(new byte[]{}, "") + new_url);
                AppHelper.setString(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), new_appkey);
                // Called only after both values are stored.
                engine.onStop();
                try {
                    // DataSender receives the untrimmed new_url, while the preference above holds
                    // the trimmed one.
                    DataSender.saveValue(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), new_url);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires a positive uid and a non-empty token and url; otherwise an error is logged and
     * nothing is stored.
     */
    public static void onLoginSuccess(final long uid, final String token, final String url) {
        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        if (uid <= 0 || TextUtils.isEmpty(token) || TextUtils.isEmpty(url)) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));



        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DebugLog.verbose(TAG, XorCipher.xorToString(new byte[]{}, "")+uid+ XorCipher.xorToString(new byte[]{}, "")+ XorCipher.xorToString(new byte[]{}, "")+ url);
                // trim url if endswith slash
                String trim_url = url;
                // Same single-slash trim as setServerUrl; the url was checked non-empty before
                // posting.
                if(trim_url.charAt(trim_url.length()-1)=='/') {
                    trim_url= trim_url.substring(0, trim_url.length()-1);
                }
                // Two replacements run in order after trimming: the first deletes a substring, the
                // second substitutes one; swapping them could change the stored result.
                trim_url = trim_url.replace(XorCipher.xorToString(new byte[]{}, ""), "");
                trim_url = trim_url.replace(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                DebugLog.verbose(TAG, XorCipher.xorToString(new byte[]{}, "") +trim_url);
                AppHelper.setString(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), trim_url);
                // store uid and token
                AppHelper.setLong(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), uid);
                // The uid is stored both as a long and as its decimal string under separate keys,
                // so 42 becomes 42L and "42".
                AppHelper.setString(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), "" + uid);
                AppHelper.setString(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), token);
                // Runs after the url, uid and token are stored.
                engine.onStop();

            }
        });
    }

    /**
     * The request is logged before the engine check, so it is visible even when it is dropped.
     */
    public static void setActive(boolean isActive){

        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + isActive);

        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return ;
        }
        engine.setEnabled(isActive);
    }
    public static void setTrackingEnabled(boolean isTrack){
        // Writes the global flag directly without an engine check, so it works before init.
        ReportFlags.reportEnabled = isTrack;
    }
    /**
     * Skips silently when the engine is null, unlike onPause, which logs an error.
     */
    private static void onResume() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        if (engine != null) {
            engine.onResume();
        }
    }

        private static void onPause(){
        Log.v(TAG,  XorCipher.xorToString(new byte[]{}, ""));

        if (engine == null) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return ;
        }
        engine.onPause();
    }
    public static boolean isCustomEngine() {
        // Returns ReportConfig.isUrlDefault as is.
        return ReportConfig.isUrlDefault();
    }
    public static void saveUid(String uid){
        // Stores the uid as a string preference, which getSavedUid reads.
        AppHelper.setString(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), uid);
    }
    public static String getSavedUid(){
        // Returns an empty string when the preference has never been set.
        return AppHelper.getString(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), "");
    }
    public static String getUid(){
        // Comes from UserIdentity, not from the preference that saveUid writes.
        return UserIdentity.getUid();
    }
    public static void init() {
    }
    public static void setLegacyFlag(boolean legacyFlag) {
    }
}
