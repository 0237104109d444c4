package com.dorlebex.sdk.api.structure;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.util.MediationInitializer;

/**
 * Process lifecycle: the app coming to the foreground lets the mediation layer show its app-open ad.
 */
public class AppLifecycleObserver implements DefaultLifecycleObserver {

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        MediationInitializer.onStart();
    }
}
