package attribution;

import android.app.Application;
import android.text.TextUtils;

import app.crypto.XorCipher;
import app.device.AndroidUtils;
import app.event.Tracker;
import app.launch.AdjustWrapper;

/**
 * Install attribution: the install referrer that InstallReferrerTracker saved and the Adjust attribution, sent to the
 * tracker again after a login.
 */
public class AttributionManager {
    private static final String ATTRIBUTION_EVENT = "attribution";
    private static final String REFERRER_EVENT = "install_referrer";
    private static final AttributionManager instance = new AttributionManager();

    private Application application;

    private AttributionManager() {
    }

    public static AttributionManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    /**
     * Re-sends the attribution and the install referrer to the tracker.
     */
    public void refresh() {
        String attribution = AdjustWrapper.getAttributionJson();
        if (!TextUtils.isEmpty(attribution)) {
            Tracker.logPair(ATTRIBUTION_EVENT, attribution);
        }
        String referrer = getInstallReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            Tracker.logPair(REFERRER_EVENT, referrer);
        }
    }

    public String getInstallReferrer() {
        // the key InstallReferrerTracker saves the referrer under
        return AndroidUtils.getString(application, XorCipher.xorToString(new byte[]{}, ""), "");
    }
}
