/*
 * Singleton that watches the default network and reports when NetOptCtrl's success-used state
 * changes. init records the starting state and registers a default network callback. Each
 * onAvailable or onLost rereads the state in checkState, and the listener is called only on a
 * change. A listener set later only hears about changes from then on.
 */
package netopt;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.util.Log;

import com.unity3d.sdk.core.netopt.netopt.NetOptCtrl;

/**
 * Wrapper over the network-optimisation controller: on each network change it checks whether the optimisation is in
 * use and tells the listener when that state changes.
 */
public class NetOptHelper {
    private static final String TAG = "NetOptHelper";
    private static final NetOptHelper instance = new NetOptHelper();

    private NetOptListener listener;
    private boolean used = false;
    private boolean initialized = false;

    private NetOptHelper() {
    }

    public static NetOptHelper getInstance() {
        return instance;
    }

    public void init(Application application) {
        // A second init returns at once, so at most one network callback is registered.
        if (initialized) {
            return;
        }
        initialized = true;
        // The baseline is read before the callback is registered, so the first callback only
        // reports a change from this value.
        used = NetOptCtrl.getInstance().isSuccessUsed();
        try {
            ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            // registerDefaultNetworkCallback needs API 24 (N). On older versions no callback is
            // registered and the state is only read once, here.
            if (cm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        checkState();
                    }

                    @Override
                    public void onLost(Network network) {
                        checkState();
                    }
                });
            }
        } catch (Exception e) {
            // A registration failure is only logged, and initialized stays true, so a later init
            // will not try again.
            Log.e(TAG, "network callback", e);
        }
    }

    public void setListener(NetOptListener listener) {
        this.listener = listener;
    }

    private void checkState() {
        boolean now = NetOptCtrl.getInstance().isSuccessUsed();
        // Only changes are reported. For example, if used is false and onAvailable then reads
        // true, the listener gets true; a later onLost that still reads true reports nothing.
        if (now == used) {
            return;
        }
        used = now;
        // Read into a local so a concurrent setListener cannot swap the listener between the null
        // check and the call.
        NetOptListener l = listener;
        if (l != null) {
            l.onStateChanged(now);
        }
    }
}
