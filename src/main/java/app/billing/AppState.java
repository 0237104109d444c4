package app.billing;

import android.app.Activity;

/**
 * Billing's shared state: the listener and activity given to {@link BillingBridge#init}, and the login label.
 */
public class AppState {
    public static BillingListener listener;
    public static Activity currentActivity;
    public static String label;
}
