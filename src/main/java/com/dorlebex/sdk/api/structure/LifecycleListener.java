/*
 * Activity lifecycle callbacks that keep SdkConfig's current activity and pass lifecycle events on
 * to MediationInitializer. Both started and resumed set the activity, so the one most recently
 * started or resumed is held. Paused and destroyed only forward the event, and nothing here clears
 * the stored activity.
 */
package com.dorlebex.sdk.api.structure;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.MediationInitializer;

/**
 * Keeps the current activity in {@link SdkConfig} and hands the activity lifecycle to the mediation layer.
 */
public class LifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Set on start as well as on resume, so an activity becomes current as soon as it is
        // visible.
        SdkConfig.setupActivity(activity);
        MediationInitializer.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        SdkConfig.setupActivity(activity);
        MediationInitializer.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        MediationInitializer.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        MediationInitializer.onActivityDestroyed(activity);
    }
}
