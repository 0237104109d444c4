/*
 * Holds key names as constants, each decoded by XorCipher.xorToString once when the class
 * initialises.
 */
package preferences;

import app.crypto.XorCipher;

public class AdjustKeys {
    /**
     * Static and final, so each caller sees the same decoded string.
     */
    public final static String adjustNetworkKey = XorCipher.xorToString(new byte[]{}, "");
    public final static String adjustRdTypeKey = XorCipher.xorToString(new byte[]{}, "");
    public final static String adjustNoOrganicNetworkKey = XorCipher.xorToString(new byte[]{}, "");
    public final static String adjustOaidKey = XorCipher.xorToString(new byte[]{}, "");
    public final static String adjustAttributionTimeKey = XorCipher.xorToString(new byte[]{}, "");
    public final static String fileAdjustEventTokenKey = XorCipher.xorToString(new byte[]{}, "");
}
