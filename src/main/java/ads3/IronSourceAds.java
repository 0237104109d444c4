/*
 * Wraps the IronSource offerwall. init ties the SDK to App.UID, initializes it with
 * ReferrerConfig.referrerSource as the app key for the OFFERWALL unit only, and registers a
 * listener. show raises the loading state and opens the offerwall only when the SDK reports one
 * available. The opened, show-failed and closed callbacks all call hideLoading, so the loading
 * state raised by show is cleared whichever way the attempt ends.
 */
package ads3;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import offerwall.OfferWallBase;
import space.lattice1935.thoughts.times.App;
import space.lattice1935.thoughts.times.ReferrerConfig;
import static app.crypto.XorCipher.xorToString;

public class IronSourceAds extends OfferWallBase {
    public IronSourceAds(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        Log.d(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, "") + App.UID);
        // The user id is set before init so the session started by init is attributed to App.UID.
        IronSource.setUserId(App.UID);
        IronSource.init(activity, ReferrerConfig.referrerSource, IronSource.AD_UNIT.OFFERWALL);

        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public void onOfferwallAvailable(boolean available) {
                Log.d(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, "") + available);
            }

            @Override
            public void onOfferwallOpened() {
                hideLoading();
            }

            @Override
            public void onOfferwallShowFailed(IronSourceError ironSourceError) {
                Log.d(xorToString(new byte[]{}, ""),
                        xorToString(new byte[]{}, "") + ironSourceError.getErrorMessage());
                hideLoading();
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                // Credit events are not processed here, and a failed credit fetch is ignored
                // below.
                return false;
            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onOfferwallClosed() {
                hideLoading();
            }
        });
    }

    @Override
    public void show() {
        // When no offerwall is available nothing opens and no loading indicator is shown, so the
        // call has no visible effect.
        if (IronSource.isOfferwallAvailable()) {
            showLoading();
            IronSource.showOfferwall();
        }
    }
}
