// Stand-in for the Facebook SDK's DeviceLoginManager (com.facebook.login): the login manager for device
// authorisation, which also takes a redirect URI; it logs in as LoginManager does.
package com.facebook.login;

import android.net.Uri;

public class DeviceLoginManager extends LoginManager {
    private static DeviceLoginManager instance;

    private Uri deviceRedirectUri;

    public static synchronized DeviceLoginManager getInstance() {
        if (instance == null) {
            instance = new DeviceLoginManager();
        }
        return instance;
    }

    public void setDeviceRedirectUri(Uri uri) {
        this.deviceRedirectUri = uri;
    }
}
