/*
 * Wraps an AppLovin MAX interstitial for one ad unit. The constructor builds the MAX ad and
 * installs both of its listeners. Each MAX callback goes on to an optional app listener, and
 * impression, close, click and revenue are logged through AdRevenueTracker. The listener is read
 * each time a callback fires, so setListener may come before or after loadAd. Callers should call
 * loadAd and wait for isReady before show.
 */
package app.ads3;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class InterstitialAd2 {

    private MaxInterstitialAd interstitialAd;
    /**
     * May be null; every relay checks it, so events that arrive before setListener are still
     * logged but not passed on.
     */
    private MaxAdListener adListener;

    public InterstitialAd2(String adUnitId, Activity activity) {
        this.interstitialAd = new MaxInterstitialAd(adUnitId, activity);

        this.interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdDisplayed(ad);
                }
                // Logging runs after the relay and does not depend on a listener being set.
                AdRevenueTracker.logAdEvent(AdEvents.IMPRESSION, AdEvents.INTERSTITIAL, ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdHidden(ad);
                }
                AdRevenueTracker.logAdEvent(AdEvents.CLOSE, AdEvents.INTERSTITIAL, ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked(ad);
                }
                AdRevenueTracker.logAdEvent(AdEvents.CLICK, AdEvents.INTERSTITIAL, ad);
            }

            // Load and display failures are relayed only; no AdEvents entry is written for them.
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(ad, error);
                }
            }
        });
        // On each paid impression, revenue is first recorded through trackAdRevenue and then
        // logged as a REVENUE event.
        this.interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                AdRevenueTracker.trackAdRevenue(ad);
                AdRevenueTracker.logAdEvent(AdEvents.REVENUE, AdEvents.INTERSTITIAL, ad);
            }
        });
    }

    public void setListener(MaxAdListener adListener) {
        this.adListener = adListener;
    }

    public void show(Activity activity, String placement) {
        this.interstitialAd.showAd(placement);
    }

    public boolean isReady() {
        return this.interstitialAd.isReady();
    }

    public void loadAd() {
        this.interstitialAd.loadAd();
    }
}
