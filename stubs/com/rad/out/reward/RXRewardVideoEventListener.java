// Stand-in for the RAD SDK rewarded video show callbacks.
package com.rad.out.reward;

import com.rad.RXError;
import com.rad.out.RXAdInfo;

public interface RXRewardVideoEventListener {
    void onAdShow(RXAdInfo adInfo);

    void onRewarded(RXAdInfo adInfo);

    void onAdClick(RXAdInfo adInfo);

    void onAdShowFail(RXAdInfo adInfo, RXError error);

    void onAdClose(RXAdInfo adInfo);
}
