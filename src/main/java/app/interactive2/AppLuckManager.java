/*
 * Keeps a single shared manager around the AppLuck SDK that loads and shows an interactive
 * entrance on an Activity and reports display and clicks to an AdEventListener. init registers
 * sdkListener and starts the SDK. The SDK's onInitSuccess callback sets sdkInitialized, and
 * loadInteractive needs that flag before it stores the activity and position and requests a
 * placement. When the placement loads, the listener shows the entrance using those stored values
 * and marks it shown, and hideInteractive removes it and clears the flag.
 */
package app.interactive2;

import android.app.Activity;
import android.util.Log;

import ads.control.AdEventListener;

import app.crypto.XorCipher;

import com.appluck.sdk.AppLuckSDK;

public class AppLuckManager {
    /**
     * Decoded once in the static block below and used as the log tag in loadInteractive.
     */
    private static String TAG;
    private static AppLuckManager instance;
    private String appKey = "";
    private boolean sdkInitialized = false;
    private boolean interactiveShown = false;
    private Activity activity;
    private AdEventListener adListener;
    private float left;
    private float top;

    static {
        byte[] encryptedData = new byte[]{};
        String passwordStr = "";
        TAG = XorCipher.xorToString(encryptedData, passwordStr);
    }

    private AppLuckManager() {
    }

    public static AppLuckManager getInstance() {
        if (instance == null) {
            instance = new AppLuckManager();
        }
        return instance;
    }

    /**
     * Call this before loadInteractive. The listener is set before the SDK's init call so that the
     * init result can reach sdkListener.
     */
    public void init(String appKey) {
        this.appKey = appKey;
        AppLuckSDK.setListener(this.sdkListener);
        AppLuckSDK.init(appKey);
    }

    public boolean isInteractiveShown() {
        return this.interactiveShown;
    }

    public Activity getCurrentActivity() {
        return this.activity;
    }

    /**
     * Both must hold: the SDK's own init state and the flag that onInitSuccess sets.
     */
    public boolean isSdkReady() {
        return AppLuckSDK.isSDKInit() && this.sdkInitialized;
    }

    /**
     * x and y go straight to loadPlacement, while left and top are only stored and applied later
     * in onPlacementLoadSuccess. The method returns without loading if init has not succeeded
     * (these cases are logged) or if activity is null.
     */
    public void loadInteractive(Activity activity, String placement, int x, int y, int left, int top) {
        if (!this.sdkInitialized) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        if (!AppLuckSDK.isSDKInit()) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        if (activity == null) {
            return;
        }
        // Stored before the load because the asynchronous success callback reads these fields to
        // show the entrance.
        this.activity = activity;
        this.left = left;
        this.top = top;
        AppLuckSDK.loadPlacement(placement, XorCipher.xorToString(new byte[]{}, ""), x, y);
    }

    public void setAdListener(AdEventListener listener) {
        this.adListener = listener;
    }

    public void hideInteractive() {
        if (this.activity == null) {
            return;
        }
        // Uses the appKey given to init. Without a prior load, activity is null and nothing
        // happens.
        AppLuckSDK.hideInteractiveEntrance(this.activity, this.appKey);
        this.interactiveShown = false;
    }

    /**
     * A field initializer, so it exists before init passes it to the SDK. Its callbacks share
     * state with the public methods through the outer instance's fields.
     */
    AppLuckSDK.AppLuckSDKListener sdkListener = new AppLuckSDK.AppLuckSDKListener() {
        @Override
        public void onInitSuccess() {
            Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
            AppLuckManager.this.sdkInitialized = true;
        }

        @Override
        public void onInitFailed(Error error) {
            Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + error.getMessage());
            AppLuckManager.this.sdkInitialized = false;
        }

        @Override
        public void onPlacementLoadSuccess(String placementId) {
            Log.v(XorCipher.xorToString(new byte[]{}, ""), placementId + XorCipher.xorToString(new byte[]{}, ""));
            AppLuckManager.this.interactiveShown = true;
            // Note the argument order: top is passed before left, and both come from the most
            // recent loadInteractive call.
            AppLuckSDK.showInteractiveEntrance(AppLuckManager.this.activity, placementId, AppLuckManager.this.top, AppLuckManager.this.left, 1);
        }

        @Override
        public void onInteractiveAdsDisplayed(String placementId) {
            if (AppLuckManager.this.adListener != null) {
                AppLuckManager.this.adListener.onAdShow();
            }
        }

        // Hiding is not reported to adListener, and interactiveShown is left unchanged here.
        @Override
        public void onInteractiveAdsHidden(String placementId, int mode) {

        }

        @Override
        public void onUserInteraction(String placementId, String interaction) {
            if (AppLuckManager.this.adListener != null) {
                AppLuckManager.this.adListener.onAdClicked();
            }
        }
    };


}
