/*
 * Wraps Tapjoy. init connects with ReferrerConfig.referrerValue as the SDK key and a flag table
 * carrying App.UID, and only logs the connection outcome. show sets the user id and, only when
 * already connected, raises the loading state and requests content for a placement; ready content
 * is shown at once. Loading is cleared on request success or failure, not on content show or
 * dismiss. Because connecting is asynchronous, a show call made before the connection succeeds
 * only logs.
 */
package ads3;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import offerwall.OfferWallBase;
import space.lattice1935.thoughts.times.App;
import space.lattice1935.thoughts.times.ReferrerConfig;
import static app.crypto.XorCipher.xorToString;

public class TapjoyAds extends OfferWallBase {

    public TapjoyAds(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        try {
            // Hashtable rejects null values, so a null App.UID throws NullPointerException here,
            // which the catch below swallows, leaving Tapjoy unconnected.
            Hashtable<String, String> connectFlags = new Hashtable<>();
            connectFlags.put(xorToString(new byte[]{}, ""), App.UID);
            // The result arrives later through the listener; isConnected stays false until then.
            Tapjoy.connect(activity, ReferrerConfig.referrerValue, connectFlags, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    Log.d(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                }

                @Override
                public void onConnectFailure() {
                    Log.d(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        Log.d(xorToString(new byte[]{}, ""),
                xorToString(new byte[]{}, "") + Tapjoy.isConnected());
        Log.d(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, "") + Tapjoy.isConnected());
        // Runs on every show call, even when the connection has not succeeded.
        Tapjoy.setUserID(App.UID);
        if (Tapjoy.isConnected()) {
            showLoading();
            // getPlacement only builds the placement with this listener; the requestContent call
            // at the end starts the fetch.
            Tapjoy.getPlacement(xorToString(new byte[]{}, ""), new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement tjPlacement) {
                    // Loading is hidden as soon as the request succeeds, before onContentReady
                    // fires.
                    hideLoading();
                }

                @Override
                public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                    Log.d(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, "") + tjError.message);
                    hideLoading();
                }

                @Override
                public void onContentReady(TJPlacement tjPlacement) {
                    Log.d(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                    // Content is displayed immediately when ready, with no further user step.
                    tjPlacement.showContent();
                }

                @Override
                public void onContentShow(TJPlacement tjPlacement) {
                    Log.d(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, "") + tjPlacement.getName());
                }

                @Override
                public void onContentDismiss(TJPlacement tjPlacement) {
                    Log.d(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                }

                @Override
                public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
                    Log.d(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                }

                @Override
                public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
                    // Reward and purchase requests are only logged; nothing is granted or bought
                    // here.
                    Log.d(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                }

                @Override
                public void onClick(TJPlacement tjPlacement) {
                }

            }).requestContent();
        }
    }
}
