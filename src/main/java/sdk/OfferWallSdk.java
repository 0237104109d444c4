/*
 * Shows an empty full-screen offer-wall dialog over the activity that SdkConfig holds and reports
 * its opening and closing to one listener. A single lazily created instance keeps the keys set
 * through chained setters, the started flag and the current dialog. start() must run before
 * open(), which otherwise only logs. open() also does nothing for a missing or finishing activity
 * or while a wall is showing. Closing, by close() or by a tap when canCloseOnTap is set, goes
 * through the dialog's dismiss listener, which clears the dialog and reports the publisher key.
 */
package sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlebex.sdk.api.structure.SdkConfig;

import offerwall.OfferWallListener;

/**
 * Own offer-wall launcher: keeps the wall keys, opens the wall over the current activity
 * and reports its opening and closing to the listener.
 */
public class OfferWallSdk {
    private static final String TAG = "OfferWallSdk";
    private static OfferWallSdk instance;

    private String publisherKey;
    private String securityToken;
    private Application application;
    /**
     * Read when the wall is tapped, not when it opens, so changing it while a wall shows takes
     * effect at once.
     */
    private boolean canCloseOnTap = false;
    private boolean started = false;
    private OfferWallListener listener;
    private Dialog wallDialog;

    private OfferWallSdk() {
    }

    public static OfferWallSdk getInstance() {
        if (instance == null) {
            instance = new OfferWallSdk();
        }
        return instance;
    }

    public OfferWallSdk setPublisherKey(String publisherKey) {
        this.publisherKey = publisherKey;
        return this;
    }

    public OfferWallSdk setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public OfferWallSdk setApplication(Application application) {
        this.application = application;
        return this;
    }

    public OfferWallSdk setCanCloseOnTap(boolean canCloseOnTap) {
        this.canCloseOnTap = canCloseOnTap;
        return this;
    }

    public void setListener(OfferWallListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        Log.v(TAG, "start");
    }

    public void open() {
        if (!started) {
            Log.v(TAG, "open: not started");
            return;
        }
        Activity activity = SdkConfig.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog that exists but no longer shows is replaced; only a showing one blocks a second
        // wall.
        if (wallDialog != null && wallDialog.isShowing()) {
            return;
        }
        FrameLayout wallView = new FrameLayout(activity);
        wallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canCloseOnTap) {
                    close();
                }
            }
        });
        wallDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        wallDialog.setContentView(wallView);
        wallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the dismissed dialog so the next open() builds a fresh one.
                wallDialog = null;
                if (listener != null) {
                    listener.onOfferWallClosed(publisherKey);
                }
            }
        });
        wallDialog.show();
        // Reported after show(), with the same publisher key that onOfferWallClosed later
        // receives.
        if (listener != null) {
            listener.onOfferWallOpened(publisherKey);
        }
    }

    public void close() {
        if (wallDialog != null && wallDialog.isShowing()) {
            // dismiss() fires the dismiss listener, so the close is reported there; with no
            // showing wall this call does nothing.
            wallDialog.dismiss();
        }
    }
}
