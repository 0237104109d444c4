// Stand-in for the RAD SDK entry point (a single INSTANCE): init completes on the main looper and
// reports success; createRXSdkAd hands out the ad loader.
package com.rad;

import android.os.Handler;
import android.os.Looper;

import com.rad.out.RXSdkAd;

public class RXSDK {
    public static final RXSDK INSTANCE = new RXSDK();

    public interface RXSDKInitListener {
        void onSDKInitSuccess();

        void onSDKInitFailure(RXError error);
    }

    private RXSDK() {
    }

    public void init(String appId, final RXSDKInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSDKInitSuccess();
            }
        });
    }

    public RXSdkAd createRXSdkAd() {
        return new RXSdkAd();
    }
}
