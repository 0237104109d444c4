/*
 * Singleton that builds an ordered list of LimitedAd units from a JSON array and shows the first
 * unit that is ready. loadAds turns each entry of a supported type into a unit wired to an
 * internal listener, which forwards events to the external callback. show walks the list in order.
 * When the end of the list is reached with limited or near-limit units, it resets loop counts,
 * marks every unit for a pending reset and sets exhausted. The next onShown event then calls
 * resetAll, which resets loop counts again.
 */
package rewardedads;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.AdListener2;
import ad.BaseInterstitial;
import ad.LimitedAd;
import com.dorlebex.sdk.api.structure.SdkConfig;
import app.crypto.XorCipher;
import app.dorlebex.DorlebexRewardedAdapter;

public class AdManager {

    /**
     * Set once in the static block and compared against each entry's type by isSupportedType.
     */
    private static String supportedTypeFour = "";
	private static String supportedTypeTwo = "";
	private static String supportedTypeThree = "";
	private static String supportedTypeOne = "";

	static {
		supportedTypeOne = XorCipher.xorToString(
				new byte[] {}, "");
		supportedTypeTwo = XorCipher.xorToString(
				new byte[] {}, "");
		supportedTypeThree = XorCipher.xorToString(
				new byte[] {}, "");
		supportedTypeFour = XorCipher.xorToString(
				new byte[] {}, "");
	}

    /**
     * Created on the first call to getInstance.
     */
    private static AdManager instance = null;

    /**
     * List order is priority order for both show and isReady.
     */
    private List<LimitedAd> ads = null;

    // this listener is used internally to listen to the callbacks of the ad unit
    private AdListener2 adListener;

    // this listener used by the external code to get the callback events
    private AdListener2 callback;

    /**
     * Set on every show call that has units; read by resetAll after an onShown event.
     */
    private boolean exhausted = false;

    private final String TAG = XorCipher.xorToString(
            new byte[]{},
            "");

    private AdManager() {
        ads = new ArrayList<>();

        adListener = new AdListener2() {

            @Override
            public void onRewarded(BaseInterstitial ad) {
                if (getCallback() != null) getCallback().onRewarded(ad);
            }

            @Override
            public void onClicked(BaseInterstitial ad) {
                if (getCallback() != null) getCallback().onClicked(ad);
            }

            @Override
            public void onClosed(BaseInterstitial ad) {
                if (getCallback() != null) getCallback().onClosed(ad);
            }

            @Override
            public void onShown(BaseInterstitial ad) {
                if (getCallback() != null) getCallback().onShown(ad);

                // Runs after forwarding, so the external callback sees onShown before loop counts
                // are reset.
                resetAll();
            }
        };
    }

    public void setCallback(AdListener2 callback) {
        this.callback = callback;
    }

    public AdListener2 getCallback() {
        return callback;
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    /**
     * A null or empty array leaves the current list as it is; otherwise the list is cleared and
     * rebuilt, skipping entries of unsupported types.
     */
    public void loadAds(JSONArray data) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        try {

            if (data != null && data.length() > 0) {
                ads.clear();

                for (int i = 0; i < data.length(); i++) {
                    // A non-object entry gives null here; the next opt call then throws, and the
                    // inner catch keeps every default.
                    JSONObject dataObj = data.optJSONObject(i);

                    String type = "";
                    // -1 marks a value that is missing or could not be parsed.
                    int limit = -1;
                    int loopLimit = -1;
                    int checkTime = -1;
                    int templateId = -1;
                    String url = null;
                    int impressionLimit = -1;

                    // a failure here leaves the remaining values at their defaults
                    try {

                        // data types is string as well
                        Object typeValue = dataObj.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (typeValue != null)
                            type = typeValue.toString();

                        Object limitValue = dataObj.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (limitValue != null) {
                            String val = limitValue.toString();
                            try {
                                // Parsing as a double accepts fractional text and truncates it, so
                                // "3.7" becomes a limit of 3.
                                limit = (int)Double.parseDouble(val);
                            }
                            catch (Exception ex) {
                                // do nothing
                            }
                        }

                        Object loopValue = dataObj.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (loopValue != null) {
                            String val = loopValue.toString();
                            try {
                                loopLimit = (int)Double.parseDouble(val);
                            }
                            catch (Exception ex) {
                                // do nothing
                            }
                        }

                        Object checkTimeValue = dataObj.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (checkTimeValue != null) {
                            try {
                                // Unlike limit and loopLimit, parseInt rejects "3.0", which leaves
                                // checkTime at -1.
                                checkTime = Integer.parseInt(checkTimeValue.toString());
                            }
                            catch (Exception ex) {
                                // do nothing
                            }
                        }

                        Object templateIdValue = dataObj.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (templateIdValue != null) {
                            try {
                                templateId = Integer.parseInt(templateIdValue.toString());
                            }
                            catch (Exception ex) {
                                // do nothing
                            }
                        }

                        Object urlValue = dataObj.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (urlValue != null) {
                            try {
                                url = urlValue.toString();
                            }
                            catch (Exception ex) {
                                // do nothing
                            }
                        }

                        Object impressionLimitValue = dataObj.opt(XorCipher.xorToString(new byte[]{}, ""));
                        if (impressionLimitValue != null) {
                            try {
                                impressionLimit = Integer.parseInt(impressionLimitValue.toString());
                            }
                            catch (Exception ex) {
                                // do nothing
                            }
                        }

                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + type +
                                XorCipher.xorToString(new byte[]{}, "") + limit +
                                XorCipher.xorToString(new byte[]{}, "") + loopLimit +
                                XorCipher.xorToString(new byte[]{}, "") + checkTime +
                                XorCipher.xorToString(new byte[]{}, "") +
                                templateId + XorCipher.xorToString(new byte[]{}, "") + url +
                                XorCipher.xorToString(new byte[]{}, "") + impressionLimit);
                    } catch (Exception err) {
                        // keep the values read so far
                    }

                    // register the ad based on the type
                    if (isSupportedType(type)) {
                        // The unit gets the application from SdkConfig and the entry's type, then
                        // every parsed value, including any left at -1 or null.
                        LimitedAd ad = new DorlebexRewardedAdapter(SdkConfig.getApplication(), type);
                        ad.setLimit(limit);
                        ad.setLoopLimit(loopLimit);
                        ad.setCheckTime(checkTime);
                        ad.setTemplateType(templateId);
                        ad.setUrl(url);
                        ad.setImpressionLimit(impressionLimit);

                        ad.setListener(adListener);

                        ads.add(ad);
                    }
                }
            }

        } catch (Exception ex) {
            // An exception here can leave the list partly rebuilt.
            ex.printStackTrace();
        }

        // when enabled, reset all the ad units
        if (isEnabled() && ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++)
                ads.get(i).reset();
        }
    }

    private boolean isSupportedType(String type) {
        return supportedTypeTwo.equals(type) || supportedTypeOne.equals(type) || supportedTypeThree.equals(type) || supportedTypeFour.equals(type);
    }

    private boolean isEnabled() {
        return SdkConfig.isDebug();
    }

    /**
     * Returns true at the first unit whose canShow is true; false when the list is null or empty.
     */
    public boolean isReady(String source) {
        boolean result = false;

        // check which source ads is ready to be executed
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                result = ads.get(i).canShow();

                if (result)
                    break;
            }
        }

        return result;
    }

    public void show(Activity activity, String source) {
        // check which source ads is ready to be executed
        if (ads != null && ads.size() > 0) {
            boolean shown = false;
            boolean loopExhausted = false;

            int total = ads.size();
            for (int i = 0; i < total; i++) {
                LimitedAd ad = ads.get(i);

                if (ad.isReady()) {
                    // when the last ad unit is near its limit, all the ad units get reset
                    if (ad.isNearLimit() && i == total - 1)
                        loopExhausted = true;

                    ads.get(i).show(activity, source);

                    // this means we have an ad ready to be presented
                    shown = true;
                    break;
                }
                else if (ad.isLimited() && i != total - 1)
                    continue;
                else if (ad.isLimited())
                    loopExhausted = true;
            }

            if (!shown) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            }

            // Cleared on each call so that resetAll acts only after a show call that reached the
            // end of the list.
            exhausted = false;
            if (loopExhausted) {
                exhausted = true;

                // reset the loop count for all the source ads
                for (int i = 0; i < ads.size(); i++) {
                    ads.get(i).resetLoopCount();
                    ads.get(i).setPendingReset(true);
                }
            }
        }
    }

    /**
     * Does nothing unless the latest show call set exhausted.
     */
    private void resetAll() {
        if (exhausted && ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++)
                ads.get(i).resetLoopCount();
        }
    }

}
