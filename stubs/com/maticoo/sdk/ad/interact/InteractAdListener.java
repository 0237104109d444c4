// Stand-in for the Maticoo interactive (entrance) ad callbacks.
package com.maticoo.sdk.ad.interact;

import android.view.View;

import com.maticoo.sdk.ad.utils.error.Error;

public interface InteractAdListener {
    void onInteractAdReady(String adUnitId, View adView);

    void onInteractAdFailed(String adUnitId, Error error);

    void onInteractAdEntranceShowed(String adUnitId);

    void onInteractAdEntranceShowFailed(String adUnitId, Error error);

    void onInteractAdEntranceClick(String adUnitId);

    void onInteractAdFullScreenOpened(String adUnitId);

    void onInteractAdFullScreenOpenFailed(String adUnitId, Error error);

    void onInteractAdFullScreenClose(String adUnitId);
}
