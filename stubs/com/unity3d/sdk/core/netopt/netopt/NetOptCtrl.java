// Stand-in for the network-optimisation SDK controller: keeps the config, the requested option and the last
// activity it was given so that a test can read them; it optimises nothing, so isSuccessUsed() stays false unless a
// test's own call (setTestSuccessUsed) says the optimisation is in use.
package com.unity3d.sdk.core.netopt.netopt;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class NetOptCtrl {
    private static final String TAG = "NetOptCtrl";
    private static NetOptCtrl instance;

    private String netId;
    private String netConfig;
    private int netOpt;
    private Activity activity;

    public static synchronized NetOptCtrl getInstance() {
        if (instance == null) {
            instance = new NetOptCtrl();
        }
        return instance;
    }

    public void onActivityStarted(Activity act) {
        activity = act;
    }

    public void onActivityResumed(Activity act) {
        activity = act;
    }

    public void onActivityDestroyed(Activity act) {
        if (activity == act) {
            activity = null;
        }
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void setNetOptConfig(String netId, String netConfig) {
        this.netId = netId;
        this.netConfig = netConfig;
    }

    private static boolean testSuccessUsed;

    public static void setTestSuccessUsed(boolean used) {
        testSuccessUsed = used;
    }

    public boolean isSuccessUsed() {
        return testSuccessUsed;
    }

    public void netOptCtrl(int netOpt) {
        this.netOpt = netOpt;
    }

    public String getNetId() {
        return netId;
    }

    public String getNetConfig() {
        return netConfig;
    }

    public int getNetOpt() {
        return netOpt;
    }

    public Activity getActivity() {
        return activity;
    }
}
