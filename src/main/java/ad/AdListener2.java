package ad;

public interface AdListener2 {
    void onLoaded(BaseInterstitial baseInterstitial);

    void onFailed(BaseInterstitial baseInterstitial);

    void onShown(BaseInterstitial baseInterstitial);

    void onClosed(BaseInterstitial baseInterstitial);
}
