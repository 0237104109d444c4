/*
 * Receives notification action broadcasts, reading an int action and a text from the intent
 * extras. On a click it logs an event with the text, writes a debug line and opens the app's
 * activity with the text. On a dismiss it only logs. A missing or unknown action matches no case
 * and does nothing.
 */
package space.lattice1935.thoughts.times.dialog.upush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.AppState;

import app.device2.Logger;
import app.device2.ElapsedTimer;

import static app.crypto.XorCipher.xorToString;

public class SlideyFbNotificationBroadcast extends BroadcastReceiver {
    public static String ACTION_EXTRA_KEY = xorToString(new byte[] {}, "");
    public static String TEXT_EXTRA_KEY = xorToString(new byte[] {}, "");

    public static final int NO_ACTION = -1;
    public static final int ACTION_CLICK = 10;
    /**
     * Works out to 11.
     */
    public static final int ACTION_DISMISS = ACTION_CLICK + 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        int action = NO_ACTION;
        // Keeps its default when the extra is absent; a present extra that is not a string gives
        // null.
        String text = xorToString(new byte[] {}, "");
        if (intent.hasExtra(TEXT_EXTRA_KEY))
            text = intent.getStringExtra(TEXT_EXTRA_KEY);
        final boolean hasAction = intent.hasExtra(ACTION_EXTRA_KEY);
        if (hasAction) {
            action = intent.getIntExtra(ACTION_EXTRA_KEY, action);
        }
        switch (action) {
            case ACTION_CLICK:
                // The event is logged only while AppState.activity is set; the activity is opened
                // either way.
                if (AppState.activity != null)
                    ElapsedTimer.logEventValue(AppState.activity, xorToString(new byte[] {}, ""), text);
                Logger.d(xorToString(new byte[] {}, ""));
                openTargetActivity(context, text);
                break;
            case ACTION_DISMISS:
                Logger.d(xorToString(new byte[] {}, ""));
                break;
        }
    }


    /**
     * Does nothing when AppState.activityClass is null. NEW_TASK is needed because a receiver's
     * context is not an Activity, and CLEAR_TOP brings an existing instance forward, finishing
     * activities above it.
     */
    private void openTargetActivity(Context context, String text) {
        if (AppState.activityClass != null) {
            final Intent activityIntent = new Intent(context, AppState.activityClass);
            if (!TextUtils.isEmpty(text))
                activityIntent.putExtra(xorToString(new byte[] {}, ""), text);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(activityIntent);
        }
    }
}
