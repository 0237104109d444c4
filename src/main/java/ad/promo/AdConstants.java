/*
 * Holds the event and type names used by the ad code as mutable static strings. The static block
 * reassigns every field through XorCipher.xorToString when the class loads, so the literals
 * written in the declarations are replaced before any other class can read them.
 */
package ad.promo;

import app.crypto.XorCipher;

public class AdConstants {
    public static String CLICK = "click";
    public static String IMPRESSION = "impression";
    public static String REWARDED = "rewarded";
    public static String EMPTY = "";
    public static String REWARDED_CLICK = "rewardedClick";
    public static String STORE = "store";
    public static String URL = "url";
    public static String APPLUCK = "appluck";

    public static String BOX = "box";
    static {
        CLICK = XorCipher.xorToString(new byte[]{}, "");
        IMPRESSION = XorCipher.xorToString(new byte[]{}, "");
        REWARDED = XorCipher.xorToString(new byte[]{}, "");
        EMPTY = XorCipher.xorToString(new byte[]{}, "");
        REWARDED_CLICK = XorCipher.xorToString(new byte[]{}, "");
        STORE = XorCipher.xorToString(new byte[]{}, "");
        URL = XorCipher.xorToString(new byte[]{}, "");
        APPLUCK = XorCipher.xorToString(new byte[]{}, "");
        BOX = XorCipher.xorToString(new byte[]{}, "");
    }
}
