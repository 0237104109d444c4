/*
 * Static pass-throughs to SdkConfig for the debug flag, handler, application, current activity and
 * event logger. One isDebug overload instead reads the debuggable flag from a given Context.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.facebook.appevents.AppEventsLogger;
import com.dorlebex.sdk.api.structure.SdkConfig;

public class SdkBridge {

    public static boolean isDebug() {
        return SdkConfig.isDebug();
    }

    public static Handler getHandler() {
        return SdkConfig.getHandler();
    }

    public static Application getApplication() {
        return SdkConfig.getApplication();
    }

    public static Activity getCurrentActivity() {
        return SdkConfig.getActivity();
    }

    /**
     * Independent of SdkConfig.isDebug(): this is true only when the FLAG_DEBUGGABLE bit is set in
     * the context's ApplicationInfo flags. ctx must be non-null.
     */
    public static boolean isDebug(Context ctx) {
        return (ctx.getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static AppEventsLogger getEventLogger() {
        return SdkConfig.getEventLogger();
    }
}
