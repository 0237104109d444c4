package formats;

import android.app.Activity;
import android.content.Context;

import ads.control.AdShowListener;
import ads.control.FrequencyLimitedAd;

/**
 * A mediation icon ad that its network loads when asked to show; the network reports through
 * the show listener whether it could show it, and a failed one is skipped by the waterfall.
 */
public abstract class LoadableAd extends FrequencyLimitedAd {
    protected String placementId;
    protected AdShowListener showListener;
    private boolean loadSuccess = true;
    private boolean cachedAd = false;

    public LoadableAd(Context context, String type, String id) {
        super(context, id);
        this.placementId = id;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setShowListener(AdShowListener listener) {
        this.showListener = listener;
    }

    /**
     * @param loaded   false once the network failed to show it (the waterfall skips it)
     * @param reported true when this comes from the network's show report
     */
    public void setLoadResult(boolean loaded, boolean reported) {
        this.loadSuccess = loaded;
        if (reported) {
            this.cachedAd = loaded;
        }
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    @Override
    public boolean hasCachedAd() {
        return cachedAd;
    }

    @Override
    public void reportShowStart(Activity act, int w, int h, int x, int y) {
        super.reportShowStart(act, w, h, x, y);
        cachedAd = true;
        showAd(act, w, h, x, y);
    }

    @Override
    public void reportShowEnd() {
        super.reportShowEnd();
        hideAd();
        cachedAd = false;
    }

    protected abstract void showAd(Activity act, int w, int h, int x, int y);

    protected abstract void hideAd();
}
