/*
 * Holds the ad network identifiers as string constants, each built once at class load by passing a
 * byte array and a key to XorCipher.xorToString, so the values stay fixed for the life of the
 * process.
 */
package ads.control;

import app.crypto.XorCipher;

/**
 * Enumeration of supported ad network identifiers.
 */
public class AdNetworkNames {
    public static final String NETWORK_ADFLY = XorCipher.xorToString(new byte[]{}, ""),
            NETWORK_ROULAX = XorCipher.xorToString(new byte[]{}, ""),
            NETWORK_FLATADS = XorCipher.xorToString(new byte[]{}, ""),
            NETWORK_OKSPIN = XorCipher.xorToString(new byte[]{}, ""),
            NETWORK_BIGO = XorCipher.xorToString(new byte[]{}, ""),
            NETWORK_BIGOADS = XorCipher.xorToString(new byte[]{}, ""),
            NETWORK_NONE = XorCipher.xorToString(new byte[]{}, ""),
            NETWORK_APPLUCK = XorCipher.xorToString(new byte[]{}, ""),
            NETWORK_NEWBYEAR = XorCipher.xorToString(new byte[]{}, "");
}
