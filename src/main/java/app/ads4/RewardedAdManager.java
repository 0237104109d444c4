/*
 * Wraps one rewarded ad from app.ads3.RewardedAdManager behind a single shared instance.
 * attachActivity or updateAdUnitId builds the ad for the current id and starts loading.
 * hasRewardedVideo reports readiness and showRewardedVideo displays the ad for a placement. SDK
 * callbacks are forwarded to the registered AdEventListener, tagged with the placement last shown.
 * Failed loads or displays retry with growing delays, while a closed ad is reloaded at once.
 */
package app.ads4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import static app.crypto.XorCipher.xorToString;
import static app.util.AppContext.getActivity;
import static app.util.AppContext.getHandler;

public class RewardedAdManager {

    private static String TAG = xorToString(new byte[]{}, "");

    private  static final RewardedAdManager INSTANCE = new RewardedAdManager();

    private String adUnitId = "";

    /**
     * Set just before each show and read by each forwarded callback, so events, including later
     * load events, carry the placement of the most recent show.
     */
    public static String currentPlacement = "";

    private app.ads3.RewardedAdManager rewardedAd;
    private int retryAttempt = 0;
    /**
     * Time in milliseconds when the ad was last displayed, or 0 once it was hidden;
     * hasRewardedVideo uses it to detect an ad that never reported closing.
     */
    private long lastShownTime = 0;
    private AdEventListener listener = null;

    private RewardedAdManager(){

    }

    public static RewardedAdManager getInstance(){
        return INSTANCE;
    }

    public RewardedAdManager attachActivity(Activity activity) {
        loadAd(activity);
        return this;
    }

    public boolean hasRewardedVideo(String placement){
        if( rewardedAd == null ){
            return false;
        }else if( rewardedAd.isReady()){
            return true;
        }else {
            // For an ad displayed at t with no hidden event, a check at t + 30 000 only returns
            // false. A check at t + 50 000 clears the timestamp and requests one reload.
            if( lastShownTime > 0 && System.currentTimeMillis() - lastShownTime > 45 * 1000 ){
                // 45秒の時間が経過している
                lastShownTime = 0;
                rewardedAd.loadAd();
            }
            return false;
        }
    }

    public void showRewardedVideo(Activity activity, String placement){
        if( hasRewardedVideo(placement) ){
            // Stored before showing, since the callbacks read it.
            currentPlacement = placement;
            rewardedAd.showAdInActivity(activity, placement);
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public RewardedAdManager setListener(AdEventListener adListener){
        this.listener = adListener;
        return this;
    }

    public RewardedAdManager setAdUnitId(String adUnitId){
        this.adUnitId = adUnitId;
        return this;
    }

    public RewardedAdManager updateAdUnitId(String adUnitId){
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
        // Uses the activity from AppContext.getActivity; if it is null or finishing, loadAd logs
        // and leaves the previous ad in place.
        loadAd(getActivity());
        return this;
    }

    @SuppressWarnings({"ExtractMethodRecommender", "deprecation"})
    private void loadAd(Activity activity){
        // Any exception while building or loading is printed and not rethrown.
        try{
            if( TextUtils.isEmpty(adUnitId)) {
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

            // A new ad is requested for the current id and activity, and its listener is attached
            // before loadAd is called.
            rewardedAd = app.ads3.RewardedAdManager.getInstance(adUnitId,activity);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    if( listener != null ) listener.onAdLoaded(currentPlacement);
                    resetRetryAttempt();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(xorToString(new byte[]{},""), xorToString(new byte[]{}, "") + error.getMessage());
                    if( listener != null ) listener.onAdLoadFailed(currentPlacement);
                    scheduleRetry();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    lastShownTime = System.currentTimeMillis();
                    if( listener != null ) listener.onAdShow(currentPlacement);
                    resetRetryAttempt();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    lastShownTime = 0;
                    if( listener != null ) listener.onAdClosed(currentPlacement);
                    resetRetryAttempt();
                    // Reloads right after closing so that hasRewardedVideo can return true again
                    // without waiting for a retry.
                    if( rewardedAd != null ) rewardedAd.loadAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if( listener != null ) listener.onAdClicked(currentPlacement);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e(xorToString(new byte[]{},""), xorToString(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    // A display failure logs and retries loading but sends nothing to the
                    // listener.
                    scheduleRetry();
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if( listener != null ) listener.onAdRewarded(currentPlacement);
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                }

            });
            rewardedAd.loadAd();

        }catch ( Exception e){
            e.printStackTrace();
        }
    }

    private void resetRetryAttempt(){
        retryAttempt = 0;
    }

    private void scheduleRetry(){
        // Exponential backoff, the exponent is capped at 9
        if( retryAttempt > 9 ) retryAttempt = 9;
        // The delay is 1000 * 2^retryAttempt ms: attempts 0, 1 and 2 give 1000, 2000 and 4000 ms,
        // and the clamp above holds it at 2^9, or 512 000 ms, from the tenth failure on.
        int delayMs = (int) (1000 * Math.pow(2,retryAttempt));
        getHandler().postDelayed( retryRunnable, delayMs);
        // Incremented after posting, so the first failure waits 1000 ms; a successful load,
        // display or close resets it to 0.
        retryAttempt++;
    }

    /**
     * A single shared Runnable reloads whatever ad rewardedAd holds when it fires, so a retry
     * pending across updateAdUnitId loads the ad for the new id.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if ( rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };
}
