package com.dorlebex.sdk.api.structure.platforms;

/**
 * billing 相关的回调.
 */
public interface IOnFeedViewEventListener {

    /**
     * 商品信息查询完成
     */
    void requestBiliBuyInfoFinish();

    /**
     * 购买结果码
     */
    void biliBuyResult(int resultCode);

    /**
     * 订阅购买完成
     */
    void subsBiliBuy(String googleSkuId);

    /**
     * 应用内购买完成
     */
    void iapBiliBuy(String googleSkuId, String payload);
}
