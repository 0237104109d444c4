/*
 * Sign-in button that runs the device-authorization flow instead of the usual one. It swaps in its
 * own click listener, which configures a login manager from the button's audience and its stored
 * redirect URI on each click.
 */
package devicelogin;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;

import fensatix.FensaTix;

public class DeviceLoginButton extends LoginButton {

    /**
     * Only read when the listener builds a manager, so a value set before a click applies to that
     * click.
     */
    private Uri deviceRedirectUri;

    public DeviceLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DeviceLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceLoginButton(Context context) {
        super(context);
    }

    @Override
    protected LoginClickListener getNewLoginClickListener() {
        // The base button asks for its click handler here, and returning the device variant routes
        // logins through device auth.
        return new DeviceLoginClickListener();
    }

    public void setDeviceRedirectUri(final Uri deviceRedirectUri) {     //Yönlendirme uri sini cihaz yönlendirme uri sine geçir
        this.deviceRedirectUri = deviceRedirectUri;
    }

    public Uri getDeviceRedirectUri() {
        return deviceRedirectUri;
    }

    private class DeviceLoginClickListener extends LoginClickListener {

        @Override
        protected LoginManager getLoginManager() {
            // When FensaTix.isObjectCrashing flags this listener, null is returned and no manager
            // is configured.
            if (FensaTix.isObjectCrashing(this)) {
                return null;
            }
            try {
                final com.facebook.login.DeviceLoginManager manager = com.facebook.login.DeviceLoginManager.getInstance();
                manager.setDefaultAudience(DeviceLoginButton.this.getDefaultAudience());
                manager.setLoginBehavior(LoginBehavior.DEVICE_AUTH);
                manager.setDeviceRedirectUri(DeviceLoginButton.this.getDeviceRedirectUri());
                return manager;
            } catch (Throwable th) {
                // Any failure goes to FensaTix.handleThrowable, and control falls through to
                // return null.
                FensaTix.handleThrowable(th, this);
            }
            return null;
        }
    }
}
