package app.ads4;

/**
 * 所有广告事件统一接口
 */
public interface AdEventListener {

    /**
     * 广告加载成功
     * @param adUnitId String
     */
    void onAdLoaded(String adUnitId);

    /**
     * 广告加载失败
     * @param adUnitId String
     */
    void onAdLoadFailed(String adUnitId);

    /**
     * 广告被展示
     * @param adUnitId String
     */
    void onAdShow(String adUnitId);

    /**
     * 广告被关闭
     * @param adUnitId String
     */
    void onAdClosed(String adUnitId);

    /**
     * 激励用户
     * @param adUnitId String
     */
    void onAdRewarded(String adUnitId);

    /**
     * 广告被点击
     * @param adUnitId String
     */
    void onAdClicked(String adUnitId);
}
