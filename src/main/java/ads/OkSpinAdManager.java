/*
 * Wraps several ad managers behind one singleton so callers use a single entry point: most methods
 * pass straight through to SpinAdManager, ads2.AdManager, AdManager or InteractAdManager. init
 * registers one event listener on SpinAdManager, and that listener reads this manager's fields at
 * the moment each event arrives. loadAds builds the icon and interactive items from a JSON config.
 * The interactive item then acts as a readiness gate for showIcon and showInteractive, and its
 * impressions are counted from the listener. Until loadAds sets that item, the gate is skipped and
 * both show paths call the SDK without a check.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.okspin.SpinAdManager;
import ads.okspin.SpinEventListener;
import listener.IconListener;
import aditem.IconAdItem;
import aditem.InteractiveAdItem;
import app.crypto.XorCipher;
import app.util.AppContext;
import app.interact.InteractAdManager;

public class OkSpinAdManager {
    /**
     * Decoded once per instance and used as the log tag for every message this manager writes.
     */
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same fields.
     */
    private static final OkSpinAdManager instance = new OkSpinAdManager();
    /**
     * Set by loadAds from a matching config entry and replaced on each later match; stays null if
     * no entry matches.
     */
    private IconAdItem gpAdItem = null;
    /**
     * Gates showIcon and showInteractive and receives impression counts; while null, both show
     * paths run ungated.
     */
    private InteractiveAdItem interactiveAdItem = null;
    /**
     * Read when a reward event arrives rather than captured in init, so it can be set before or
     * after init.
     */
    private IconListener iconListener = null;

    public static OkSpinAdManager getInstance() {
        return instance;
    }

    /**
     * 是否为测试模式
     */
    private boolean isTestMode() {
        return AppContext.isTestMode();
    }

    public void init() {
        // Registers a single anonymous listener. Only the reward and interactive-open callbacks
        // act; every other callback is left empty.
        SpinAdManager.getInstance().setAdListener(new SpinEventListener() {
            @Override
            public void onGSpaceReward(String reward) {
                // A reward that arrives before setIconListener has been called finds this null and
                // is dropped, not queued.
                if(iconListener != null) {
                    iconListener.onReward(reward);
                }
            }

            @Override
            public void onIconReady(String tag) {

            }

            @Override
            public void onIconLoadFailed(String tag, com.spin.ok.gp.utils.Error error) {

            }

            @Override
            public void onIconShowFailed(String tag, com.spin.ok.gp.utils.Error error) {

            }

            @Override
            public void onIconClick(String clicked) {

            }

            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailed(com.spin.ok.gp.utils.Error error) {

            }

            @Override
            public void onInteractiveOpen(String interactive) {
                // The impression goes to whichever item the latest loadAds built; if loadAds has
                // not run yet, nothing is recorded.
                if(interactiveAdItem != null) {
                    interactiveAdItem.recordImpression();
                }
            }

            @Override
            public void onInteractiveClose(String interactive) {

            }

            @Override
            public void onInteractiveOpenFailed(String interactive, com.spin.ok.gp.utils.Error error) {

            }

            @Override
            public void onOfferWallOpen(String offerWall) {

            }

            @Override
            public void onOfferWallClose(String offerWall) {

            }

            @Override
            public void onOfferWallOpenFailed(String offerWall, com.spin.ok.gp.utils.Error error) {

            }
        });
    }

    public void setIconListener(IconListener listener) {
        this.iconListener = listener;
    }

    public void loadAds(JSONArray ads) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        // A null or empty array skips parsing but leaves the existing items in place, and the
        // test-mode reset below still runs on them.
        if (ads != null && ads.length() > 0) {
            for (int i = 0; i < ads.length(); i++) {
                // optJSONObject yields null for an entry that is not an object; jo.opt then
                // throws, the outer catch swallows it, and the entry keeps the default network and
                // -1 values.
                JSONObject jo = ads.optJSONObject(i);
                String network = XorCipher.xorToString(new byte[]{}, "");
                // -1 marks a missing or unparsable weight or network id.
                int weight = -1;
                int networkId = -1;
                try {
                    Object objNetwork = jo.opt(XorCipher.xorToString(new byte[]{}, ""));
                    if (objNetwork != null) {
                        network = objNetwork.toString();
                    }

                    Object objWeight = jo.opt(XorCipher.xorToString(new byte[]{}, ""));
                    if(objWeight != null) {
                        String valueString = objWeight.toString();
                        try {
                            // Parsing through double accepts "3", 3 or "3.7"; the cast truncates
                            // toward zero, so "3.7" gives 3 and "-1.5" gives -1. "NaN" gives 0,
                            // and huge values saturate at Integer.MAX_VALUE.
                            weight = (int)Double.parseDouble(valueString);
                        } catch (Exception ex) {

                        }
                    }

                    Object objNetworkId = jo.opt(XorCipher.xorToString(new byte[]{}, ""));
                    if(objNetworkId != null) {
                        String valueString = objNetworkId.toString();
                        try {
                            networkId = (int)Double.parseDouble(valueString);
                        } catch (Exception ex) {

                        }
                    }

                    // Logging has its own catch so that a failure while building the message
                    // cannot skip the item creation that follows.
                    try {
                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + network + XorCipher.xorToString(new byte[]{}, "") + weight + XorCipher.xorToString(new byte[]{}, "") + networkId);
                    } catch (Exception e) {

                    }
                } catch (Exception e) {

                }

                // Every matching entry builds a fresh item, so the last match wins. With two
                // entries for the same network of weight 2 and 5, the stored item has weight 5.
                if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, ""))) {
                    interactiveAdItem = new InteractiveAdItem(AppContext.getContext(), network);
                    interactiveAdItem.setWeight(weight);
                    interactiveAdItem.setNetworkId(networkId);
                } else if (TextUtils.equals(network, XorCipher.xorToString(new byte[]{}, ""))) {
                    gpAdItem = new IconAdItem(AppContext.getContext(), network);
                    gpAdItem.setWeight(weight);
                    gpAdItem.setNetworkId(networkId);
                }
            }
        }

        // In test mode both items are reset after every load, including loads with an empty array.
        if(isTestMode()) {
            if(interactiveAdItem != null) {
                interactiveAdItem.reset();
            }

            if(gpAdItem != null) {
                gpAdItem.reset();
            }
        }
    }

    public void hideIcon(String ad) {
        SpinAdManager.getInstance().hideIcon(ad);
    }

    public boolean okSpinIsInteractiveReady(String ad) {
        return SpinAdManager.getInstance().isInteractiveReady(ad);
    }

    /**
     * Goes to ads2.AdManager, not SpinAdManager, and passes false as the final flag.
     */
    public void showAd(Activity activity, String source, int width, int height, int x, int y, boolean preload) {
        ads2.AdManager.getInstance().showInteractiveAd(activity, source, width, height, x, y, preload, false);
    }

    public void show(Activity activity, String source, int width, int height, int x, int y) {
        AdManager.getInstance().show(activity, source, width, height, x, y);
    }

    public void setAdConfig(JSONArray ad) {
        AdManager.getInstance().parseConfig(ad);
    }

    public void showIcon(Activity activity, String ad, int width, int height, int x, int y) {
        // only show when the interactive item allows it
        if(this.interactiveAdItem != null) {
            // Returns silently when the item is not ready; the caller gets no signal that nothing
            // was shown.
            if(!this.interactiveAdItem.isReady()) return;
        }

        // The false flag is fixed here and is not exposed to callers.
        SpinAdManager.getInstance().showIcon(activity, ad, width, height, x, y, false);
    }

    public void notifyPayout(String orderId) {
        SpinAdManager.getInstance().notifyPayout(orderId);
    }

    public void showInteractAd(Activity activity, String ad, int width, int height, int x, int y) {
        InteractAdManager.getInstance().showInteractAd(activity, ad, width, height, x, y);
    }

    public void loadIconAd(String ad) {
        SpinAdManager.getInstance().loadIcon(ad);
    }

    public void hideInteractiveAd(String ad) {
        ads2.AdManager.getInstance().hideAd(ad);
    }

    public void closeInteractiveAd(String ad) {
        // Despite the close name, this hides the InteractAdManager entrance for the given ad.
        InteractAdManager.getInstance().hideEntrance(ad);
    }

    public boolean okSpinIsIconReady(String source) {
        return SpinAdManager.getInstance().isIconReady(source);
    }

    public void showInteractive(Activity activity, String source) {
        if(interactiveAdItem != null) {
            // Uses the same gate as showIcon, so a loaded but not-ready interactive item blocks
            // the placement from opening.
            if(!interactiveAdItem.isReady()) return;
        }
        SpinAdManager.getInstance().openPlacement(activity, source);
    }

    public void mediationLoadIconAd(String source) {
        AdManager.getInstance().mediationLoadIconAd(source);
    }

    public void mediationHideIconAd(String source) {
        AdManager.getInstance().mediationHideIconAd(source);
    }
}
