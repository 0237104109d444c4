package com.dorlebex.sdk.api.structure.platforms;

import app.ads4.AdEventListener;

/**
 * 广告回调: loaded, load failed, show, clicked, rewarded, closed (each with the ad id).
 */
public interface DorlebexPlayerListener extends AdEventListener {
}
