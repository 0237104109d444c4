/*
 * Hosts the Unity player inside an Android activity and acts as the Java side of the game's native
 * bridge. onCreate starts the launch timers, installs the network callback and builds the player
 * view, then shows a splash overlay and wires the ad helper to the player. The lifecycle, memory,
 * configuration and input callbacks are forwarded to the UnityPlayer, and lifecycle state strings
 * go to Unity through unityOnLifecycle. The long list of scspace_ methods is called from game
 * script: queries return values directly, and UI work is posted with runOnUiThread. The static
 * directorInitSuccess flag gates messages sent through the static UnitySendMessage helper.
 */
package space.lattice1935.thoughts.times;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import app.DorlebexAds;
import app.AppState;
import ads3.AdManager;
import callback.Callback;
import app.device2.AnalyticsEvents;
import app.device2.AppNetUtil;
import app.device2.ElapsedTimer;
import app.device2.DeviceUtils;
import app.device2.VibratorHelper;
import app.model.ArrayPayload;
import keystore.CryptoHelper;
import app.overlay.WebOverlayManager;
import static app.crypto.XorCipher.xorToString;

import java.util.Locale;
import java.util.Map;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * Process-wide flag read by the static UnitySendMessage helper; messages are dropped while it
     * is false. onCreate and scspace_seceneToInit set it to true, and no code in this class clears
     * it.
     */
    public static boolean directorInitSuccess = false;
    /**
     * Log tag shared by the Log.d and Log.e calls in this class.
     */
    private String TAG = xorToString(new byte[]{},"");
    protected UnityPlayer mUnityPlayer;
    /**
     * Offer-wall manager, created lazily by scspace_passUID. The three offer-wall show methods
     * check it for null, so they do nothing until a UID has been passed.
     */
    private AdManager mOfferWall;
    /**
     * Created in initNetWork. onDestroy unregisters it only when it is non-null.
     */
    public BridgeNetworkReceiver networkChangedReceiver;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above this asks for dark status-bar icons. Only this one flag is set
            // on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
        // Reads the command-line extra, passes it through the overridable hook, and writes the
        // result back under the same key. The player built later then sees the hook's version.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra(xorToString(new byte[]{},"")));
        getIntent().putExtra(xorToString(new byte[]{},""), cmdLine);
        // Starts the launch timers before the player exists, so the time spent building the player
        // is included in what calculateOnResume reports.
        calculateLauncherPage();
        // Registers this activity with AppState before initNetWork installs the AppState callback.
        AppState.setActivity(this);
        receiverPushMessage(getIntent());
        initNetWork();
        // This activity is both the Context and the lifecycle listener, which is how
        // onUnityPlayerUnloaded and onUnityPlayerQuitted get called.
        mUnityPlayer = new UnityPlayer(this, this);
        // When ReferrerConfig.enabled is true, the player is placed in a FrameLayout that
        // WebOverlayManager attaches to, so overlay views can sit above it. Otherwise the player
        // view is the whole content.
        if (ReferrerConfig.enabled) {
            FrameLayout rootLayout = new FrameLayout(this);
            WebOverlayManager.getInstance().attach(rootLayout, mUnityPlayer);
            setContentView(rootLayout);
        } else {
            setContentView(mUnityPlayer);
        }
        mUnityPlayer.requestFocus();
        // Restores App.UID from a stored string, with "" as the default. scspace_passUID writes a
        // stored string when the game reports a new UID.
        App.UID = DeviceUtils.getString(this, xorToString(new byte[]{},""), "");
        // 展示 splash 遮罩层，直到 Unity 场景可以开始
        SplashOverlay.getInstance().show(this, mUnityPlayer);
        // Fallback that hides the splash after 10000 ms, so it cannot stay up if
        // scspace_closeSplashPage is never called. An extra hide after the game has already closed
        // it is posted to the same singleton.
        mUnityPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashOverlay.getInstance().hide();
            }
        }, 10000);
        statisticsOsArch();
        // Set only after the player and content view exist, so static UnitySendMessage calls made
        // earlier are dropped.
        directorInitSuccess = true;
        // Resets a stored integer to zero each time the activity is created.
        DeviceUtils.saveInt(App.instance, xorToString(new byte[]{},""), 0);
        // Ad listeners get both the activity and the player. enableUnitySend is called after them,
        // once the player can receive messages.
        DorlebexAds.getInstance().initAdListeners(this,mUnityPlayer);
        DorlebexAds.getInstance().enableUnitySend();
    }

    // When Unity player unloaded move task to background
    @Override
    public void onUnityPlayerUnloaded() {
        // Sends the whole task to the background rather than finishing the activity, so the
        // process stays alive after the player unloads.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {}

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replace the stored intent with the new one so the client can read the last sent intent.
        try
        {
            // setIntent comes first so getIntent returns the new intent when the player handles
            // it. Any exception in the three calls is swallowed.
            setIntent(intent);
            mUnityPlayer.newIntent(intent);
            receiverPushMessage(intent);
        }
        catch (Exception e)
        {
        }
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
       // Sends the lifecycle message before mUnityPlayer.destroy, while the player can still
       // receive it. Any exception from this sequence is caught and printed, so later steps are
       // skipped if an earlier one throws.
       try {
           unityOnLifecycle(xorToString(new byte[]{},""));
           mUnityPlayer.destroy();
           super.onDestroy();
           // Guarded because the receiver exists only if initNetWork ran.
           if(networkChangedReceiver != null){
               unregisterReceiver(networkChangedReceiver);
           }
           // 需要在Activity的生命周期中调用SdkManager的生命周期方法
           DorlebexAds.getInstance().onDestroy(this);
       } catch (Exception e) {
           e.printStackTrace();
       }
    }


    // If the activity is in multi window mode or resizing the activity is allowed we will use
    // onStart/onStop (the visibility callbacks) to determine when to pause/resume.
    // Otherwise it will be done in onPause/onResume.
    @Override
    protected void onStop() {
        super.onStop();

        // Pause and resume are split between two pairs of callbacks. When resizable windows are
        // allowed, onStop and onStart pause and resume the player; otherwise onPause and onResume
        // do it. This early return keeps the two paths from both acting.
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.pause();
        unityOnLifecycle(xorToString(new byte[]{},""));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The ad helper is told about onStart before the resizable check, so it sees every start
        // either way.
        DorlebexAds.getInstance().onStart(this);

        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.resume();
        unityOnLifecycle(xorToString(new byte[]{},""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lifecycle message and the ad helper's onPause run in both window modes. Only the
        // player pause depends on the mode.
        unityOnLifecycle(xorToString(new byte[]{},""));
        // 需要在Activity的生命周期中调用SdkManager的生命周期方法
        DorlebexAds.getInstance().onPause(this);
        if (MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 需要在Activity的生命周期中调用SdkManager的生命周期方法
        DorlebexAds.getInstance().onResume(this);

        // The player is resumed here only in the non-resizable mode, which mirrors onPause. The
        // lifecycle message, launch timers and share check run in both modes.
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            mUnityPlayer.resume();
        unityOnLifecycle(xorToString(new byte[]{},""));
        calculateOnResume();
        // When a share is ready, the value sent is String.valueOf(true), that is "true". recycle
        // is then called so the same share is not reported on the next resume.
        if(ShareUtils.isShareReady()){
            UnityPlayer.UnitySendMessage(xorToString(new byte[]{},""),xorToString(new byte[]{},""),String.valueOf(ShareUtils.isShareReady()));
            ShareUtils.recycle();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player. Other trim levels go only to the
        // superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    // 配置改变直接传参给Unity Player，用于屏幕旋转尺寸变化等。
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards rotation and size changes so the player can resize its surface.
        mUnityPlayer.configurationChanged(newConfig);
    }

    // 窗口焦点改变时调用。
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events do not go through onKeyDown or onKeyUp, so they are injected
        // here. Every other key event follows the normal dispatch path and reaches the overrides
        // below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player's return value decides whether the key counts as handled, so keys the player
        // ignores can fall back to default handling such as back navigation.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    // 用于传递startActivityForResult 结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 需要在Activity的生命周期中调用SdkManager的生命周期方法
        DorlebexAds.getInstance().onActivityResult(this,requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Subclass hook for changing the player command line. Here it returns the input unchanged,
     * including null when no extra was present.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    /**
     * 初始化设备CPU架构信息，用于上报分析。
     */
    private void statisticsOsArch() {
        // Builds a label from an ABI class and the device model and logs it as an event value. The
        // default label is kept on API levels below 21.
        String deviceCpuArch = xorToString(new byte[]{},"");
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                final String[] supported_64_abis = Build.SUPPORTED_64_BIT_ABIS;
                // A non-empty 64-bit ABI list on API 21 and above switches to the 64-bit label.
                if (supported_64_abis.length > 0) {
                    deviceCpuArch = xorToString(new byte[]{},"");
                }
            }
        } catch (Exception e) {
            // Any exception while reading the ABI list replaces the label with a separate fallback
            // value.
            deviceCpuArch = xorToString(new byte[]{},"");
        }
        // The model is appended with no separator, so the result is the ABI label followed
        // directly by Build.MODEL.
        if (!TextUtils.isEmpty(Build.MODEL)) {
            deviceCpuArch = deviceCpuArch + "" + Build.MODEL;
        }
        ElapsedTimer.logEventValue(this, xorToString(new byte[]{},""), deviceCpuArch);
    }

    /**
     * 从Intent中读取推送消息并输出日志。
     */
    private void receiverPushMessage(Intent intent) {
        // The push payload is only logged here. Both onCreate and onNewIntent call this method, so
        // both the launch intent and later intents are checked.
        String pushMsg = intent.getStringExtra(xorToString(new byte[]{},""));
        if (pushMsg != null) {
            Log.d(TAG, xorToString(new byte[]{},"") + pushMsg);
        }
    }

    private void initNetWork() {
        // Every JSON result that AppState delivers through this callback is forwarded unchanged as
        // a Unity message.
        networkChangedReceiver = new BridgeNetworkReceiver(this);
        AppState.setCallback(new Callback() {
            @Override
            public void onResult(String json) {
                UnityPlayer.UnitySendMessage(xorToString(new byte[]{},""),xorToString(new byte[]{},""), json);
            }
        });
    }

    /**
     * Reports and then restarts one timer on every creation. A second timer pair is handled only
     * when AppUtils reports a first launch.
     */
    public void calculateLauncherPage() {
        ElapsedTimer.reportTimer(this, xorToString(new byte[]{},""));
        ElapsedTimer.recordStart(this, xorToString(new byte[]{},""));
        if (AppUtils.isFirstLaunch()) {
            ElapsedTimer.reportTimer(this, xorToString(new byte[]{},""));
            ElapsedTimer.recordStart(this, xorToString(new byte[]{},""));
        }
    }

    /**
     * Runs on each resume. Reporting on each resume gives the time since the recordStart calls in
     * calculateLauncherPage, or since the timer was last restarted.
     */
    public void calculateOnResume() {
        ElapsedTimer.reportTimer(this, AnalyticsEvents.launcherTag);
        if (AppUtils.isFirstLaunch()) {
            ElapsedTimer.reportTimer(this, AnalyticsEvents.launcherPageTag);
        }
    }


    /**
     * Sends a lifecycle state string to a fixed Unity object and method. Unlike the static
     * UnitySendMessage helper, it does not check directorInitSuccess.
     */
    public void unityOnLifecycle(String val) {
        UnityPlayer.UnitySendMessage(xorToString(new byte[]{},""), xorToString(new byte[]{},""), val);
    }

    public boolean scspace_canConnected() {
        return AppNetUtil.isNetworkAvailable(this);
    }


    public int scspace_client_code() {
        return AppUtils.getProtocolVersion();
    }

    /**
     * Returns a decoded base string and appends a decoded suffix only when the ad helper reports a
     * billing test package name.
     */
    public String scspace_package() {
        String url = xorToString(new byte[]{},"");
        boolean testMode = DorlebexAds.getInstance().isBillingTestPackName(this);
        if (testMode) {
            url = url + xorToString(new byte[]{},"");
        }
        return url;
    }

    public boolean scspace_debug() {
        return AppUtils.isTestEnvironment();
    }

    public String scspace_lang() {
        return AppUtils.getLocale();
    }

    public String scspace_edition() {
        // Calls getChannelName twice, once to log it and once to return it.
        Log.e(TAG,AppUtils.getChannelName());
        return AppUtils.getChannelName();
    }

    /**
     * 获得终端工厂名称。
     */
    public String scspace_dev_fac() {
        return AppUtils.getManufacturer();
    }


    public String scspace_channel() {
        // Returns whatever AppUtils.getEmptyValue produces rather than a real channel value.
        return AppUtils.getEmptyValue();
    }

    /**
     * 获得Android SDK版本号。
     */
    public int scspace_sdk_int() {
        return  AppUtils.getSdkInt();
    }

    /**
     * 获得设备工厂下的型号。
     */
    public String scspace_dev_model() {
        return AppUtils.getModel();
    }

    public String scspace_network() {
        return AppUtils.getNetworkType();
    }

    public boolean scspace_isRoot() {
        return AppUtils.isRoot();
    }

    public String scspace_os_ver() {
        return AppUtils.getOsVersion();
    }

    public boolean scspace_isProxy() {
        return AppUtils.isProxy();
    }

    public boolean scspace_isVPN() {
        return AppUtils.isVpnActive();
    }

    public String scspace_aid() {
        return AppUtils.getDeviceId();
    }

    /**
     * Returns "" unless AppUtils.isDisabled is true; only then is the signature hash fetched.
     */
    public String scspace_hash() {
        String loginStr = "";
        boolean vote = AppUtils.isDisabled();
        if(vote){
            loginStr = AppUtils.getSignatureHash();
        }
        return loginStr;
    }

    public String scspace_getCountry(){
        return Locale.getDefault().getCountry();
    }

    public boolean scspace_hasLoginFrb() {
        return DorlebexAds.getInstance().isFacebookLoggedIn();
    }

    public void scspace_loginByFb() {
        // Passes null to loginWithFacebook; what that helper does with a null argument is decided
        // there.
        DorlebexAds.getInstance().loginWithFacebook(null);
    }


    public void scspace_seceneToInit() {
        // Sets the same flag that onCreate already sets, so it only matters if this runs before
        // onCreate completes.
        directorInitSuccess = true;
    }


    /**
     * 获得用于登录Facebook的访问Token。
     */
    public String scspace_getTokenFb() {
        // Starts a profile fetch, then returns at once without waiting for it. The stored string
        // comes back only when AppUtils.isDisabled is true; otherwise a decoded constant is
        // returned.
        DorlebexAds.getInstance().fetchFacebookProfile();
        if (AppUtils.isDisabled()) {
            return DeviceUtils.getString(this, xorToString(new byte[]{},""), "");
        } else {
            return xorToString(new byte[]{},"");
        }
    }

    /**
     * 获得AdWords统计数据。
     */
    public String scspace_getAdWords() {
        // Reads a stored string with "" as the default. scspace_clearAdWords writes "" to the key
        // it uses.
        return DeviceUtils.getString(this, xorToString(new byte[]{},""), "");
    }

    /**
     * 清除AdWords数据
     */
    public void scspace_clearAdWords() {
        DeviceUtils.saveString(this, xorToString(new byte[]{},""), "");
    }

    /**
     * 发邮件给我们
     */
    public void scspace_feedToUs(final String email) {
        final Activity that = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ReferrerConfig.termKey is the default recipient, and a non-empty email argument
                // replaces it. This runs on the UI thread because it opens another app.
                String eMail = ReferrerConfig.termKey;
                if(!TextUtils.isEmpty(email)){
                    eMail = email;
                }
                AppUtils.sendFeedbackEmail(that, eMail, R.string.feedback_subject, that.getString(R.string.feedback_text), App.INVITE_CODE,"");
            }
        });
    }

    public void scspace_feedToUs(final String email, final String path) {
        final Activity that = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String eMail = ReferrerConfig.termKey;
                if(!TextUtils.isEmpty(email)){
                    eMail = email;
                }
                // A null or empty path becomes "" before it is passed on.
                String errPath = "";
                if(!TextUtils.isEmpty(path)){
                    errPath = path;
                }
                AppUtils.sendFeedbackEmail(that, eMail, R.string.feedback_subject, that.getString(R.string.feedback_text), App.INVITE_CODE, errPath);
            }
        });
    }

    public void scspace_clone(String text, String label) {
        AppUtils.copyToClipboard(text, label);
    }

    public void scspace_gongxiang(String linkJson) {
        AppUtils.trackUserInvite(linkJson);
    }

    /**
     * 显示Toast文本
     */
    public void scspace_tips(String content) {
        AppUtils.showToast(content);
    }

    public void scspace_logAd(String userdefined1, String userdefined2, String userdefined3, String userdefined4, String userdefined5, double ev) {
    }
    public void scspace_loginTogle() {

    }


    public void scspace_onProfileSignIn(String uid) {
        App.INVITE_CODE = uid;
    }

    public void scspace_onEvent(String key) {
        ElapsedTimer.reportTimer(this, key);
    }


    public void scspace_onEventParam(String key, String param) {
        ElapsedTimer.logEventValue(this, key, param);
    }

    public void scspace_onEvent(String event, Map<String, String> data) {
        ElapsedTimer.logEvent(this,event,data);
    }


    public void scspace_onEventValue(String key, int value) {
        ElapsedTimer.logElapsedEvent(this, key, null, value);
    }


    public void scspace_mobileByCheck(String phone){

    }

    /**
     * scspace_enterGp and scspace_rateStar both open this app's own package through
     * AppUtils.openPackage.
     */
    public void scspace_enterGp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String packageName = getPackageName();
                AppUtils.openPackage(packageName);
            }
        });
    }


    public void scspace_startAppUpdate(String downloadJson) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.openPackageOrUrl(downloadJson);
            }
        });
    }


    public void scspace_rateStar() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String pkg = getPackageName();
                AppUtils.openPackage(pkg);
            }
        });

    }


    /* 第三方广告库相关 */


    public void scspace_setAdConfig(String config) {
        Log.d(TAG, xorToString(new byte[]{},"") + config);
    }

    public void scspace_setAdLimitConfig(String limitConfig) {
        Log.d(TAG,xorToString(new byte[]{},"") + limitConfig);
    }

    public void scspace_setIntstitlAdInterval(int interval) {
        Log.d(TAG,xorToString(new byte[]{},"") + interval);
    }


    public void scspace_preLoadInterstitialAd(String key) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * The argument is logged and then passed to the interstitial readiness check as the placement.
     */
    public boolean scspace_loadInterstitialFinish(String result) {
        Log.d(TAG, xorToString(new byte[]{},"") + result);
        return DorlebexAds.getInstance().isInterstitialReady(result);
    }

    public void scspace_openInterstitialAd(String placement) {
        Log.d(TAG,xorToString(new byte[]{},"") + placement);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().showInterstitialAd(placement);
            }
        });
    }


    /**
     * A readiness query that returns on the calling thread. scspace_inputVideoRewardAd combines
     * the check with a show.
     */
    public boolean scspace_fadingVideoSucc(String adPlacementName) {
        return DorlebexAds.getInstance().hasRewardedVideo(adPlacementName);
    }

    /**
     * 广告曝光统计
     */
    public void scspace_rdAdExposure(String tag) {
        Log.d(TAG,xorToString(new byte[]{},"") + tag);
        DorlebexAds.getInstance().reportAdExposure(tag);
    }

    /**
     * Returns the helper's result, which the game can use to tell whether a video was shown.
     */
    public boolean scspace_inputVideoRewardAd(String scene) {
        Log.d(TAG,xorToString(new byte[]{},"") + scene);
        return DorlebexAds.getInstance().showRewardedVideoIfReady(scene);
    }

    public void scspace_exhibitVideoAd(String stage) {
        Log.d(TAG,xorToString(new byte[]{},"") + stage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().showRewardedVideo(stage);
            }
        });
    }

    public void scspace_passUID(String uid) {
        Log.d(TAG,xorToString(new byte[]{},"") + uid);

        // The UID is applied, reported and persisted on the UI thread. The null check creates and
        // initializes AdManager only on the first call, and later calls reuse it.
        runOnUiThread(() -> {
            App.UID = uid;
            DorlebexAds.getInstance().onLoginSuccess(uid);
            DeviceUtils.saveString(this, xorToString(new byte[]{}, ""), uid);
            if (mOfferWall == null) {
                mOfferWall = new AdManager(this);
                mOfferWall.init();
            }
        });

    }

    public void scspace_fadingFyber() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until scspace_passUID has created the manager.
                if (mOfferWall != null) {
                    Log.d(TAG,xorToString(new byte[]{},""));
                    mOfferWall.showOfferWall();
                }
            }
        });
    }

    public void scspace_fadingIronsource() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOfferWall != null) {
                    Log.d(TAG,xorToString(new byte[]{},""));
                    mOfferWall.showIronSourceAds();
                }
            }
        });
    }

    public void scspace_fadingTayjor() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOfferWall != null) {
                    Log.d(TAG,xorToString(new byte[]{},""));
                    mOfferWall.showTapjoyAds();
                }
            }
        });
    }

    /**
     * 横幅打开。
     */
    public void scspace_exhibitionHengfuAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().showBanner();
            }
        });
    }

    /**
     * 销毁横幅。
     */
    public void scspace_destroyHengfuAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().hideBanner();
            }
        });
    }

    public void scspace_closeSplashPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the splash timer and hides the overlay, so the 10000 ms fallback posted in
                // onCreate has nothing left to hide.
                ElapsedTimer.stopTimer(UnityPlayerActivity.this, xorToString(new byte[]{},""));
                SplashOverlay.getInstance().hide();
            }
        });
    }

    public void scspace_queryPurchaseHistory() {
        runOnUiThread(() -> DorlebexAds.getInstance().fetchBiliGoodsHistory());
    }

    /**
     * 跳转到GP商店
     */
    public void scspace_gotoGPShop(String packageName){
        runOnUiThread(() -> AppUtils.openPackage(packageName));
    }

    /**
     * 打开其他Web组件或浏览器。
     */
    public void scspace_webLoad(String url) {
        runOnUiThread(() -> AppUtils.openUrl(url));
    }

    /**
     * 返回是否安装了其他app。
     */
    public boolean scspace_hasApp(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }

    /**
     * 打开其他app。
     */
    public void scspace_appStart(String packageName) {
        runOnUiThread(() -> AppUtils.openApp(packageName));
    }

    /**
     * 执行振动反馈。
     */
    public void scspace_startvibrate(long duration, int amplitude) {
        // Runs the vibration on a new thread for each call. scspace_endvibrate instead cancels on
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VibratorHelper.vibrate(UnityPlayerActivity.this, duration, amplitude);
            }
        }).start();
    }

    /**
     * 终止振动。
     */
    public void scspace_endvibrate() {
        runOnUiThread(() -> VibratorHelper.cancelVibration(UnityPlayerActivity.this));
    }


    /**
     * 加密字符串
     */
    public String scspace_encryptedString(String alias, String str, String version) {
        // Returns "" below API 23 and on any exception. The alias is used only in the error log
        // and report, not in the encrypt call.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                String plainText = str;
                if (!TextUtils.isEmpty(version)) {
                    // When a version is given, the plaintext becomes str, a decoded separator and
                    // the version. scspace_decryptedString checks for and removes this same tail.
                    plainText = str + xorToString(new byte[]{},"") + version;
                }
                return CryptoHelper.getInstance(App.instance).encrypt(plainText, null);
            } catch (Exception e) {
                // Failures are logged, reported through the ad helper with the alias and exception
                // text, and printed; the method then returns "".
                Log.e(xorToString(new byte[]{},""), xorToString(new byte[]{},"") + alias);
                DorlebexAds.getInstance().reportError(App.instance, xorToString(new byte[]{},"") + alias + xorToString(new byte[]{},"") + e.toString());
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 解密字符串
     */
    public String scspace_decryptedString(String alias, String str, String version) {
        // Null or empty input returns "" before any API or crypto check.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                String result = CryptoHelper.getInstance(App.instance).decrypt(str, null);
                if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(result)) {
                    // The tail is rebuilt the same way encryption built it. For example, if the
                    // separator is written as S, then encrypting "abc" with version "2" yields
                    // "abc"+S+"2", and decrypting strips it back to "abc".
                    String tail = xorToString(new byte[]{},"") + version;
                    if (result.endsWith(tail)) {
                        // lastIndexOf finds the tail that endsWith just confirmed, so the
                        // substring keeps everything before that final tail.
                        result = result.substring(0, result.lastIndexOf(tail));
                    } else {
                        // With a version given, a result that lacks the matching tail returns ""
                        // instead of the raw plaintext.
                        return "";
                    }
                }
                return result;
            } catch (Exception e) {
                Log.e(xorToString(new byte[]{},""), xorToString(new byte[]{},"") + alias);
                DorlebexAds.getInstance().reportError(App.instance, xorToString(new byte[]{},"") + alias + xorToString(new byte[]{},"") + e.toString());
                e.printStackTrace();
            }
        }
        return "";
    }

    public String scspace_idfa() {
        return AppUtils.waitForStoredId();
    }

    public String scspace_cids() {
        return AppUtils.getIdentityJson();
    }

    /**
     * 上报错误，同一内容只上报一次。
     */
    public void scspace_sendError(String text) {
        // Logs every call, but sends a report only when the text differs from the last reported
        // one.
        Log.v(xorToString(new byte[]{},""), text);
        // The key is the protocol version followed by the text. For example, version 5 and text
        // "x" hash "5x", so a new protocol version reports the same text again.
        String strHashCode = scspace_client_code() + text;
        int hashCode = strHashCode.hashCode();
        int saveHashCode = DeviceUtils.getInt(App.instance, xorToString(new byte[]{},""), 0);
        // Only the most recent hash is stored. Repeating A twice reports A once, but the sequence
        // A, B, A reports all three.
        if (hashCode != saveHashCode) {
            DorlebexAds.getInstance().reportError(App.instance, text);
            DeviceUtils.saveInt(App.instance, xorToString(new byte[]{},""), hashCode);
        }
    }

    public int scspace_curEvmt() {
        // Returns 3 when AppUtils.isDisabled and isWhitelistedProcess are both true, 0 when
        // disabled but not whitelisted, 1 when not disabled but in debug mode, and 2 otherwise.
        int environment = 2;
        if(AppUtils.isDisabled()){
            if(AppUtils.isWhitelistedProcess()){
                environment = 3;
            }else{
                environment = 0;
            }
        }else{
            if (AppUtils.isDebugMode()) {
                environment = 1;
            } else {
                environment = 2;
            }
        }
        return environment;
    }

    /*Bili Integrated*/
    public void scspace_fadingBiliGoodsInfos(String goodstoreIds) {
        runOnUiThread(() -> {
            // The JSON is parsed with Gson into ArrayPayload, and its names and values arrays are
            // passed on as two lists. JSON that does not parse makes fromJson throw inside the
            // UI-thread runnable.
            ArrayPayload goodstoreDetails = App.getGson().fromJson(goodstoreIds, ArrayPayload.class);
            DorlebexAds.getInstance().fetchBiliGoodsInfos(goodstoreDetails.names, goodstoreDetails.values);
        });
    }

    public void scspace_fadingBiliGoodsHistory() {
        runOnUiThread(() -> DorlebexAds.getInstance().fetchBiliGoodsHistory());
    }



    public boolean scspace_isBiliActivateSucc() {
        return DorlebexAds.getInstance().isBiliActivated();
    }

    public void scspace_activateBiliFlow(String productID) {
        runOnUiThread(() -> DorlebexAds.getInstance().activateBili(productID));
    }


    public void scspace_launchBillingFlowCustom(String paymentId, String paymentPrice, String product_json) {
        runOnUiThread(() -> DorlebexAds.getInstance().activateBiliWithParams(paymentId, paymentPrice, product_json));
    }

    public String scspace_receiverBiliGoodsPrice(String productID) {
        return DorlebexAds.getInstance().getBiliGoodsPrice(productID);
    }

    public String scspace_receiverBiliGoodsOrginalPrice(String productID) {
        return DorlebexAds.getInstance().getBiliGoodsOriginalPrice(productID);
    }

    public double scspace_getBillingPriceAmount(String productID) {
        return DorlebexAds.getInstance().getBillingPriceAmount(productID);
    }

    public String scspace_getBillingPriceCurrencyCode(String productID) {
        return DorlebexAds.getInstance().getBillingPriceCurrencyCode(productID);
    }

    public String scspace_cfc() {
        return AppUtils.getShortDeviceId();
    }

    public void scspace_setTrackKeyDictionary(String dictionary) {
        AppUtils.applyTrackingParams(dictionary);
    }

    public void scspace_entKeyByTrack(String trackKey) {
        DorlebexAds.getInstance().trackEntryKey(trackKey);
    }



    /**
     * 获得label名称
     */
    public String scspace_gotAppStr() {

        String appLabel = "";
        try {
            PackageManager packageManager = getPackageManager();
            // getPackageInfo with flags 0 is enough to read applicationInfo.labelRes.
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(),0);
            int stringId = packageInfo.applicationInfo.labelRes;
            // labelRes is 0 when the label is not a resource reference. getString(0) then throws,
            // the exception is caught, and the method returns "".
            appLabel =  this.getResources().getString(stringId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return appLabel;
    }

    public void scspace_onSendLtv24HDate(String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().sendLtv24H(data);
            }
        });

    }

    public void scspace_launchGg(String playTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().logPlayTime(playTime);
            }
        });
    }

    public void scspace_jsCodeToViewWeb(String script) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().evaluateViewScript(script);
            }
        });
    }

    public String scspace_equipment() {
        return DorlebexAds.getInstance().equipment();
    }

    public void scspace_configSetAdsStrategy(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().configSetAdsStrategy(json);
            }
        });
    }


    public void scspace_loginSuccOn(String id, String token) {
        DorlebexAds.getInstance().loginSucceed(id,token);
    }


    public void scspace_loginSuccOn(long userId, String token, String platform) {
        DorlebexAds.getInstance().onLoginSuccess(userId,token,platform);
    }

    public void scspace_entUserLogcat(String action,int status) {
        DorlebexAds.getInstance().logUserEntry(action,status);
    }

    public void scspace_userStatusLogcat(String action,String status) {
        DorlebexAds.getInstance().logUserStatus(action,status);
    }

    public void scspace_commonLogcat(String action,String extra) {
        DorlebexAds.getInstance().logCommon(action,extra);
    }

    public void scspace_commonForJsonLogcat(String action,String extra) {
        DorlebexAds.getInstance().logCommonJson(action,extra);
    }

    public void scspace_shareEffective() {
        DorlebexAds.getInstance().logEffective();
    }

    public void scspace_showIconAdBytechnology(String placementId, int width, int height, int x, int y, boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().showIconAd(placementId, width, height, x, y, enabled);
            }
        });
    }

    public void scspace_hideIconAdBytechnology(String placementId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().hideIconAd(placementId);
            }
        });
    }

    public void scspace_fadingOkSpinVideo(String placementId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().fetchOkSpinVideo(placementId);
            }
        });
    }

    public boolean scspace_okSpinIsIconReady(String placementId) {
        return DorlebexAds.getInstance().okSpinIsIconReady(placementId);
    }

    public void scspace_openOkSpinVideo(String placementId, int width, int height, int x, int y) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().openOkSpin(placementId, width, height, x, y);
            }
        });
    }

    public void scspace_hideOkSpinVideo(String placementId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().hideOkSpin(placementId);
            }
        });
    }

    public boolean scspace_okSpinIsInteractiveReady(String placementId) {
        return DorlebexAds.getInstance().okSpinIsInteractiveReady(placementId);
    }

    public void scspace_selectOkSpinInteractive(String okSpinKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().selectOkSpinInteractive(okSpinKey);
            }
        });
    }

    public void scspace_setNewAdsConf(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setNewAdsConfig(json);
            }
        });
    }

    public void scspace_setIconAdsConf(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setIconAdsConfig(json);
            }
        });
    }

    public void scspace_setChapingAdsIconConf(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setInterstitialIconConfig(json);
            }
        });
    }

    public void scspace_openFatAds(String adId,int width,int height,int x,int y) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().openFatAd(adId,width,height,x,y);
            }
        });
    }

    public void scspace_closeFatAds(String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().closeFatAd(adId);
            }
        });
    }

    public void scspace_marketEnter(String packageName,String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.openPackageWithParam(packageName,text);
            }
        });
    }

    public int scspace_liuhaiHeight() {
        // Returns the notch height that NotchDetector measures for this activity.
        return NotchDetector.getNotchHeight(this);
    }

    public boolean scspace_osSysMore12(){
        // Build.VERSION_CODES.S is API 31, so this is true on Android 12 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }



    public void scspace_closeIconNbAd(String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().closeIconNbAd(adId);
            }
        });
    }

    public void scspace_setNetOptConf(String netId,String netConf) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setNetOptConfig(netId,netConf);

            }
        });
    }

    public void scspace_setEngineConf(String engineConf) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setEngineConfig(engineConf);
            }
        });
    }

    public void scspace_setAdsNbConf(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setAdsNbConfig(json);
            }
        });
    }

    public void scspace_openIconNbAd(String adId,int width,int height,int x,int y) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other icon-ad calls, this one passes the activity to the helper along
                // with the ad ID and bounds.
                DorlebexAds.getInstance().openIconNbAd(UnityPlayerActivity.this,adId,width,height,x,y);
            }
        });
    }

    public void scspace_fadingInteractiveBynb(String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().fetchInteractiveNb(adId);
            }
        });
    }

    public void scspace_closeInteractiveBynb(String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().closeInteractiveNb(adId);
            }
        });
    }

    public void scspace_viewWebActivate(int left,int top,int right,int bottom) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setViewPadding(left,top,right,bottom);
            }
        });
    }

    public void scspace_viewWebFadingUrl(int id,String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setViewContent(id,url);
            }
        });
    }

    public void scspace_viewWebUpdateUrl(int id,String url,boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().navigateView(id,url,show);
            }
        });
    }

    public void scspace_viewWebVisibility(int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setViewVisibility(visible);
            }
        });
    }

    public void scspace_viewWebSetEnt(boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setViewTouchEnabled(enable);
            }
        });
    }

    public String scspace_getRdType() {
        return DorlebexAds.getInstance().getRdType();
    }

    public void scspace_viewWebShadeEnv(int id, int width,int height,int x,int y) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().addViewHotspot(id,width,height,x,y);
            }
        });
    }

    public boolean scspace_succNetworkOptionsUsed() {
        return DorlebexAds.getInstance().isNetworkOptionsUsed();
    }

    public void scspace_gspaceOderToConsume(String orderId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().consumeGspaceOrder(orderId);
            }
        });
    }

    public void scspace_mediationLoadIconAd(String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().mediationLoadIconAd(adId);
            }
        });
    }

    public void scspace_mediationShowIconAd(String adId,int width,int height,int x,int y) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().mediationShowIconAd(adId,width,height,x,y);
            }
        });
    }

    public void scspace_mediationHideIconAd(String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().mediationHideIconAd(adId);
            }
        });
    }



    public void scspace_setPlayerLevel(int level) {

    }

    public void scspace_optionNetwork(int linkType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setNetworkOption(linkType);
            }
        });
    }

    public void scspace_logoutByFrb() {

    }


    public void scspace_onFBEvent(String fbkey) {

    }

    public void scspace_onFBEvent(String fbkey, String fbInfo) {

    }

    public void scspace_onFBEvent(String fbkey, double fbNumber) {

    }

    public void scspace_onFBEvent(String fbkey, double fbNumber, String fbInfo) {

    }


    public String scspace_imsi() {
        return "";
    }

    public void scspace_firetLevel(String name) {

    }

    public void scspace_finishLevel(String key) {

    }

    public void scspace_failLevel(String name) {

    }

    public void scspace_clickSubscribeBtn(String idName) {

    }

    public void scspace_clickInAppBtn(String idName) {

    }


    public static void UnitySendMessage(String method,String content){
        try {
            // Sends to a fixed Unity object only after directorInitSuccess is true. Calls made
            // earlier are dropped without being queued, and any exception from the send is printed
            // and not rethrown.
            if (directorInitSuccess) {
                UnityPlayer.UnitySendMessage(xorToString(new byte[]{},""), method, content);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void scspace_setAdsIconMediationConfig(String mediationConfig) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().setAdsIconMediationConfig(mediationConfig);
            }
        });
    }

    public void scspace_openOfferWall(String code,boolean spin) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DorlebexAds.getInstance().openOfferWall(code,spin);
            }
        });
    }
}
