/*
 * Holds the launch event name as a constant, which XorCipher decodes once when the class is
 * initialized.
 */
package app.launch;

import app.crypto.XorCipher;

public class EventNames {
    public static final String launchEvent;

    static {
        byte[] encryptedData = new byte[]{};
        String passwordStr = "";
        launchEvent = XorCipher.xorToString(encryptedData, passwordStr);
    }
}
