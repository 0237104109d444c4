package san.config;

/** A/B test switches; no test config is loaded here, so each switch answers its default. */
public final class AbTestConfig {

    public static boolean isOpen(String key, boolean defaultValue) {
        return defaultValue;
    }

    private AbTestConfig() {
    }
}
