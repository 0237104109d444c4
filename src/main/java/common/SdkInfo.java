package common;

/**
 * Version of the mediation core; no core is bundled.
 */
public class SdkInfo {

    public static String getSdkVersion() {
        return "";
    }
}
