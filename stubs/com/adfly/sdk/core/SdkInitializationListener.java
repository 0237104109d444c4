// Stand-in for the AdFly SDK init callback.
package com.adfly.sdk.core;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
