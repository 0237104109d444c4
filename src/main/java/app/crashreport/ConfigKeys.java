/*
 * Exposes one config key string, set from XorCipher when the class first loads.
 */
package app.crashreport;

import app.crypto.XorCipher;

public class ConfigKeys {

    public static String configKey = "";

    static {
        configKey = XorCipher.xorToString(new byte[]{}, "");
    }
}
