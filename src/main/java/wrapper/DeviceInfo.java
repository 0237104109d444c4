package wrapper;

/**
 * Device information handed to bid requests and ad loads.
 */
public class DeviceInfo {
}
