package gate;

/** Gate that can hold back a feature; nothing closes it here, so the caller's default decides. */
public final class GateChecker {

    public static boolean isBlocked(boolean defaultValue) {
        return defaultValue;
    }

    private GateChecker() {
    }
}
