/*
 * Holds one shared string constant, set once when the class is initialised.
 */
package app.util;

import app.crypto.XorCipher;

public class AppConstants {
    public static final String value = (XorCipher.xorToString(new byte[]{}, ""));
}
