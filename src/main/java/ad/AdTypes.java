/*
 * Holds three shared ad-type string constants, each decoded once through XorCipher when the class
 * loads.
 */
package ad;

import app.crypto.XorCipher;

public class AdTypes {
    public static final String MEDIATION = XorCipher.xorToString(new byte[]{}, "");

    public static final String MISC = XorCipher.xorToString(new byte[]{}, "");

    public static final String INTERACTIVE_VIDEO = XorCipher.xorToString(new byte[]{}, "");
}
