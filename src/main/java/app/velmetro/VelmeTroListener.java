package app.velmetro;

public interface VelmeTroListener {

    void onAdLoaded(String sid);

    void onAdFailed(String sid);

    void onAdClosed(String sid);

    void onAdClicked(String sid);
}
