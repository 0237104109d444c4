/*
 * Shows a thin bar along the bottom of a FrameLayout that fills over checkTime seconds and then
 * calls the reward listener. startCountdown drives a CountDownTimer that writes elapsed
 * milliseconds into the ProgressBar every 30 ms, against a max of checkTime * 1000 from
 * setCheckTime, so setCheckTime must run first. onFinish fills the bar, sets the finished flag and
 * calls onAdRewarded; stopCountdown and detaching cancel the timer.
 */
package app.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import rewardedads.RewardListener;

public class RewardProgressBar  extends FrameLayout {

    private CountDownTimer countDownTimer;//计时器
    private RewardListener listener;
    private ProgressBar mProgressBar;
    private int checkTime;//倒计时的总时间
    private boolean finished = false;//倒计时是否完成

    public void setInteractVideoListener(RewardListener listener) {
        this.listener = listener;
    }

    public RewardProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public RewardProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 在FrameLayout的底部添加一个ProgressBar作为进度条
     */
    private void init(Context context) {
        // Full width, 3 dp high, pinned to the bottom; the solid yellow drawable is wrapped in a
        // horizontal ClipDrawable, which ProgressBar clips by level so only progress / max of the
        // width shows, from the start edge.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, dip2px(context, 3));
        params.gravity = Gravity.BOTTOM;
        ClipDrawable clipDrawable = new ClipDrawable(
                new ColorDrawable(Color.YELLOW),
                Gravity.START,
                ClipDrawable.HORIZONTAL);
        mProgressBar.setProgressDrawable(clipDrawable);
        addView(mProgressBar, params);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    //设置倒计时的时间
    public void setCheckTime(int checkTime) {
        this.checkTime = checkTime;
        if (mProgressBar != null) {
            // Max in milliseconds: 10 seconds give 10000, the unit onTick writes.
            mProgressBar.setMax((int) (checkTime * 1000L));
        }
    }

    //开始倒计时
    public void startCountdown() {
        countDownTimer = new CountDownTimer(1000 * (long) checkTime, 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                //按已经过的时间更新进度
                if (mProgressBar != null) {
                    // E.g. checkTime 10 with 4000 ms left sets 6000, 60% of the bar.
                    mProgressBar.setProgress((int) (checkTime * 1000L - millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                // The bar is set to max because the timer's last tick comes before the full time
                // elapses; the flag is set before the listener runs, so getFinishState returns
                // true inside onAdRewarded.
                finished = true;
                mProgressBar.setProgress((int) (checkTime * 1000L ));
                cancel();
                if(listener != null) {
                    listener.onAdRewarded();
                }
            }
        }.start();
    }

    public void stopCountdown() {
        if(countDownTimer !=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //倒计时是否完成:
    public boolean getFinishState() {
        return finished;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the timer, so no later tick or reward callback runs.
        stopCountdown();
    }

}
