/*
 * Callbacks that SpinAdManager forwards from the SDK to host code. A listener set with
 * setAdListener gets init, GSpace and non-extra unit events, and one set with setFallbackListener
 * gets events for ids in the extra-id set.
 */
package ads.okspin;

import com.spin.ok.gp.utils.Error;

/**
 * 事件监听接口
 * 定义SDK事件回调的统一接口
 */
public interface SpinEventListener {
    // 页面管理回调
    // Page management callbacks
    void onInteractiveOpen(String placementId);
    void onInteractiveOpenFailed(String placementId, Error error);
    void onInteractiveClose(String placementId);
    void onOfferWallOpen(String placementId);
    void onOfferWallOpenFailed(String placementId, Error error);
    void onOfferWallClose(String placementId);

    // 图标生命周期回调
    // Icon lifecycle callbacks
    void onIconReady(String iconId);
    /**
     * Load and show failures carry the SDK Error; the manager logs its message before forwarding
     * it.
     */
    void onIconLoadFailed(String iconId, Error error);
    void onIconShowFailed(String iconId, Error error);
    void onIconClick(String iconId);

    // 初始化回调
    // Initialization callbacks
    void onInitSuccess();
    void onInitFailed(Error error);

    // GSpace reward callback
    void onGSpaceReward(String dataJson);
}
