/*
 * Declares two listener contracts of the same shape, each told of one ad load by either an error
 * or a result.
 */
package adloader;

/**
 * Callbacks of an ad load.
 */
public class AdLoader {

    public interface AdLoadListener {
        void onAdLoadError(AdLoadError adLoadError);

        void onAdLoaded(AdLoadResult adLoadResult);
    }

    /**
     * AdsCore.loadAd reports through this variant.
     */
    public interface AdLoadCallback {
        void onAdLoadError(AdLoadError adLoadError);

        void onAdLoaded(AdLoadResult adLoadResult);
    }
}
