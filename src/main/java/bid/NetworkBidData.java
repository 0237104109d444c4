package bid;

import wrapper.DeviceInfo;

/**
 * Bid data of a network that takes its own bid format.
 */
public class NetworkBidData extends BidData {

    NetworkBidData(String placementId, String unitId, String payload, DeviceInfo deviceInfo) {
        super(placementId, unitId, payload, deviceInfo);
    }

    public static boolean isSupported(String unitId) {
        return false;
    }
}
