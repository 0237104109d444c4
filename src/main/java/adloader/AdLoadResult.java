package adloader;

/**
 * Result of an ad load.
 */
public class AdLoadResult {
}
