/*
 * Keeps one shared banner ad for the app and places it at the bottom of a screen. setAdUnitId must
 * run before attach, or loading is skipped. attach stores the activity and optional container and
 * starts loading. show then moves the loaded banner view into the given activity's layout and
 * starts auto refresh. reset and updateAdUnitId discard the current banner and load a new one, and
 * ad SDK events are forwarded to the registered AdEventListener.
 */
package app.ads4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import app.ads3.AdViewHolder;

import static app.crypto.XorCipher.xorToString;
import static app.util.AppContext.getHandler;

public class BannerAdManager {

    private static String TAG = xorToString(new byte[]{}, "");
    /**
     * Single shared instance; the constructor is protected, so other code normally reaches it
     * through getInstance.
     */
    private static final BannerAdManager INSTANCE = new BannerAdManager();

    private AdViewHolder bannerAd;
    private ViewGroup container = null;
    private Activity activity = null;
    private AdEventListener listener = null;
    /**
     * Activity the banner view was last added to; show compares it with its argument to avoid
     * re-adding the view to the same screen.
     */
    private Activity currentActivity = null;
    private String adUnitId = "";
    private int width, height;
    /**
     * Set when the SDK reports a load failure; the next show call then reloads instead of
     * displaying.
     */
    private boolean loadFailed = false;

    protected BannerAdManager(){
    }

    public static BannerAdManager getInstance(){
        return INSTANCE;
    }

    public void attach(Activity activity, ViewGroup container){
        this.activity = activity;
        this.currentActivity = activity;
        this.container = container;
        // Loading starts before width and height are set, which works because only show reads
        // them.
        loadAd();
        this.width = activity.getResources().getDisplayMetrics().widthPixels;
        // Height keeps a 6.4 to 1 width ratio, truncated to whole pixels: a 1080 px wide screen
        // gives 1080 / 6.4 = 168.75, so 168.
        this.height = (int) (width / 6.4f);
    }

    private void loadAd(){
        if( TextUtils.isEmpty(adUnitId)){
            Log.e(TAG, xorToString(new byte[]{}, ""));
            return;
        }

        if( TextUtils.equals(adUnitId, xorToString(new byte[]{}, ""))){
            Log.e(TAG, xorToString(new byte[]{}, ""));
            return;
        }

        if( activity == null || activity.isFinishing() ) {
            Log.e(TAG, xorToString(new byte[]{}, ""));
            return;
        }

        // The flag is cleared before the check below, so a call made while a holder already exists
        // clears it without creating a second holder.
        loadFailed = false;

        if( bannerAd != null ) return;

        // Only one holder exists at a time; reset and updateAdUnitId set the field to null so a
        // new one can be built here.
        bannerAd = new AdViewHolder(adUnitId, activity);

        bannerAd.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                if( listener != null ){
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                loadFailed = true;
                Log.e(xorToString(new byte[]{},""), xorToString(new byte[]{}, "") + error.getMessage());
                if( listener != null ){
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if( listener != null ){
                    listener.onAdClosed("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.v(xorToString(new byte[]{},""), xorToString(new byte[]{}, ""));
                if( listener != null ){
                    listener.onAdShow("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if( listener != null ){
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

        });
        bannerAd.loadAd();
    }

    private boolean isAvailable(){
        return activity != null;
    }

    public void show(Activity activity,int state){
        // A failed banner is recycled and reloaded, and this call shows nothing; a later show call
        // can display the new one once it loads.
        if( loadFailed ) {
            reset();
            return;
        }
        if(activity == null || activity.isFinishing()) return;
        if( bannerAd == null) return;
        if( !isAvailable()) return;

        // A view can have only one parent: for the same activity it is already on screen and
        // nothing changes, otherwise it is detached from the old layout first.
        if( bannerAd.getView().getParent() != null){
            if( currentActivity.hashCode() == activity.hashCode()) return;
            View view = bannerAd.getView();
            ViewGroup parent = (ViewGroup) bannerAd.getView().getParent();
            parent.removeView(view);
        }

        // The layout parameters follow the container's type. FrameLayout and RelativeLayout get
        // bottom alignment, while any other ViewGroup is bypassed and the view goes into the
        // attached activity's content area.
        if( this.container != null ){
            if( container instanceof FrameLayout ){
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height , Gravity.BOTTOM);
                container.addView(bannerAd.getView(), params);
            }else if(container instanceof RelativeLayout){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(bannerAd.getView(), params);
            }else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
                params.bottomMargin = 0;
                params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                this.activity.addContentView(bannerAd.getView(),params);
            }
            Log.v(TAG ,xorToString(new byte[]{}, ""));
        }else {
            // Without a container, the banner goes bottom-centered into the content area of the
            // activity passed to show.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
            params.bottomMargin = 0;
            params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            activity.addContentView(bannerAd.getView(),params);
        }

        // Recorded only after the view is added, so the check above compares against the screen
        // that actually holds it.
        currentActivity = activity;

        // バナーの自動リフレッシュ
        bannerAd.startAutoRefresh();
    }

    @SuppressWarnings("UnusedReturnValue")
    public BannerAdManager setAdUnitId(String adUnitId){
        this.adUnitId = adUnitId;
        return this;
    }

    public void reset(){
        // loadAd then builds a fresh holder, but only if attach has stored an activity.
        if( bannerAd != null) bannerAd.recycle();
        bannerAd = null;
        if(isAvailable()){
            loadAd();
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public BannerAdManager setListener(AdEventListener adListener){
        this.listener = adListener;
        return this;
    }

    public BannerAdManager updateAdUnitId(String adUnitId){
        if( TextUtils.isEmpty(adUnitId)){
            Log.v(TAG, xorToString(new byte[]{}, ""));
            return this;
        }

        if(TextUtils.equals(adUnitId, this.adUnitId)){
            Log.v(TAG, xorToString(new byte[]{}, ""));
            return this;
        }

        this.adUnitId = adUnitId;
        Log.v(TAG, xorToString(new byte[]{}, ""));
        // The swap is queued on the handler from getHandler rather than done inside this call.
        // reset then finds bannerAd already null, so its loadAd builds a holder with the new id.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if( bannerAd != null) bannerAd.recycle();
                bannerAd = null;
                reset();
            }
        });
        return this;
    }

}
