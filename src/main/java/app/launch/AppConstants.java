/*
 * Holds one shared string constant, which XorCipher decodes once when the class is first
 * initialized.
 */
package app.launch;

import app.crypto.XorCipher;

public class AppConstants {
    public static final String defaultString;

    static {
        byte[] encryptedData = new byte[]{};
        String passwordStr = "";
        defaultString = XorCipher.xorToString(encryptedData, passwordStr);
    }
}
