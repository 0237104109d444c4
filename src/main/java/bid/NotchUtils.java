package bid;

import wrapper.DeviceInfo;

/**
 * Bid data of a network that takes its own bid format.
 */
public class NotchUtils extends BidData {

    NotchUtils(String currencyName, String unitId, String bulkData, DeviceInfo deviceInfo) {
        super(currencyName, unitId, bulkData, deviceInfo);
    }

    public static boolean isSupported(String currencyId) {
        return false;
    }
}
