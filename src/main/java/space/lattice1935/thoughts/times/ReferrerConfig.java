/*
 * Holds static referrer settings shared across the app: a constant value and five key strings
 * built by xorToString, plus mutable fields that default to true or empty strings. Readers see
 * whatever was last assigned, since nothing here validates values.
 */
package space.lattice1935.thoughts.times;

import static app.crypto.XorCipher.xorToString;

// 渠道相关配置
public class ReferrerConfig {
    public static final String FIXED_VALUE = xorToString(new byte[]{}, "");
    public static String firstReferrerKey = xorToString(new byte[]{}, "");
    public static String secondReferrerKey = xorToString(new byte[]{}, "");
    public static String thirdReferrerKey = xorToString(new byte[]{}, "");
    public static String fourthReferrerKey = xorToString(new byte[]{}, "");
    public static String fifthReferrerKey = xorToString(new byte[]{}, "");

    public static boolean enabled = true;
    public static String referrerValue = "";
    public static String referrerSource = "";
    public static String termKey = "";
    public static String contentKey = "";
}
