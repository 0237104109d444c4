/*
 * Builds a table of frequency-limited ad objects from a JSON array of configs, then routes load,
 * show and hide requests to them by config id. parseConfig has to run first: it fills
 * networkConfigs, rebuilds adsById from them, creates one ad object per recognised network type
 * and attaches show listeners to the non-icon kinds. show calls setLoadResult(true, false) on each
 * loadable ad for the id, then showAdInternal checks a stored stop time against the config
 * interval and a summed impression count against the config limit. It then shows the first ready
 * ad whose canShow is true. A listener that reports no cached ad calls showAdInternal again for
 * its config id.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import ads.control.AdShowListener;
import ads.control.FrequencyLimitedAd;

import app.crypto.XorCipher;
import app.device.AndroidUtils;

import app.util.AppContext;

import config.AdConfig;

import formats.BannerAd;
import formats.FullscreenAd;
import formats.LoadableAd;
import formats.OkSpinIconAd;
import formats.RewardedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

    /**
     * Created eagerly when the class loads; the private constructor means getInstance is the only
     * way to reach it.
     */
    private static final AdManager instance = new AdManager();

    /**
     * Used as the log tag by most Log.v calls in this class.
     */
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Each holds the most recently created ad of its kind; every matching network entry overwrites
     * it, and rewarded ads are stored in fullscreenAd as well.
     */
    private FrequencyLimitedAd iconAd = null;
    private FrequencyLimitedAd fullscreenAd = null;
    private FrequencyLimitedAd bannerAd = null;

    /**
     * Parsed configs in JSON order; replaced only when parseConfig gets a non-empty array.
     */
    private List<AdConfig> networkConfigs = null;
    /**
     * Config id to its ads in network order; that order is the priority showAdInternal walks when
     * picking an ad to show.
     */
    private Map<String, List<FrequencyLimitedAd>> adsById = null;

    /**
     * Show listeners keyed by config id plus placement id, created lazily in bindListener and
     * emptied on each reparse.
     */
    private Map<String, AdShowListener> listeners = null;

    private AdManager() {
        networkConfigs = new ArrayList<>();
        adsById = new HashMap<>();
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * A null or empty array returns at once and keeps the previous configs, ads and listeners.
     * Numeric fields go through Double.parseDouble and are truncated to int, so "5" gives 5 and
     * "2.9" gives 2, while an absent or non-numeric value becomes -1.
     */
    public void parseConfig(JSONArray jsonArray) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        if (jsonArray != null && jsonArray.length() > 0) {
            networkConfigs.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for an entry that is not an object; the following opt
                // then throws, and the outer catch skips that entry.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                AdConfig adConfig = new AdConfig();

                try {
                    // A non-string id throws ClassCastException here, which drops the whole entry
                    // rather than just the id.
                    String adId = (String) jsonObject.opt(XorCipher.xorToString(new byte[]{}, ""));

                    int impressionLimit = -1;
                    Object impressionLimitObj = jsonObject.opt(XorCipher.xorToString(new byte[]{}, ""));
                    if (impressionLimitObj != null) {
                        try {
                            impressionLimit = (int) Double.parseDouble(impressionLimitObj.toString());
                        } catch (Exception e) {
                            impressionLimit = -1;
                        }
                    }

                    int intervalSeconds = -1;
                    Object intervalObj = jsonObject.opt(XorCipher.xorToString(new byte[]{}, ""));
                    if (intervalObj != null) {
                        try {
                            intervalSeconds = (int) Double.parseDouble(intervalObj.toString());
                        } catch (Exception e) {
                            intervalSeconds = -1;
                        }
                    }

                    JSONArray jsonArrayNetwork = jsonObject.optJSONArray(XorCipher.xorToString(new byte[]{}, ""));
                    // A config without networks is skipped
                    if (jsonArrayNetwork == null || jsonArrayNetwork.length() <= 0) {
                        continue;
                    }
                    List<AdConfig.Network> networkList = new ArrayList<>();
                    for (int j = 0; j < jsonArrayNetwork.length(); j++) {
                        AdConfig.Network network = new AdConfig.Network();
                        JSONObject jo = jsonArrayNetwork.optJSONObject(j);
                        // The inner catch means a bad network entry, such as a null object or a
                        // non-string type, drops only that network and keeps the rest of the
                        // config.
                        try {
                            String type = (String) jo.opt(XorCipher.xorToString(new byte[]{}, ""));
                            String id = (String) jo.opt(XorCipher.xorToString(new byte[]{}, ""));

                            int internalImpressionLimit = -1;
                            Object internalImpressionLimitObj = jo.opt(XorCipher.xorToString(new byte[]{93,5,10,93,31,61,84,5,27}, ""));
                            if (internalImpressionLimitObj != null) {
                                try {
                                    internalImpressionLimit = (int) Double.parseDouble(internalImpressionLimitObj.toString());
                                } catch (Exception e) {
                                    internalImpressionLimit = -1;
                                }
                            }

                            int clickLimit = -1;
                            Object clickLimitObj = jo.opt(XorCipher.xorToString(new byte[]{90,86,91,19,107,91,89,76,90,23}, ""));
                            if (clickLimitObj != null) {
                                try {
                                    clickLimit = (int) Double.parseDouble(clickLimitObj.toString());
                                } catch (Exception e) {
                                    clickLimit = -1;
                                }
                            }

                            network.setImpressionLimit(internalImpressionLimit);
                            network.setId(id);
                            network.setType(type);
                            network.setClickLimit(clickLimit);
                            networkList.add(network);

                            Log.v(TAG, XorCipher.xorToString(new byte[]{68,82,90,11,23}, "") + type + XorCipher.xorToString(new byte[]{16,82,8,2,66}, "") + internalImpressionLimit + XorCipher.xorToString(new byte[]{21,88,87,95,16}, "") + clickLimit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // If every network failed, this list is empty and the config is still stored,
                    // but the later loop gives it no entry in adsById.
                    adConfig.setNetworks(networkList);

                    adConfig.setId(adId);
                    adConfig.setImpressionLimit(impressionLimit);
                    adConfig.setIntervalSeconds(intervalSeconds);
                    networkConfigs.add(adConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The ad table is rebuilt from scratch, so earlier ad objects are dropped. Listeners
            // are cleared first because bindListener skips any key it already holds and would
            // otherwise leave the new objects without one.
            adsById.clear();
            clearListeners();

            // Two configs with the same id each put a list under that id, so the later one
            // replaces the earlier list.
            for (AdConfig config : networkConfigs) {
                List<AdConfig.Network> adNetworkConfigs = config.getNetworks();
                List<FrequencyLimitedAd> adList = new ArrayList<>();

                if (adNetworkConfigs != null && adNetworkConfigs.size() > 0) {
                    for (AdConfig.Network network : adNetworkConfigs) {
                        String type = network.getType();

                        // A type that matches none of the four branches adds nothing to the list.
                        if (TextUtils.equals(XorCipher.xorToString(new byte[]{}, ""), type)) {
                            // Icon ads get no show listener, unlike the banner, fullscreen and
                            // rewarded branches.
                            iconAd = new OkSpinIconAd(AppContext.getContext(), type, network.getId());
                            iconAd.setId(config.getId());
                            iconAd.setMaxImpressions(network.getImpressionLimit());
                            iconAd.setMaxClicks(network.getClickLimit());
                            adList.add(iconAd);
                        } else if (TextUtils.equals(XorCipher.xorToString(new byte[]{}, ""), type)) {
                            bannerAd = new BannerAd(AppContext.getContext(), type, network.getId());
                            bannerAd.setId(config.getId());
                            bannerAd.setMaxImpressions(network.getImpressionLimit());
                            bannerAd.setMaxClicks(network.getClickLimit());
                            adList.add(bannerAd);
                            bindListener(bannerAd);
                        } else if (TextUtils.equals(XorCipher.xorToString(new byte[]{}, ""), type)) {
                            fullscreenAd = new FullscreenAd(AppContext.getContext(), type, network.getId());
                            fullscreenAd.setId(config.getId());
                            fullscreenAd.setMaxImpressions(network.getImpressionLimit());
                            fullscreenAd.setMaxClicks(network.getClickLimit());
                            adList.add(fullscreenAd);
                            bindListener(fullscreenAd);
                        } else if (TextUtils.equals(XorCipher.xorToString(new byte[]{}, ""), type)) {
                            // A rewarded ad is kept in the fullscreenAd field, so whichever of the
                            // two types comes last is what that field holds.
                            fullscreenAd = new RewardedAd(AppContext.getContext(), type, network.getId());
                            fullscreenAd.setId(config.getId());
                            fullscreenAd.setMaxImpressions(network.getImpressionLimit());
                            fullscreenAd.setMaxClicks(network.getClickLimit());
                            adList.add(fullscreenAd);
                            bindListener(fullscreenAd);
                        }
                    }
                    // Map lists
                    adsById.put(config.getId(), adList);
                }
            }

            // Reset every ad when preloading is enabled
            if (shouldPreload()) {
                // Runs only when AppContext reports preloading enabled, and calls resetAll on
                // every freshly built ad.
                for (Map.Entry<String, List<FrequencyLimitedAd>> entry : adsById.entrySet()) {
                    List<FrequencyLimitedAd> adList = entry.getValue();
                    if (adList != null && adList.size() > 0) {
                        for (FrequencyLimitedAd ad : adList) {
                            ad.resetAll();
                        }
                    }
                }
            }
        }
    }

    /**
     * A case-insensitive match only marks the id as known for the log below; loading needs an
     * exact match. For example, "Home" against a config "home" is treated as valid but loads
     * nothing. Only OkSpinIconAd entries in the list get loadIcon.
     */
    public void mediationLoadIconAd(String adId) {
        if (TextUtils.isEmpty(adId) || TextUtils.equals(adId, XorCipher.xorToString(new byte[]{}, ""))) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        if (networkConfigs != null && networkConfigs.size() > 0) {
            boolean isValidConfig = false;

            for (AdConfig config : networkConfigs) {
                String id = config.getId();
                if (adId.equalsIgnoreCase(id)) {
                    isValidConfig = true;
                    if (TextUtils.equals(adId, id)) {
                        List<FrequencyLimitedAd> adList = adsById.get(id);
                        if (adList != null && adList.size() > 0) {
                            for (FrequencyLimitedAd ad : adList) {
                                if (ad instanceof OkSpinIconAd) {
                                    OkSpinIconAd okSpinIconAd = (OkSpinIconAd) ad;
                                    okSpinIconAd.loadIcon();
                                }
                            }
                        }
                    }
                }
            }

            if (!isValidConfig) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            }
        }
    }

    /**
     * Marks the id's loadable ads through pauseAds, then runs the show logic with the interval
     * check in force.
     */
    public void show(Activity activity, String adId, int width, int height, int x, int y) {
        // Pause
        pauseAds(adId);

        // Show
        showAdInternal(activity, adId, width, height, x, y, false);
    }

    /**
     * Looks the list up by the exact adId, while showAdInternal matches config ids ignoring case,
     * so the two can reach different lists when only the case differs.
     */
    private void pauseAds(String adId) {
        if (adsById == null || adsById.size() == 0) {
            return;
        }

        List<FrequencyLimitedAd> adList = adsById.get(adId);
        if (adList != null && adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                FrequencyLimitedAd ad = adList.get(i);
                if (ad instanceof LoadableAd) {
                    LoadableAd loadableAd = (LoadableAd) ad;
                    // The same setter the show listener calls as setLoadResult(hasCachedAd, true);
                    // here every loadable ad in the list gets the fixed pair true, false.
                    loadableAd.setLoadResult(true, false);
                }
            }
        }
    }

    /**
     * ignoreImpressionLimitOnce bypasses only the interval check; the impression and cached-ad
     * checks still apply. A match ends the config loop only through the early breaks, so a later
     * config with a matching id can also be processed.
     */
    private void showAdInternal(Activity activity, String adId, int width, int height, int x, int y, boolean ignoreImpressionLimitOnce) {
        boolean isValidConfig = false;

        if (TextUtils.isEmpty(adId) || TextUtils.equals(adId, XorCipher.xorToString(new byte[]{}, ""))) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        } else {
            if (networkConfigs != null && networkConfigs.size() > 0) {
                for (AdConfig config : networkConfigs) {
                    String id = config.getId();
                    if (adId.equalsIgnoreCase(id)) {
                        isValidConfig = true;
                        int maxTotalAdImpressions = config.getImpressionLimit();
                        int intervalSeconds = config.getIntervalSeconds();
                        // The stop time is read in milliseconds from stored preferences under a
                        // prefix plus the config id, with 0 when nothing has been stored.
                        String key = XorCipher.xorToString(new byte[]{}, "") + id;
                        long stopTime = AndroidUtils.getLong(AppContext.getContext(), key, 0L);
                        long now = System.currentTimeMillis();
                        // Elapsed time is divided down to whole seconds: with interval 30 and a
                        // stop 12.8 s ago, 12 < 30, so the id counts as running. With stop time 0
                        // the elapsed value is huge, and an interval of -1 is never exceeded by a
                        // non-negative elapsed time.
                        boolean isRunning = (now - stopTime) / 1000 < intervalSeconds;
                        if (isRunning && !ignoreImpressionLimitOnce) {
                            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + id);
                            // Leaving the config loop here also skips any later config that shares
                            // this id.
                            break;
                        }
                        if (adsById == null || adsById.size() == 0) {
                            break;
                        }

                        List<FrequencyLimitedAd> adList = adsById.get(id);
                        if (adList != null && adList.size() > 0) {
                            int totalImpressions = 0;
                            boolean isDelayedLoadAd = false;
                            Activity topActivity = null;

                            // Calculate total impressions for all the ads in the ad provider list,
                            // stopping at the first ad that already has a cached ad.
                            for (FrequencyLimitedAd adObject : adList) {
                                // Impressions are summed only over ads that come before the first
                                // one holding a cached ad.
                                if (adObject.hasCachedAd()) {
                                    isDelayedLoadAd = true;
                                    topActivity = adObject.getCurrentActivity();
                                    break;
                                } else {
                                    int totalAdImpressions = adObject.getImpressionCount();
                                    totalImpressions += totalAdImpressions;
                                }
                            }

                            // The limit is reached when a limited config (-1 means unlimited) has
                            // enough impressions, or when an ad already has a cached ad.
                            boolean isReachTotalAdLimitation = ((totalImpressions >= maxTotalAdImpressions) && (maxTotalAdImpressions != -1) || isDelayedLoadAd);

                            // Because && binds tighter than ||, a cached ad alone reaches the
                            // limit. With limit 5 and counts 2 and 3, the total 5 reaches it; with
                            // limit -1 only a cached ad can.
                            if (!isReachTotalAdLimitation) {
                                boolean resetFlag = false;
                                int totalItems = adList.size();
                                // Ads that are not ready are skipped and do not touch resetFlag.
                                for (int i = 0; i < totalItems; i++) {
                                    FrequencyLimitedAd ad = adList.get(i);
                                    if (isAdReady(ad)) {
                                        boolean canShow = ad.canShow();
                                        if (canShow) {
                                            // A showable ad near its limit asks for a reset only
                                            // when it is the last in the list.
                                            if (ad.isNearLimit() && (i == totalItems - 1)) {
                                                resetFlag = true;
                                            }
                                            // At most one ad is shown per call; the loop stops
                                            // after the first showable ready ad.
                                            ad.reportShowStart(activity, width, height, x, y);
                                            break;
                                        } else {
                                            // A limited ad only triggers the reset when it is the last one
                                            if (ad.isLimited()) {
                                                if (i == totalItems - 1) {
                                                    resetFlag = true;
                                                }
                                            } else {
                                                // An ad whose isLimited is false and whose canShow
                                                // is false sets the flag at any position, and the
                                                // loop still goes on to the next ad.
                                                resetFlag = true;
                                            }
                                        }
                                    }
                                }

                                // The reset reaches every ad in the list: clicks are cleared and
                                // each is marked pending reset.
                                if (resetFlag) {
                                    for (int i = 0; i < adList.size(); i++) {
                                        FrequencyLimitedAd obj = adList.get(i);
                                        obj.resetClicks();
                                        obj.setPendingReset(true);
                                    }
                                }
                            } else if (isDelayedLoadAd && topActivity != null) {
                                // When an ad already holds a cached ad and has a current activity,
                                // ads with cached content are told their show ended, and the show
                                // is retried with the interval check skipped.
                                mediationHideIconAd(adId);
                                showAdInternal(activity, adId, width, height, x, y, true);
                            } else {
                                // Reached when the impression limit is hit by count, or when a
                                // cached ad exists but has no current activity.
                                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + id);
                            }
                        }
                    }
                }

                // Logged when no config id matched, even ignoring case.
                if (!isValidConfig) {
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                }
            } else {
                // Logged when parseConfig has not produced any configs yet.
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            }
        }
    }

    /**
     * Only LoadableAd instances carry a load state; every other ad type passes this check at once.
     */
    private boolean isAdReady(FrequencyLimitedAd ad) {
        // A LoadableAd is only ready once it has loaded successfully.
        if (ad instanceof LoadableAd) {
            LoadableAd loadableAd = (LoadableAd) ad;
            return loadableAd.isLoadSuccess();
        }

        // If ad is not loadable, consider it as ready.
        return true;
    }

    /**
     * Does nothing for ads that are not LoadableAd.
     */
    private void bindListener(FrequencyLimitedAd ad) {
        if (ad == null) {
            return;
        }

        if (listeners == null) {
            listeners = new HashMap<>();
        }

        if (ad instanceof LoadableAd) {
            LoadableAd loadableAd = (LoadableAd) ad;

            String adId = ad.getId() + loadableAd.getPlacementId();

            // Within one parse, a second ad with the same config id and placement id gets no
            // listener of its own.
            if (!listeners.containsKey(adId)) {
                AdShowListener listener = new AdShowListener() {
                    @Override
                    public void onShow(Activity activity, String id, boolean hasCachedAd, int width, int height, int x, int y) {
                        Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + ad.getClass().getSimpleName() + XorCipher.xorToString(new byte[]{}, "") + hasCachedAd);
                        LoadableAd loadableAd = (LoadableAd) ad;
                        // Records the load outcome first. With no cached ad, showAdInternal runs
                        // again for this ad's config id, interval check included, so another ad in
                        // the list can be tried.
                        loadableAd.setLoadResult(hasCachedAd, true);

                        if (!hasCachedAd) {
                            showAdInternal(activity, ad.getId(), width, height, x, y, false);
                        }
                    }
                };
                loadableAd.setShowListener(listener);
                listeners.put(adId, listener);
            }
        }
    }

    /**
     * Called only from parseConfig, just before the ad table is rebuilt.
     */
    private void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Reads a flag from AppContext; parseConfig uses it to decide whether every new ad gets
     * resetAll.
     */
    private boolean shouldPreload() {
        return AppContext.isPreloadEnabled();
    }

    /**
     * Matches ids the same way mediationLoadIconAd does, exact case for action and ignoring case
     * for the log. reportShowEnd goes to every ad in the list with a cached ad, whatever its type.
     */
    public void mediationHideIconAd(String adId) {
        if (TextUtils.isEmpty(adId) || TextUtils.equals(adId, XorCipher.xorToString(new byte[]{}, ""))) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }

        if (networkConfigs != null && networkConfigs.size() > 0) {
            boolean isValidConfig = false;

            for (AdConfig config : networkConfigs) {
                String id = config.getId();
                if (adId.equalsIgnoreCase(id)) {
                    isValidConfig = true;
                    if (TextUtils.equals(adId, id)) {
                        List<FrequencyLimitedAd> adList = adsById.get(id);
                        if (adList != null && adList.size() > 0) {
                            for (FrequencyLimitedAd ad : adList) {
                                boolean hasCachedAd = ad.hasCachedAd();
                                if (hasCachedAd) {
                                    ad.reportShowEnd();
                                }
                            }
                        }
                    }
                }
            }

            if (!isValidConfig) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            }
        }
    }
}
