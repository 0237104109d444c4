/*
 * Holds ad format and ad event names as public static strings shared by the ad tracking code. The
 * declared literals only last until class initialization, when the static block replaces each one
 * with a value from XorCipher.xorToString.
 */
package app.ads3;

import app.crypto.XorCipher;

public class AdEvents {

    /**
     * These fields are not final, so they are not compile-time constants: readers get whatever the
     * static block stored rather than an inlined literal, and any caller could also reassign them.
     */
    public static String BANNER = "banner";
    public static String INTERSTITIAL = "interstitial";
    public static String VIDEO = "video";
    public static String NATIVE = "native";
    public static String APP_OPEN = "app_open";

    public static String REQUEST = "request";
    public static String IMPRESSION = "impression";
    public static String REVENUE = "revenue";

    public static String CLICK = "click";

    public static String CLOSE = "close";

    public static String REWARDED = "rewarded";

    static {
        BANNER = XorCipher.xorToString(new byte[]{}, "");
        INTERSTITIAL = XorCipher.xorToString(new byte[]{}, "");
        VIDEO = XorCipher.xorToString(new byte[]{}, "");
        NATIVE = XorCipher.xorToString(new byte[]{}, "");
        APP_OPEN = XorCipher.xorToString(new byte[]{}, "");
        REQUEST = XorCipher.xorToString(new byte[]{}, "");
        IMPRESSION = XorCipher.xorToString(new byte[]{}, "");
        REVENUE = XorCipher.xorToString(new byte[]{}, "");
        CLICK = XorCipher.xorToString(new byte[]{}, "");
        CLOSE = XorCipher.xorToString(new byte[]{}, "");
        REWARDED = XorCipher.xorToString(new byte[]{}, "");
    }
}
