/*
 * Wraps one MaxAdView made at construction and routes its callbacks. Each ad callback goes to the
 * listener given to setListener, if one is set, and the display, click and revenue callbacks also
 * report to AdRevenueTracker. The wrapper listeners read adListener and revenueListener only when
 * a callback fires, so those setters still work after construction. On each load, auto-refresh is
 * stopped while the view has no parent and restarted once it is attached again.
 */
package app.ads3;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import app.crypto.XorCipher;

public class AdViewHolder {

    private MaxAdView adView = null;
    private MaxAdViewAdListener adListener;
    private MaxAdRevenueListener revenueListener;
    /**
     * Mirrors the last start or stop made through this holder. Because it starts as true, the
     * first load of an attached view makes no startAutoRefresh call.
     */
    private boolean autoRefreshEnabled = true;

    public AdViewHolder(String adUnitId, Activity activity) {
        adView = new MaxAdView(adUnitId, activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdExpanded(ad);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdCollapsed(ad);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Worked case: after recycle the view has no parent, so the next load stops
                // refresh and sets the flag to false. Once addToLayout attaches it again, the
                // following load sees a parent and a false flag and restarts refresh.
                if (!isVisible()) {
                    stopAutoRefresh();
                } else {
                    if (!autoRefreshEnabled) {
                        startAutoRefresh();
                    }
                }
                if (adListener != null) {
                    adListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdDisplayed(ad);
                }
                // This report comes from the holder's own listener after the outside listener
                // runs, so it happens whether or not setListener was called.
                AdRevenueTracker.logAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdHidden(ad);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked(ad);
                }
                AdRevenueTracker.logAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(ad, error);
                }
            }
        });


        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Adjust revenue tracking runs before the outside revenue listener and the event
                // log runs after it, so an exception from revenueListener would skip the final
                // log.
                AdRevenueTracker.trackAdRevenue(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                AdRevenueTracker.logAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), ad);
            }
        });
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void addToLayout(FrameLayout layout, int width, int height) {
        // Android rejects adding a view that already has a parent, so call recycle before moving
        // the ad to another layout.
        layout.addView(adView, new FrameLayout.LayoutParams(width, height));
    }

    public void setListener(MaxAdViewAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Treats the view as visible whenever it has a parent; it does not check the View visibility
     * flag or whether the view is on screen.
     */
    private boolean isVisible() {
        if (adView != null) {
            try {
                if (adView.getParent() != null) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public void stopAutoRefresh() {
        if (this.adView != null) {
            this.adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    public void startAutoRefresh() {
        if (this.adView != null) {
            this.adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

    public void loadAd() {
        if (this.adView != null) {
            this.adView.loadAd();
        }
    }

    public ViewParent getParent() {
        // Unlike the other methods, this has no null check. adView is set in the constructor and
        // never cleared, so it is non-null here.
        return this.adView.getParent();
    }

    public View getView() {
        return this.adView;
    }

    /**
     * Stops refresh before detaching so the removed view does not keep reloading. The parent is
     * cast to ViewGroup, and any exception from the removal is caught. The holder can be attached
     * again afterwards with addToLayout.
     */
    public void recycle() {
        stopAutoRefresh();
        if (this.adView != null) {
            try {
                if (this.adView.getParent() != null) {
                    ((ViewGroup) this.adView.getParent()).removeView(this.adView);
                }
            } catch (Exception e) {
            }
        }
    }

    public void clean() {
    }
}
