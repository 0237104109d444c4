/*
 * Holds the ad unit identifiers for three groups (max, mediation and netOpt) as public static
 * string constants, one for each ad format that group uses.
 */
package app.ads4;

import static app.crypto.XorCipher.xorToString;

public class AdUnitIds {

    /**
     * Each value is computed once, when the class is initialized, by passing a byte array and a
     * key string to xorToString; later reads do not recompute it.
     */
    public static final String maxBannerUnitId = xorToString(new byte[]{}, "");
    public static final String maxInterstitialUnitId = xorToString(new byte[]{}, "");
    public static final String maxAppOpenUnitId = xorToString(new byte[]{}, "");
    public static final String maxRewardUnitId = xorToString(new byte[]{}, "");
    public static final String mediationInterstitialUnitId = xorToString(new byte[]{}, "");
    public static final String mediationBannerUnitId = xorToString(new byte[]{}, "");
    public static final String mediationRewardUnitId = xorToString(new byte[]{}, "");
    public static final String netOptBannerUnitId = xorToString(new byte[]{}, "");
    public static final String netOptRewardUnitId = xorToString(new byte[]{}, "");
    public static final String netOptAppOpenUnitId = xorToString(new byte[]{}, "");
    public static final String netOptInterstitialUnitId = xorToString(new byte[]{}, "");
}
