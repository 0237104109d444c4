/*
 * Single entry point for the promo ads: parseAds builds or updates one AdItem per configured id.
 * showItem displays an item if its ShowLimiter allows, and also preloads an interactive holder.
 * The dismiss, hide and open calls operate on that item by id. Items report impressions, clicks,
 * closes and rewards back here; impressions and clicks are logged through Tracker, and all four
 * are forwarded to the optional VelmeTroListener as a JSON string.
 */
package ad.promo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.velmetro.VelmeTroListener;
import app.crypto.XorCipher;
import app.event.Tracker;
import app.sdk.SdkBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    private AdManager() {
    }

    /**
     * Items keyed by ad id; entries are only added or updated by parseAds, never removed.
     */
    private Map<String, AdItem> ads = new HashMap<>();
    /**
     * Preloaded interactive holders keyed by ad id; AdItem reads and removes entries through
     * getInteractiveAds.
     */
    private Map<String, AdHolder> interactiveAds = new HashMap<>();
    public Map<String, AdHolder> getInteractiveAds() {
        return interactiveAds;
    }

    private AdItem getItem(String id) {
        if (ads.containsKey(id)){
            return ads.get(id);
        }
        return null;
    }

    public void parseAds(String json) {
        if (SdkBridge.isDebug(SdkBridge.getApplication()))
            Log.v(XorCipher.xorToString(new byte[]{}, ""), json);

        // Only the root parse can throw, since every later read uses the opt getters; malformed
        // JSON therefore leaves all current items unchanged.
        try {
            JSONObject root = new JSONObject(json);
            JSONObject adx = root.optJSONObject(XorCipher.xorToString(new byte[]{}, ""));
            if (adx == null) return;
            JSONArray items = adx.optJSONArray(XorCipher.xorToString(new byte[]{}, ""));
            if (items == null) return;

            JSONObject item = null;
            for (int i = 0; i < items.length(); i++) {
                item = items.optJSONObject(i);
                // Entries that are not objects or lack a key are skipped.
                if (item == null) continue;

                String key = item.optString(XorCipher.xorToString(new byte[]{}, ""));
                if (TextUtils.isEmpty(key)) continue;
                AdItem adItem = getItem(key);

                // Existing items are updated in place, so their views, holder and limiter survive
                // a new parse.
                if (adItem == null) {
                    adItem = new AdItem();
                    ads.put(key, adItem);
                }
                String title = item.optString(XorCipher.xorToString(new byte[]{}, ""), "");
                String imageUrl = item.optString(XorCipher.xorToString(new byte[]{}, ""), "");
                String type = item.optString(XorCipher.xorToString(new byte[]{}, ""));
                String channel = item.optString(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                String url = item.optString(XorCipher.xorToString(new byte[]{}, ""), "");
                // For one channel value, a marker substring in a non-empty url is replaced with
                // the saved uid from Tracker.
                if (TextUtils.equals(channel, XorCipher.xorToString(new byte[]{}, "")) && !TextUtils.isEmpty(url)) {
                    url = url.replace(XorCipher.xorToString(new byte[]{}, ""), Tracker.getSavedUid());
                }
                String packageName = item.optString(XorCipher.xorToString(new byte[]{}, ""), "");
                // Missing numeric fields default to -1, which ShowLimiter treats as no limit
                // because it only applies positive values.
                long delaySeconds = item.optLong(XorCipher.xorToString(new byte[]{}, ""), -1);
                long intervalSeconds = item.optLong(XorCipher.xorToString(new byte[]{}, ""), -1);
                int maxCount = item.optInt(XorCipher.xorToString(new byte[]{}, ""), -1);
                if (adItem.info == null){
                    adItem.info = new AdInfo();
                }
                adItem.info.id = key;
                adItem.info.title = title;
                adItem.info.imageUrl = imageUrl;
                adItem.info.type = type;
                adItem.info.channel = channel;
                adItem.info.url = url;
                adItem.info.packageName = packageName;
                adItem.info.delaySeconds = delaySeconds;
                adItem.info.intervalSeconds = intervalSeconds;
                adItem.info.maxCount = maxCount;
                // Created once per id, so the persisted show count is loaded only on the first
                // parse.
                if (adItem.limiter == null){
                    adItem.limiter = new ShowLimiter(SdkBridge.getApplication(), key);
                }
                //重新拉去广告，重置广告显示次数
                if (SdkBridge.isDebug()){
                    adItem.limiter.resetCount();
                }
                adItem.limiter.setMaxCount(adItem.info.maxCount);
                // The cast narrows the interval to int before the limiter stores it as long.
                adItem.limiter.setIntervalSeconds((int) adItem.info.intervalSeconds);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void createInteractive(Activity activity, String id) {
        AdItem item = getItem(id);
        // Only the interactive type gets a holder, and only one per id, so repeated showItem calls
        // keep the page already loading.
        if (item != null && TextUtils.equals(item.info.type, XorCipher.xorToString(new byte[]{}, "")) && !interactiveAds.containsKey(item.info.id)) {
            AdHolder holder = new AdHolder(activity, item.info);
            interactiveAds.put(item.info.id, holder);
        }
    }

    public void showItem(Activity activity, String id, int width, int height, int marginLeft, int marginTop) {
        AdItem item = getItem(id);
        if (item == null) {
            return;
        }
        // A limited item shows nothing and preloads nothing; for example, with maxCount 3 and 3
        // recorded shows, canShow is false.
        if (item.limiter != null && item.limiter.canShow()) {  //可以显示再显示
            item.showAt(activity, width, height, marginLeft, marginTop);
            createInteractive(activity, id); //如果是H5，预先加载好
        }
    }

    public void dismissItem(String id) {
        AdItem item = getItem(id);
        if (item == null) {
            return;
        }
        item.release();
        // release already drops an adopted holder from the map; this call also drops one that was
        // preloaded but never clicked.
        removeInteractive(id);
    }

    private void removeInteractive(String id) {
        AdItem item = getItem(id);
        if (item == null) {
            return;
        }
        if (TextUtils.equals(item.info.type, XorCipher.xorToString(new byte[]{}, ""))) {
            interactiveAds.remove(item.info.id);
        }
    }

    public void hideInteractive(String id) {
        AdItem item = getItem(id);
        if (item == null) {
            return;
        }
        item.hideHolder();
    }

    public void openInteractive(String id) {
        AdItem item = getItem(id);
        if (item == null) {
            return;
        }
        item.showHolder();
    }

    private VelmeTroListener callback;

    public void setCallback(VelmeTroListener callback) {
        this.callback = callback;
    }
    public void reportImpression(AdItem adItem){
        if (adItem == null || adItem.info == null) return;

        // Impressions and clicks are logged with zero revenue and the ad id passed as both the
        // type and creative id arguments.
        logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), adItem.info.id, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0.0, "", "", XorCipher.xorToString(new byte[]{}, ""), adItem.info.id);
        if (callback != null) {
            callback.onAdShow(buildPayload(adItem.info, XorCipher.xorToString(new byte[]{}, "")));
        }
    }
    public void reportClick(AdItem adItem){
        if (adItem == null || adItem.info == null) return;

        logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), adItem.info.id, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), 0.0, "", "", XorCipher.xorToString(new byte[]{}, ""), adItem.info.id);
        if (callback != null) {
            callback.onAdClicked(buildPayload(adItem.info, XorCipher.xorToString(new byte[]{}, "")));
        }
    }

    public void reportClose(AdItem adItem) {
        // Closes and rewards only reach the callback; unlike impressions and clicks they are not
        // logged through Tracker.
        if (callback != null && adItem != null && adItem.info != null) {
            callback.onAdClosed(buildPayload(adItem.info, XorCipher.xorToString(new byte[]{}, "")));
        }
    }

    public void reportReward(AdItem adItem) {
        if (callback != null && adItem != null && adItem.info != null) {
            callback.onAdRewarded(buildPayload(adItem.info, XorCipher.xorToString(new byte[]{}, "")));
        }
    }

    /**
     * Builds a JSON object with the ad id, a fixed value, the ad type and the event name; putOpt
     * leaves out null values. With null info or on error it returns a fixed fallback string
     * instead.
     */
    private String buildPayload(AdInfo info, String evt) {
        if (info != null) {
            try {
                JSONObject jo = new JSONObject();
                jo.putOpt(XorCipher.xorToString(new byte[]{}, ""), info.id);
                jo.putOpt(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                jo.putOpt(XorCipher.xorToString(new byte[]{}, ""), info.type);
                jo.putOpt(XorCipher.xorToString(new byte[]{}, ""), evt);
                return jo.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return XorCipher.xorToString(new byte[]{}, "");
    }

    /**
     * Forwards all arguments unchanged to Tracker.logAd.
     */
    private void logAd(String affId, String adPlatform, String adType, String adPosition, String adId, double adRevenue, String adNetwork, String currency, String precision,String creativeId) {
        Tracker.logAd(affId, adPlatform, adType, adPosition, adId, adRevenue, adNetwork, currency, precision, creativeId);
    }

}
