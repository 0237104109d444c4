/*
 * Holds public string constants, each set by a XorCipher.xorToString call on a byte array and a
 * string. The calls run once, in declaration order, when the class is first initialized, so
 * callers then read the results as plain static fields.
 */
package ads.config;

import app.crypto.XorCipher;

/**
 * Strings decoded once when the class is loaded.
 */
public class EncodedStrings {
    public static final String encodedStringOne = XorCipher.xorToString(new byte[]{},
            "");

    public static final String encodedStringTwo = XorCipher.xorToString(new byte[]{}, "");

    public static final String encodedStringThree =
            XorCipher.xorToString(new byte[]{}, "");

    public static final String encodedStringFour = XorCipher.xorToString(new byte[0], "");

    public static final String encodedStringFive = XorCipher.xorToString(new byte[]{}, "");

    public static final String encodedStringSix = XorCipher.xorToString(new byte[]{}, "");

    /**
     * The three elements are computed in listed order during the same class initialization, after
     * the six single fields above.
     */
    public static final String[] encodedStringList = new String[]{
            XorCipher.xorToString(new byte[]{}, ""),
            XorCipher.xorToString(new byte[]{}, ""),
            XorCipher.xorToString(new byte[]{}, "")
    };
}
