/*
 * Manages one ad's on-screen tile and its optional interactive page. showAt places a tile inside a
 * transparent full-screen layer added to the activity, handleClick acts on the ad type, and
 * release tears the views down. Impressions, clicks, closes and rewards all go back to the
 * AdManager singleton. That singleton also holds the preloaded AdHolder this item adopts on its
 * first click.
 */
package ad.promo;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.view.AdTileView;
import app.ad.view.RewardWebView;
import app.crypto.XorCipher;
import app.device.AndroidUtils;

public class AdItem {
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    FrameLayout container;
    AdTileView buttonView;
    AdHolder holder;
    private Activity activity;
    AdInfo info;
    ShowLimiter limiter;

    /**
     * Routes the adopted holder's events back to this item; onBack only drops the listener and
     * keeps the holder, so the next click takes the recovering path and shows the page again.
     */
    private final AdHolder.AdHolderListener holderListener = new AdHolder.AdHolderListener() {
        @Override
        public void onClose() {
            onHolderClosed();
        }

        @Override
        public void onReward() {
            onHolderRewarded();
        }

        @Override
        public void onBack() {
            holder.setListener(null); //release Listener
        }
    };

    public void showAt(final Activity activity, int width, int height, int marginLeft, int marginTop) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + width + XorCipher.xorToString(new byte[]{}, "") + height + XorCipher.xorToString(new byte[]{}, "") + marginLeft + XorCipher.xorToString(new byte[]{}, "") + marginTop);
        // A different or finishing activity invalidates the old views, so they are released before
        // anything is attached to the new one.
        if (this.activity != null && (this.activity != activity || this.activity.isFinishing())) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            release();
        }
        this.activity = activity;
        // The transparent layer is added once per activity and reused until release.
        if (container == null) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            try {
                container = new FrameLayout(this.activity);
                container.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                this.activity.addContentView(container, lp);
            } catch (Exception e) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                e.printStackTrace();
            }
        }
        // The tile is sized only when first created; later calls with another width and height
        // just move it.
        if (buttonView ==null){
            buttonView = new AdTileView(activity, info, width, height);
        }
        // An attached tile is only repositioned, so repeated calls do not count extra impressions;
        // here onShown runs only when the tile is newly added.
        if (buttonView.getParent() != null) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            buttonView.setX(marginLeft);
            buttonView.setY(marginTop);
        } else {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            try {
                FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(width, height);
                buttonView.setX(marginLeft);
                buttonView.setY(marginTop);
                container.addView(buttonView, fp);
                onShown();
            } catch (Exception e) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                e.printStackTrace();
            }
        }
        // Set on every call, replacing any earlier click listener on the same tile.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
    }

    public void release() {
        if (buttonView!=null){
            try {
                if (buttonView.getParent() != null){
                    ((ViewGroup)buttonView.getParent()).removeView(buttonView);
                }
                buttonView = null;
            }catch (Exception e){
                Log.v(TAG,XorCipher.xorToString(new byte[]{}, ""));
                e.printStackTrace();
            }
        }

        if (container != null) {
            try {
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                container = null;
            }catch (Exception e){
                Log.v(TAG,XorCipher.xorToString(new byte[]{}, ""));
                e.printStackTrace();
            }
        }
        releaseHolder();
    }

    /**
     * Recycling the holder and removing it from the manager's map lets a later showItem preload a
     * fresh one.
     */
    public void releaseHolder(){
        if (holder!=null){
            holder.recycle();
            AdManager.getInstance().getInteractiveAds().remove(info.id);
            holder = null; //assign to null
        }
    }

    public void showHolder(){
        if (holder!=null){
            holder.show();
        }
    }

    public void hideHolder() {
        if (holder!=null){
            holder.hide();
        }

    }

    /**
     * Does nothing without ad info or a live activity. Otherwise the type selects opening
     * info.url, opening the store for info.packageName, or showing the interactive page. The click
     * is reported whatever the type, even if no branch opened anything.
     */
    public void handleClick() {
        if (info == null){
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        if (activity==null || activity.isFinishing()){
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        if (TextUtils.equals(info.type, XorCipher.xorToString(new byte[]{}, ""))){
            if (!TextUtils.isEmpty(info.url)){
                AndroidUtils.openUri(activity, info.url);
            }
        }else if (TextUtils.equals(info.type, XorCipher.xorToString(new byte[]{}, ""))){
            if (!TextUtils.isEmpty(info.packageName)){
                AndroidUtils.openMarket(activity, info.packageName, info.url);
            }
        }else if (TextUtils.equals(info.type, XorCipher.xorToString(new byte[]{}, ""))){
            // First click: adopt the holder preloaded by AdManager.showItem, add its view full
            // screen and start its countdown; if none was preloaded, nothing is shown.
            if (holder==null){
                holder = AdManager.getInstance().getInteractiveAds().get(info.id);
                if (holder != null){
                    holder.setListener(holderListener);
                    RewardWebView view = holder.getView();
                    if (view != null && view.getParent() == null){
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        activity.addContentView(view, lp);
                        holder.startPlay();
                    }
                }
            }else{
                //recovering
                holder.show();
                if (holder.getView()!=null){
                    holder.setListener(holderListener);
                }
            }
        }

        AdManager.getInstance().reportClick(this);
    }

    /**
     * Counts the show in the limiter, which persists it, before reporting the impression.
     */
    public void onShown(){
        if (limiter !=null){
            limiter.recordShow();
        }

        AdManager.getInstance().reportImpression(this);
    }

    /**
     * Called through holderListener when the page closes.
     */
    public void onHolderClosed() {
        AdManager.getInstance().reportClose(this);
    }

    /**
     * Called through holderListener when the page grants a reward.
     */
    public void onHolderRewarded() {
        AdManager.getInstance().reportReward(this);
    }
}
