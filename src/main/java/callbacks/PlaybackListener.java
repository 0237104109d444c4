package callbacks;

import ad.BaseAdProvider;

public interface PlaybackListener {

    void onLoaded(BaseAdProvider provider);
    void onFailed(BaseAdProvider provider);
    void onShown(BaseAdProvider provider);
    void onPlaybackChanged(boolean paused);

}
