/*
 * Callbacks for a provider being shown, clicked or closed, and for show requests with a preload
 * flag.
 */
package callbacks;

import ad.BaseAdProvider;

public interface PlaybackListener {

    void onShown(BaseAdProvider provider);
    void onClicked(BaseAdProvider provider);
    void onClosed(BaseAdProvider provider);
    void onShowRequested(boolean preload);

}
