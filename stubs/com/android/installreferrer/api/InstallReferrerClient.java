// Stand-in for the Play Install Referrer library's InstallReferrerClient (com.android.installreferrer.api). There is
// no referrer until a test gives one (setTestReferrer): without one, startConnection answers SERVICE_UNAVAILABLE on
// the main looper; with one it answers OK and getInstallReferrer returns it.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    private static volatile ReferrerDetails testReferrer;

    private volatile ReferrerDetails referrer;

    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                referrer = testReferrer;
                listener.onInstallReferrerSetupFinished(referrer != null
                        ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        ReferrerDetails details = referrer;
        if (details == null) {
            throw new RemoteException("Not connected to the install referrer service");
        }
        return details;
    }

    public void endConnection() {
        referrer = null;
    }

    /** Test hook: the referrer the install came with (null for none). */
    public static void setTestReferrer(ReferrerDetails details) {
        testReferrer = details;
    }

    public static final class InstallReferrerResponse {
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int OK = 0;

        private InstallReferrerResponse() {
        }
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
