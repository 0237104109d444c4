/*
 * Receiver that registers itself for one broadcast action when constructed. On each broadcast it
 * sends the current network availability to a Unity object as the text "true" or "false".
 */
package space.lattice1935.thoughts.times;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import static app.crypto.XorCipher.xorToString;
import app.device2.AppNetUtil;

import com.unity3d.player.UnityPlayer;

public class BridgeNetworkReceiver extends BroadcastReceiver {
    public BridgeNetworkReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(xorToString(new byte[]{}, ""));
        // Creating an instance registers it with the given context, so no separate register call
        // is made.
        context.registerReceiver(this, filter);
    }

    // Forwards the current network state to Unity
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean available = AppNetUtil.isNetworkAvailable(context);
            // UnitySendMessage takes a target object, a method name and one string argument, so
            // the boolean is sent as text. Any exception is printed and dropped.
            UnityPlayer.UnitySendMessage(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""), String.valueOf(available));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
