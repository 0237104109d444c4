/*
 * Static holder of SDK-wide state: the Application, a main-looper Handler, the current Activity, a
 * debug flag and a Facebook AppEventsLogger. setupApplication and configureApplication are
 * separate steps. Until they run, getContext, getApplication and getEventLogger return null and
 * isDebug returns false.
 */
package com.dorlebex.sdk.api.structure;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.facebook.appevents.AppEventsLogger;

/**
 * SDK 全局配置: Application, 主线程 Handler, 当前 Activity, 调试开关和事件 logger.
 */
public class SdkConfig {

    private static Application application;
    /**
     * Built on the main looper when the class loads, so anything posted to it from any thread runs
     * on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Activity activity;
    private static boolean debug = false;
    private static AppEventsLogger eventLogger;

    public static void setupApplication(Application app) {
        application = app;
    }

    public static void configureApplication(Application app) {
        // The debug flag follows the app's debuggable manifest flag, which is read at runtime.
        debug = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        eventLogger = AppEventsLogger.newLogger(app);
    }

    public static void setupActivity(Activity act) {
        activity = act;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Returns the same object as getApplication.
     */
    public static Context getContext() {
        return application;
    }

    /**
     * 调试开关
     */
    public static boolean isDebug() {
        return debug;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 当前 Activity
     */
    public static Activity getActivity() {
        return activity;
    }

    public static AppEventsLogger getEventLogger() {
        return eventLogger;
    }
}
