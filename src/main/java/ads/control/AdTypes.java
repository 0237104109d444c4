/*
 * Defines string constants for ad formats and ad event kinds, each computed once when the class
 * loads by XorCipher.xorToString from a byte array and a key.
 */
package ads.control;

import app.crypto.XorCipher;

public class AdTypes {
    /**
     * The values are public static final, so they are read-only after class initialization and
     * shared by every caller in the process.
     */
    public static final String BANNER = XorCipher.xorToString(new byte[]{}, "");
    public static final String INTERSTITIAL = XorCipher.xorToString(new byte[]{}, "");
    public static final String NATIVE = XorCipher.xorToString(new byte[]{}, "");
    public static final String ICON = XorCipher.xorToString(new byte[]{}, "");
    public static final String VIDEO = XorCipher.xorToString(new byte[]{}, "");
    public static final String INTERACTIVE_VIDEO = XorCipher.xorToString(new byte[]{}, "");
    public static final String REQUEST = XorCipher.xorToString(new byte[]{}, "");
    public static final String CLICK = XorCipher.xorToString(new byte[]{}, "");
    public static final String REVENUE = XorCipher.xorToString(new byte[]{}, "");
    public static final String CLOSE = XorCipher.xorToString(new byte[]{}, "");
    public static final String IMPRESSION = XorCipher.xorToString(new byte[]{}, "");
    public static final String REWARDED = XorCipher.xorToString(new byte[]{}, "");
}
