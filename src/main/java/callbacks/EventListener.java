/*
 * Callbacks receiving an interstitial when it loads, fails, is shown or closes.
 */
package callbacks;

import ad.BaseInterstitial;

public interface EventListener {

    void onLoaded(BaseInterstitial interstitial);
    void onFailed(BaseInterstitial interstitial);
    void onShown(BaseInterstitial interstitial);
    void onClosed(BaseInterstitial interstitial);
    
}
