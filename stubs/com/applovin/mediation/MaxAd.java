// Stand-in for AppLovin MAX's loaded-ad description: the unit, format and placement it was shown for;
// the stand-in serves no network, so the network name and placement are empty and the revenue is 0
// unless a test's own call sets one with setTestRevenue.
package com.applovin.mediation;

public class MaxAd {
    private static volatile double testRevenue;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String placement;

    public MaxAd(String adUnitId, MaxAdFormat format, String placement) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getPlacement() {
        return placement;
    }

    public String getNetworkName() {
        return "";
    }

    public String getNetworkPlacement() {
        return "";
    }

    public double getRevenue() {
        return testRevenue;
    }

    /** Test hook: the revenue each ad reports from now on (0 again with 0). */
    public static void setTestRevenue(double revenue) {
        testRevenue = revenue;
    }
}
