/*
 * Chooses and shows rewarded ads from an ordered list of network adapters, and falls back to
 * ads2.AdManager whenever that list is empty. init, loadConfig or loadConfigList rebuild the list,
 * with config order setting priority; an empty, null or failing config collapses it to one default
 * adapter. All adapters share itemListener, which forwards their events to the external listener.
 * After each shown event it may reset loop counts, depending on whether the previous showAd set
 * showPending. hasRewardedVideo and showAd both scan the list front to back.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.BaseInterstitial;
import ad.AdListener2;
import ads.network.AdflyRewardAdapter;
import ads.network.BigoRewardLoaderAdapter;
import ads.network.RadRewardAdapter;
import app.crypto.XorCipher;
import app.util.AppContext;

public class RewardedVideoManager {
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    /**
     * Created lazily on the first getInstance call.
     */
    private static RewardedVideoManager instance = null;
    private AdListener2 listener = null;
    private AdListener2 itemListener = null;
    /**
     * Order is priority: showAd shows the first ready adapter. The list is empty only before setup
     * or when no config entry matched a known network.
     */
    private List<BaseInterstitial> adItems = null;
    /**
     * Set by showAd when a loop reset was scheduled and read by resetItems on the next shown
     * event. Only showAd clears it.
     */
    private boolean showPending = false;

    public static RewardedVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardedVideoManager();
        }
        return instance;
    }

    private RewardedVideoManager() {
        adItems = new ArrayList<>();
        // A single listener shared by every adapter, so the manager sees all events. Each event is
        // forwarded only if an external listener is set at that moment.
        itemListener = new AdListener2() {
            @Override
            public void onRewarded(BaseInterstitial interstitial) {
                if(getListener() != null) {
                    getListener().onRewarded(interstitial);
                }
            }

            @Override
            public void onClicked(BaseInterstitial interstitial) {
                if(getListener() != null) {
                    getListener().onClicked(interstitial);
                }
            }

            @Override
            public void onClosed(BaseInterstitial interstitial) {
                if(getListener() != null) {
                    getListener().onClosed(interstitial);
                }
            }

            @Override
            public void onShown(BaseInterstitial interstitial) {
                if(getListener() != null) {
                    getListener().onShown(interstitial);
                }

                // Runs after forwarding; it has an effect only while showPending is set, resetting
                // every adapter's loop count.
                resetItems();
            }
        };
    }

    /**
     * Replaces any configured list with one default adapter that has no limit or loop limit set.
     */
    public void init() {
        adItems.clear();
        BaseInterstitial rewardAdapter = new AdflyRewardAdapter(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""));
        rewardAdapter.setListener(itemListener);
        adItems.add(rewardAdapter);
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public AdListener2 getListener() {
        return this.listener;
    }

    /**
     * 是否为测试模式
     */
    private boolean isTestMode() {
        return AppContext.isTestMode();
    }

    public void loadConfig(JSONArray reward) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        try {
            // A null or empty config yields the same single default adapter as init, again with no
            // limits set.
            if (reward == null || reward.length() <= 0) {
                adItems.clear();
                BaseInterstitial rewardAdapter = new AdflyRewardAdapter(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""));
                rewardAdapter.setListener(itemListener);
                adItems.add(rewardAdapter);
            } else {
                adItems.clear();

                for (int i = 0; i < reward.length(); i++) {
                    // A non-object entry gives null here. The next lookup then throws, the inner
                    // catch swallows it, and the entry keeps the default network with -1 limits.
                    JSONObject jo = reward.optJSONObject(i);
                    String network = XorCipher.xorToString(new byte[]{}, "");
                    int limit = -1;
                    int loop = -1;

                    try {
                        Object objNetwork = jo.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if(objNetwork != null) {
                            network = objNetwork.toString();
                        }

                        Object objLimit = jo.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if(objLimit != null) {
                            String valueString = objLimit.toString();
                            try {
                                // Same double-then-truncate parse as the other fields, e.g. "4.9"
                                // gives 4; a non-numeric value leaves -1.
                                limit = (int)Double.parseDouble(valueString);
                            }  catch (Exception e) {

                            }
                        }

                        Object objLoopCount = jo.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if(objLoopCount != null) {
                            String valueString = objLoopCount.toString();
                            try {
                                loop = (int)Double.parseDouble(valueString);
                            }  catch (Exception e) {

                            }
                        }

                        try {
                            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + network + XorCipher.xorToString(new byte[]{}, "") + limit + XorCipher.xorToString(new byte[]{}, "") + loop);
                        } catch (Exception e) {

                        }
                    } catch (Exception e) {

                    }

                    // Each recognised entry appends its own adapter in config order, so duplicates
                    // produce several adapters. Unrecognised networks are skipped and take no
                    // slot.
                    if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, ""))) {
                        BaseInterstitial rewardAdapter = new AdflyRewardAdapter(AppContext.getContext(), network);
                        rewardAdapter.setLimit(limit);
                        rewardAdapter.setLoopLimit(loop);
                        rewardAdapter.setListener(itemListener);
                        adItems.add(rewardAdapter);
                    }
                    else if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, ""))) {
                        BaseInterstitial rewardAdapter = new BigoRewardLoaderAdapter(AppContext.getContext(), network);
                        rewardAdapter.setLimit(limit);
                        rewardAdapter.setLoopLimit(loop);
                        rewardAdapter.setListener(itemListener);
                        adItems.add(rewardAdapter);
                    }
                    else if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, ""))){
                        BaseInterstitial rewardAdapter = new RadRewardAdapter(AppContext.getContext(), network);
                        rewardAdapter.setLimit(limit);
                        rewardAdapter.setLoopLimit(loop);
                        rewardAdapter.setListener(itemListener);
                        adItems.add(rewardAdapter);
                    }
                }
            }
        } catch (Exception e) {
            // Reached only by failures outside the per-entry catch, such as an adapter constructor
            // throwing. The partly built list is discarded for the single default.
            adItems.clear();
            BaseInterstitial rewardAdapter = new AdflyRewardAdapter(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""));
            rewardAdapter.setListener(itemListener);
            adItems.add(rewardAdapter);
        }

        // In test mode every adapter is reset after each load, whichever path built the list.
        if(isTestMode()) {
            if(adItems != null && adItems.size() > 0) {
                for(int i = 0; i < adItems.size(); i++) {
                    adItems.get(i).reset();
                }
            }
        }
    }

    /**
     * Does the same as loadConfig but reads maps. It recognises only the first and third of
     * loadConfig's adapter kinds, so entries for the BigoRewardLoaderAdapter network are skipped
     * here.
     */
    public void loadConfigList(List<Map<String, Object>> reward) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        try {
            if (reward == null || reward.size() <= 0) {
                adItems.clear();
                BaseInterstitial rewardAdapter = new AdflyRewardAdapter(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""));
                rewardAdapter.setListener(itemListener);
                adItems.add(rewardAdapter);
            } else {
                adItems.clear();

                for (int i = 0; i < reward.size(); i++) {
                    Map<String, Object> jo = reward.get(i);
                    String network = XorCipher.xorToString(new byte[]{}, "");
                    int limit = -1;
                    int loop = -1;

                    try {
                        // A non-String value throws on the cast and is caught, leaving the default
                        // network in place; a null map throws the same way.
                        network = (String) jo.get(XorCipher.xorToString(new byte[]{}, ""));

                        Object objLimit = jo.get(XorCipher.xorToString(new byte[]{}, ""));
                        if(objLimit != null) {
                            String valueString = objLimit.toString();
                            try {
                                limit = (int)Double.parseDouble(valueString);
                            }  catch (Exception e) {

                            }
                        }

                        Object objLoopCount = jo.get(XorCipher.xorToString(new byte[]{}, ""));
                        if(objLoopCount != null) {
                            String valueString = objLoopCount.toString();
                            try {
                                loop = (int)Double.parseDouble(valueString);
                            }  catch (Exception e) {

                            }
                        }

                        try {
                            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + network + XorCipher.xorToString(new byte[]{}, "") + limit + XorCipher.xorToString(new byte[]{}, "") + loop);
                        } catch (Exception e) {

                        }
                    } catch (Exception e) {

                    }

                    // Recognised entries append in list order with their parsed limits, as in
                    // loadConfig.
                    if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, ""))) {
                        BaseInterstitial rewardAdapter = new AdflyRewardAdapter(AppContext.getContext(), network);
                        rewardAdapter.setLimit(limit);
                        rewardAdapter.setLoopLimit(loop);
                        rewardAdapter.setListener(itemListener);
                        adItems.add(rewardAdapter);
                    }
                    else if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, ""))){
                        BaseInterstitial rewardAdapter = new RadRewardAdapter(AppContext.getContext(), network);
                        rewardAdapter.setLimit(limit);
                        rewardAdapter.setLoopLimit(loop);
                        rewardAdapter.setListener(itemListener);
                        adItems.add(rewardAdapter);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure outside the per-entry catch resets the list to the single default
            // adapter.
            adItems.clear();
            BaseInterstitial rewardAdapter = new AdflyRewardAdapter(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""));
            rewardAdapter.setListener(itemListener);
            adItems.add(rewardAdapter);
        }

        if(isTestMode()) {
            if(adItems != null && adItems.size() > 0) {
                for(int i = 0; i < adItems.size(); i++) {
                    adItems.get(i).reset();
                }
            }
        }
    }

    /**
     * Uses canShow and stops at the first true result. With adapters reporting false, true, false,
     * the answer is true after checking two of them.
     */
    public boolean hasRewardedVideo(String tag) {
        if(adItems != null && adItems.size() > 0) {
            boolean isReady = false;

            for (int i = 0; i < adItems.size(); i++) {
                isReady = adItems.get(i).canShow();
                if(isReady) break;
            }

            return isReady;
        } else {
            // An empty list delegates readiness to ads2.AdManager.
            return ads2.AdManager.getInstance().prepareRewardedAd();
        }
    }

    /**
     * Shows the first adapter whose isReady is true and notes whether loop counts must be reset
     * afterwards.
     */
    public void showAd(Activity activity, String tag) {
        if(adItems != null && adItems.size() > 0) {
            boolean succ = false;
            int count = adItems.size();
            boolean needReset = false;

            for (int i = 0; i < count; i++) {
                BaseInterstitial adItem = adItems.get(i);

                if (adItem.isReady()) {
                    // The last adapter is about to reach its limit, so a reset is scheduled even
                    // though it is shown now.
                    if(adItem.isNearLimit() && i == (count - 1)) {
                        needReset = true;
                    }

                    adItem.show(activity, tag);
                    succ = true;
                    break;
                }
                else {
                    // skip limited items unless this is the last one
                    if(adItem.isLimited() && i != (count - 1)) {
                        // A limited adapter that is not last is skipped without scheduling a
                        // reset.
                        continue;
                    } else {
                        // Any other non-ready adapter schedules a reset but the scan continues.
                        // With three adapters where the second is not ready and not limited and
                        // the third is ready, the third is shown and a reset is still scheduled.
                        needReset = true;
                    }
                }
            }

            if (!succ) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            }

            // Cleared on every call, so only the latest showAd decides whether the next shown
            // event resets loop counts.
            showPending = false;
            if(needReset) {
                showPending = true;

                // Every adapter, shown or not, gets its loop count reset now and is flagged for a
                // pending reset.
                for (int i = 0; i < adItems.size(); i++) {
                    adItems.get(i).resetLoopCount();
                    adItems.get(i).setPendingReset(true);
                }
            }
        } else {
            // With no adapters configured, the show goes to ads2.AdManager and the tag is not
            // passed on.
            ads2.AdManager.getInstance().showRewardedAd();
        }
    }

    private void resetItems() {
        // Called from each shown event. It does nothing unless the last showAd scheduled a reset,
        // and it leaves showPending set.
        if(showPending) {
            if (adItems != null && adItems.size() > 0) {
                for (int i = 0; i < adItems.size(); i++) {
                    adItems.get(i).resetLoopCount();
                }
            }
        }
    }

}
