package adloader;

/**
 * Error of an ad load.
 */
public class AdLoadError {
}
