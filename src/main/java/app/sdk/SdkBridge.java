package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.facebook.appevents.h_2;
import com.dorlebex.sdk.api.structure.b_2;

public class SdkBridge {

    public static boolean isReady() {
        return b_2.bb();
    }

    public static Handler getHandler() {
        return b_2.getHandler();
    }

    public static Application getApplication() {
        return b_2.bc();
    }

    public static Activity getCurrentActivity() {
        return b_2.bd();
    }

    public static boolean isDebug(Context ctx) {
        return (ctx.getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static h_2 getEventLogger() {
        return b_2.be();
    }
}
