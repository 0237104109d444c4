// Stand-in for the Adjust SDK's OAID plugin (com.adjust.sdk.oaid.AdjustOaid): keeps whether reading the OAID was turned on.
package com.adjust.sdk.oaid;

import android.content.Context;

public final class AdjustOaid {
    public static volatile boolean oaidReadingEnabled;

    private AdjustOaid() {
    }

    public static void readOaid(Context context) {
        oaidReadingEnabled = true;
    }
}
