/*
 * Collects analytics event names as string constants, plus three tag strings filled in when the
 * class is loaded. The constants are compile-time literals that callers pass as event identifiers.
 * The three tags are public and not final, so any code may reassign them after loading.
 */
package app.device2;

public class AnalyticsEvents {
    public static final String INIT_LAUNCHER_PAGE = "init_launcher_page";
    public static final String NEW_USER_INIT_LAUNCHER_PAGE = "new_user_init_launcher_page";
    public static final String LAUNCHER_TIME = "launcher_time";
    public static final String NEW_USER_LAUNCHER_TIME = "new_user_launcher_time";
    public static final String NEW_USER_ON_RESUME = "new_user_onResume";
    public static final String PUSH_CLICK = "push_click";
    public static final String PUSH_RECEIVER = "push_receiver";
    /**
     * This event name is the empty string, so it cannot be told apart from an unset name by value
     * alone.
     */
    public static final String EMPTY_EVENT = "";
    public static final String VIDEO_SDK_REQUEST = "video_sdk_request";
    public static final String VIDEO_SDK_IMPRESSION = "video_sdk_impression";
    public static final String VIDEO_SDK_REWARDED = "video_sdk_rewarded";
    public static final String VIDEO_SDK_CLICK = "video_sdk_click";
    public static final String INTERSTITIAL_SDK_REQUEST = "interstitial_sdk_request";
    public static final String INTERSTITIAL_SDK_IMPRESSION = "interstitial_sdk_impression";
    public static final String INTERSTITIAL_SDK_CLICK = "interstitial_sdk_click";
    public static final String BANNER_SDK_REQUEST = "banner_sdk_request";
    public static final String BANNER_SDK_IMPRESSION = "banner_sdk_impression";
    public static final String BANNER_SDK_CLICK = "banner_sdk_click";
    public static final String OS_ARCH = "os_arch";
    public static final String USER_LAUNCHER_STEP = "user_launcher_step";
    public static final String USER_LAUNCHER_APP_START = "user_launcher_app_start";
    public static final String USER_LAUNCHER_APP_GAME_START = "user_launcher_app_game_start";

    /**
     * Computed once during static initialization by passing a byte array and a key to
     * XorCipher.xorToString; the two fields below are built the same way.
     */
    public static String launcherTag = app.crypto.XorCipher.xorToString(new byte[]{}, "");
    public static String launcherPageTag = app.crypto.XorCipher.xorToString(new byte[]{}, "");
    public static String osArchName = app.crypto.XorCipher.xorToString(new byte[]{}, "");
}
