/*
 * Declares a single callback that receives an ad event as a string.
 */
package app.ads4;

/**
 * 广告事件回调接口
 */
public interface AdCallback {
    void onAdEvent(String eventType);
}
