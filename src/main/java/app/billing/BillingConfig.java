package app.billing;

import android.content.Context;
import android.text.TextUtils;

public class BillingConfig {

    // Whether this app runs under the package name that billing supports for testing
    public static boolean isBillingTestPackName(Context context) {
        return TextUtils.equals(context.getPackageName(), StringConstants.DECODED_VALUE);
    }
}
