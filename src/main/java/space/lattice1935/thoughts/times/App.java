/*
 * Application class that sets up logging in every process but does the rest of its startup only in
 * the main process. In the main process it installs a crash handler that drops matching exceptions
 * from other threads, hands lifecycle setup to an adapter, and starts a background advertising id
 * lookup. It then initializes install referrer tracking and the ad SDK. The lookup thread sets the
 * shared static flag isfetchedIDFA when it finishes, whether or not it succeeded, and AppActivity
 * polls that flag before leaving its screen. Resume and pause callbacks go to the adapter, and the
 * other lifecycle callbacks do nothing.
 */
package space.lattice1935.thoughts.times;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import static app.crypto.XorCipher.xorToString;
import app.DorlebexAds;
import app.device2.AnalyticsEvents;
import app.device2.Logger;
import app.device2.DeviceUtils;
import app.device2.ElapsedTimer;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;

public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate so static helpers can reach the application; it is null before that.
     */
    public static App instance = null;

    private static Gson gson = new Gson();
    public static Gson getGson(){
        return gson;
    }
    public static String UID = ""; //应用唯一id
    public static String INVITE_CODE = ""; //邀请码

    public static boolean isfetchedIDFA = false;

    /**
     * Registered as this class's lifecycle target in onCreate, and only resume and pause are
     * forwarded to it.
     */
    private ActivityLifecycleAdapter mLifeCycleListenerFlavor = new DefaultActivityLifecycleAdapter();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.init(xorToString(new byte[]{}, ""), AppUtils.isDebugMode());
        // Secondary processes return here after logging setup, so crash handling, the id lookup
        // and SDK init run only in the main process.
        if (!AppUtils.isMainProcess(this)){
            return;
        }
        // Installed before the rest of init, so crashes raised later on other threads pass through
        // the new handler.
        fixGMSException();
        mLifeCycleListenerFlavor.onAppInit(this);
        this.registerActivityLifecycleCallbacks(this);

        DeviceUtils.patchRuntimeFlag();
        fetchIDFA();

        InstallReferrerTracker.getInstance().init(this);
        DorlebexAds.getInstance().init(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mLifeCycleListenerFlavor.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        mLifeCycleListenerFlavor.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * If installing the handler throws, the exception is ignored and startup continues.
     */
    private void fixGMSException() {
        try {
            handleGMSException();
        } catch (Exception ignored) {

        }
    }

    // Swallows matching GMS crashes off the main thread; everything else goes to the previous handler
    private void handleGMSException() {
        // Captured before replacement so crashes that don't match still reach the earlier handler.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            public void uncaughtException(Thread thread, Throwable e) {
                // Matching exceptions fall through, so the thread ends without the earlier handler
                // being called.
                if (!isGMSException(thread, e)) {
                    defaultHandler.uncaughtException(thread, e);
                    return;
                }
            }
        });
    }

    private boolean isGMSException(Thread thread, Throwable e) {
        // Thread id 1 is treated as the main thread, and a null throwable never matches.
        if (e == null || thread.getId() == 1) {
            return false;
        }
        // A match needs the top stack frame text and the message to each contain their marker
        // string, and an empty stack trace fails it.
        if ((e.getStackTrace() == null || e.getStackTrace().length <= 0 || !e.getStackTrace()[0].toString().contains(xorToString(new byte[]{}, ""))
                || !e.getMessage().contains(xorToString(new byte[]{}, "")))) {
            return false;
        }

        return true;
    }

    private void fetchIDFA() {
        // getAdvertisingIdInfo blocks, so it runs on a plain background thread rather than the
        // main thread.
        new Thread() {
            @Override
            public void run() {
                String idfa = "";
                boolean success = false;
                try {
                    idfa = AdvertisingIdClient.getAdvertisingIdInfo(App.this).getId();
                    // Only a non-empty id is stored and counts as success, and any exception
                    // leaves success false.
                    if (!TextUtils.isEmpty(idfa)) {
                        DeviceUtils.saveString(App.this, xorToString(new byte[]{}, ""), idfa);
                        success = true;
                    }
                    Log.d(xorToString(new byte[]{}, ""), idfa);
                } catch (Exception e) {

                }

                // Set even after a failure, so AppActivity's polling ends as soon as the attempt
                // is over.
                isfetchedIDFA = true;
                // Records the outcome as the text "true" or "false".
                ElapsedTimer.logEventValue(instance, AnalyticsEvents.osArchName, "" + success);
            }

        }.start();
    }
}
