/*
 * Turns AppLovin MAX ad callbacks into analytics reports. logAdEvent maps the ad's network name
 * through normalizeNetworkName and then sends it to several places: a record to Tracker.logAd, an
 * ad-type and event label to Adjust and ErrorReporter through reportEvent, and, for one event
 * value, a JSON summary to MediationInitializer.dispatchEvent. trackAdRevenue is a separate path
 * that sends paid revenue to Adjust only when MediationInitializer.isIdMatched() allows it. All
 * members are static, and the only shared state is the log tag set at class initialization.
 */
package app.ads3;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;

import app.crashreport.ErrorReporter;
import app.crypto.XorCipher;
import app.event.Tracker;
import app.launch.AdjustWrapper;
import app.util.AppContext;
import app.util.MediationInitializer;

import org.json.JSONObject;

public class AdRevenueTracker {

    /**
     * Used only as the tag of the unknown-network error log in normalizeNetworkName.
     */
    private static String TAG = "";

    static {
        TAG = XorCipher.xorToString(new byte[]{}, "");
    }


    /**
     * Maps a mediation network name to the name reported downstream, in two passes. The first
     * switch turns a matching name into an index from 0 to 32, and the second turns that index
     * into the output string. A name with no match keeps index -1, reaches the error log and is
     * returned as given. A null name throws NullPointerException at hashCode.
     */
    public static String normalizeNetworkName(String networkName) {
        // Pick the known network by hash code, then confirm with an exact string match
        int index = -1;
        // The equals check inside each case is still needed because different strings can share a
        // hash code; a collision with no equal string leaves index at -1.
        switch (networkName.hashCode()) {
            case -2118473762:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 10;
                }
                break;
            case -2101398755:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 0;
                }
                break;
            case -2101048242:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 11;
                }
                break;
            case -1911674237:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 19;
                }
                break;
            case -1841273621:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 32;
                }
                break;
            case -1815097323:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 20;
                }
                break;
            case -1797095055:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 22;
                }
                break;
            case -1721428911:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 25;
                }
                break;
            case -1654014959:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 26;
                }
                break;
            case -1483680708:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 30;
                }
                break;
            case -1449420461:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 3;
                }
                break;
            case -1275066445:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 7;
                }
                break;
            case -1207509743:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 29;
                }
                break;
            case -1164953351:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 15;
                }
                break;
            case -885611305:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 8;
                }
                break;
            case -795510179:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 16;
                }
                break;
            case -792031545:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 6;
                }
                break;
            case -646417621:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 2;
                }
                break;
            case -513187163:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 5;
                }
                break;
            case 2336756:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 14;
                }
                break;
            case 2390490:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 13;
                }
                break;
            case 2424269:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 17;
                }
                break;
            case 2581482:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 21;
                }
                break;
            case 63078704:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 27;
                }
                break;
            case 82545010:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 28;
                }
                break;
            case 149942051:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 12;
                }
                break;
            case 561774310:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 4;
                }
                break;
            case 822154038:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 9;
                }
                break;
            case 1214795319:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 1;
                }
                break;
            case 1536087374:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 18;
                }
                break;
            case 1550256801:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 31;
                }
                break;
            case 1553154373:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 23;
                }
                break;
            case 2015979731:
                if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
                    index = 24;
                }
                break;
            default:
                break;
        }
        // The indexes are not in the order of the hash cases above, and each index from 0 to 32 is
        // set by exactly one case. The result for a name therefore depends on both switches
        // together, so changing a network means editing both.
        switch (index) {
            case 0:
                return XorCipher.xorToString(new byte[]{}, "");
            case 1:
            // Indexes 1, 2 and 3 fall through to one return, so three different input names report
            // as the same output; 6 and 7 below are merged the same way.
            case 2:
            case 3:
                return XorCipher.xorToString(new byte[]{}, "");
            case 4:
                return XorCipher.xorToString(new byte[]{}, "");
            case 5:
                return XorCipher.xorToString(new byte[]{}, "");
            case 6:
            case 7:
                return XorCipher.xorToString(new byte[]{}, "");
            case 8:
                return XorCipher.xorToString(new byte[]{}, "");
            case 9:
                return XorCipher.xorToString(new byte[]{}, "");
            case 10:
                return XorCipher.xorToString(new byte[]{}, "");
            case 11:
                return XorCipher.xorToString(new byte[]{}, "");
            case 12:
                return XorCipher.xorToString(new byte[]{}, "");
            case 13:
                return XorCipher.xorToString(new byte[]{}, "");
            case 14:
                return XorCipher.xorToString(new byte[]{}, "");
            case 15:
                return XorCipher.xorToString(new byte[]{}, "");
            case 16:
                return XorCipher.xorToString(new byte[]{}, "");
            case 17:
                return XorCipher.xorToString(new byte[]{}, "");
            case 18:
                return XorCipher.xorToString(new byte[]{}, "");
            case 19:
                return XorCipher.xorToString(new byte[]{}, "");
            case 20:
                return XorCipher.xorToString(new byte[]{}, "");
            case 21:
                return XorCipher.xorToString(new byte[]{}, "");
            case 22:
                return XorCipher.xorToString(new byte[]{}, "");
            case 23:
                return XorCipher.xorToString(new byte[]{}, "");
            case 24:
                return XorCipher.xorToString(new byte[]{}, "");
            case 25:
                return XorCipher.xorToString(new byte[]{}, "");
            case 26:
                return XorCipher.xorToString(new byte[]{}, "");
            case 27:
                return XorCipher.xorToString(new byte[]{}, "");
            case 28:
                return XorCipher.xorToString(new byte[]{}, "");
            case 29:
                return XorCipher.xorToString(new byte[]{}, "");
            case 30:
                return XorCipher.xorToString(new byte[]{}, "");
            case 31:
                return XorCipher.xorToString(new byte[]{}, "");
            case 32:
                return XorCipher.xorToString(new byte[]{}, "");
            default:
                break;
        }
        // 如果是未定义的网络名称，打印错误日志
        Log.e(TAG, XorCipher.xorToString(new byte[]{}, "") + networkName);
        // Unknown names pass through unchanged rather than being dropped, so the reports still
        // carry the raw name from the ad.
        return networkName;
    }


    /**
     * Entry point for callers that hold the ad as a plain Object. The cast throws
     * ClassCastException if the object is not a MaxAd. A null ad passes the cast but fails in
     * logAdEvent at getNetworkName.
     */
    public static void logAdEventObject(String event, String adType, Object ad) {
        logAdEvent(event, adType, (MaxAd) ad);
    }


    /**
     * Sends one ad event to its destinations in a fixed order: Tracker, then Adjust and
     * ErrorReporter, then the optional JSON dispatch. The first two steps run outside the try
     * block, so an exception from Tracker.logAd, or a null ad, reaches the caller, while failures
     * in the JSON step are caught.
     */
    public static void logAdEvent(String event, String adType, MaxAd ad) {
        String networkName = normalizeNetworkName(ad.getNetworkName());

        // The ad unit id is passed twice, and revenue is passed for every event, not only revenue
        // events; networkName here is the normalized form.
        Tracker.logAd(XorCipher.xorToString(new byte[]{}, ""), adType, ad.getAdUnitId(), XorCipher.xorToString(new byte[]{}, ""), event, ad.getRevenue(), XorCipher.xorToString(new byte[]{}, ""), ad.getAdUnitId(), networkName, ad.getNetworkPlacement());
        reportEvent(adType, event, networkName);
        try {
            // Only one event value leads to the JSON dispatch; TextUtils.equals lets a null event
            // simply fail the test.
            if (TextUtils.equals(event, XorCipher.xorToString(new byte[]{}, ""))) {
                JSONObject eventData = new JSONObject();
                eventData.put(XorCipher.xorToString(new byte[]{}, ""), adType);
                // Revenue is written under two different keys, here and again below. The network
                // name in this object is the raw value from the ad, not the normalized one used
                // above.
                eventData.put(XorCipher.xorToString(new byte[]{}, ""), ad.getRevenue());
                eventData.put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                eventData.put(XorCipher.xorToString(new byte[]{}, ""), ad.getNetworkName());
                // If getFormat() returns null, this throws NullPointerException; the catch below
                // absorbs it and no dispatch is sent for that ad.
                eventData.put(XorCipher.xorToString(new byte[]{}, ""), ad.getFormat().getDisplayName());
                eventData.put(XorCipher.xorToString(new byte[]{}, ""), ad.getAdUnitId());
                eventData.put(XorCipher.xorToString(new byte[]{}, ""), ad.getRevenue());
                eventData.put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                // The receiver gets the JSON text, not the JSONObject. A JSONException from put,
                // like any other exception here, ends this step without reaching the caller.
                MediationInitializer.dispatchEvent(eventData.toString());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Builds one label by joining the ad type, a separator string and the event, then sends that
     * same label to both Adjust and ErrorReporter.
     */
    private static void reportEvent(String adType, String event, String networkName) {
        ignoreEvent(event, adType);
        String eventMessage = adType + XorCipher.xorToString(new byte[]{}, "") + event;
        // Each destination has its own try block. A failure in the Adjust call therefore does not
        // stop the ErrorReporter report, and neither failure reaches logAdEvent.
        try {
            AdjustWrapper.trackSimpleEvent(eventMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ErrorReporter.reportEvent(AppContext.getContext(), eventMessage, networkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports paid revenue to Adjust with the ad's network, unit and placement. Nothing is sent
     * unless MediationInitializer.isIdMatched() returns true. Any exception while building or
     * sending the record, including one from a null ad, is caught and printed, so the ad callback
     * continues.
     */
    public static void trackAdRevenue(MaxAd ad) {
        if (!MediationInitializer.isIdMatched()) {
            return;
        }
        try {
            // The constructor argument names the revenue source, and the second argument to
            // setRevenue is the currency; both come from XorCipher.xorToString.
            AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(XorCipher.xorToString(new byte[]{}, ""));
            adjustAdRevenue.setRevenue(ad.getRevenue(), XorCipher.xorToString(new byte[]{}, ""));
            // Unlike logAdEvent, this path uses the raw network name rather than
            // normalizeNetworkName, and it reads getPlacement() rather than getNetworkPlacement().
            adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
            adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
            adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());
            Adjust.trackAdRevenue(adjustAdRevenue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void ignoreEvent(String event, String adType) {
    }
}
