package ads.wrapper;

/**
 * Display cutout information handed to ad loads.
 */
public class NotchUtils {
}
