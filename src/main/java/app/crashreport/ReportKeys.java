/*
 * Holds one report key string, replaced from XorCipher when the class first loads.
 */
package app.crashreport;

import app.crypto.XorCipher;

public class ReportKeys {

    public static String reportErrorKey = "KEY_REPORT_ERROR";

    static {
        reportErrorKey = XorCipher.xorToString(new byte[]{}, "");
    }
}
