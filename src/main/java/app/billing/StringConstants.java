/*
 * Holds one public constant, built once at class load by XorCipher.
 */
package app.billing;

import app.crypto.XorCipher;

public class StringConstants {
    public static final String DECODED_VALUE = XorCipher.xorToString(new byte[]{}, "");
}
