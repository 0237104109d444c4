package settings;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dorlebex.sdk.api.structure.SdkConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.util.AppPrefs;

/**
 * Keeps the engine configuration that Unity sends (scspace_setEngineConf) and hands out its entries: the ad-network
 * ids (extras), the attribution token (primary key) and the error-report key (tertiary key). The configuration is
 * saved, so a start uses what the game sent before.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String SETTING_KEY = "engine_conf";
    // The code reads every extra under its hidden key, which is "" here; these two follow the same rule.
    public static final String PRIMARY_KEY = "";
    public static final String TERTIARY_KEY = "";

    private static final ConfigManager instance = new ConfigManager();

    private String deviceId = "";
    private Map<String, String> extras = new HashMap<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init() {
        Context context = SdkConfig.getContext();
        if (context == null) {
            return;
        }
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            deviceId = "";
        }
        Map<String, String> saved = parse(AppPrefs.getString(context, SETTING_KEY, ""));
        extras = saved != null ? saved : new HashMap<String, String>();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPrimaryKey() {
        return extras.get(PRIMARY_KEY);
    }

    public String getTertiaryKey() {
        return extras.get(TERTIARY_KEY);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Saves the setting as it is; "" clears it.
     */
    public void saveRawSetting(String raw) {
        AppPrefs.setString(SdkConfig.getContext(), SETTING_KEY, raw);
        Map<String, String> map = parse(raw);
        extras = map != null ? map : new HashMap<String, String>();
    }

    /**
     * Saves the engine configuration (a JSON object); an invalid one is not saved.
     */
    public void saveSetting(String json) {
        Map<String, String> map = parse(json);
        if (map == null) {
            Log.e(TAG, "invalid engine conf");
            return;
        }
        AppPrefs.setString(SdkConfig.getContext(), SETTING_KEY, json);
        extras = map;
    }

    private Map<String, String> parse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, obj.optString(k));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
