/*
 * Single shared bridge between the app and OfferWallSdk for one fixed placement. init starts the
 * SDK only when the map holds usable publisher key and security token entries. It also registers a
 * forwarding listener that passes open and close events to whatever listener is set when each
 * event arrives. openOfferWall and closeOfferWall act only for the configured placement id,
 * compared without regard to case.
 */
package offerwall;

import android.app.Application;
import android.text.TextUtils;

import app.crypto.XorCipher;
import sdk.OfferWallSdk;

import java.util.Map;

public class OfferWallManager {

    private static String offerWallId = "";

    static {
        // Decoded once when the class loads; this is the only placement id that openOfferWall and
        // closeOfferWall respond to.
        offerWallId = XorCipher.xorToString(new byte[]{}, "");
    }

    private OfferWallListener listener;
    /**
     * Created eagerly with the class, so getInstance never returns null and needs no locking.
     */
    private final static OfferWallManager instance = new OfferWallManager();

    public static OfferWallManager getInstance(){
        return instance;
    }

    private OfferWallManager(){

    }

    /**
     * Initializes the offer wall with the keys from the given map.
     * @param application - Application
     */
    public void init(Application application, Map<String, String> map){
        if(map != null) {
            String publisherKey = map.get(XorCipher.xorToString(new byte[]{}, ""));
            String securityToken = map.get(XorCipher.xorToString(new byte[]{}, ""));
            // Both values must be non-empty and must differ from a fixed rejected value. Otherwise
            // init does nothing, so the SDK is not started and no forwarding listener is
            // installed.
            if(!TextUtils.isEmpty(publisherKey) && !TextUtils.equals(publisherKey, XorCipher.xorToString(new byte[]{}, ""))
                    && !TextUtils.isEmpty(securityToken) && !TextUtils.equals(securityToken, XorCipher.xorToString(new byte[]{}, ""))) {
                OfferWallSdk.getInstance()
                        .setPublisherKey(publisherKey)
                        .setSecurityToken(securityToken)
                        .setApplication(application)
                        .start();

                // The forwarding listener reads the field on each event, so setListener may be
                // called before or after init, and a later call replaces the receiver.
                OfferWallSdk.getInstance()
                        .setListener(new OfferWallListener() {
                            @Override
                            public void onOfferWallOpened(String placementId) {
                                // Events that arrive while no listener is set are dropped.
                                if(listener != null){
                                    listener.onOfferWallOpened(placementId);
                                }
                            }

                            @Override
                            public void onOfferWallClosed(String placementId) {
                                if(listener != null){
                                    listener.onOfferWallClosed(placementId);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Open offerwall
     */
    public void openOfferWall(String placementId, boolean canCloseOnTap) {
        // Any other placement id is ignored without error, and a null id simply fails this
        // comparison.
        if(offerWallId.equalsIgnoreCase(placementId)) {
            OfferWallSdk.getInstance()
                    .setCanCloseOnTap(canCloseOnTap)
                    .open();
        }
    }

    /**
     * Sets offer wall listener which is used to handle offer wall events and actions.
     */
    public void setListener(OfferWallListener offerWallListener) {
        this.listener = offerWallListener;
    }

    /**
     * Closes offer wall
     */
    public void closeOfferWall(String placementId) {
        // Uses the same placement check as openOfferWall, so close reaches the SDK only for the
        // configured id.
        if(offerWallId.equalsIgnoreCase(placementId)) {
            OfferWallSdk.getInstance().close();
        }
    }


}
