package adcore;

/**
 * State of the mediation core; no core is bundled, so it is never ready.
 */
public class AdsState {

    public static boolean isReady() {
        return false;
    }
}
