/*
 * Shows a 38 dp countdown ring that fills as time passes, then swaps it for a 38 dp icon and
 * notifies a reward listener. startCountdown runs a CountDownTimer over checkTime seconds, feeding
 * elapsed milliseconds to the ring every 50 ms; onFinish marks the countdown finished, hides the
 * ring, shows the icon and calls onAdRewarded. setCheckTime must come before startCountdown,
 * because the timer length is read when it starts. resetView and detaching from the window cancel
 * the timer.
 */
package app.ad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dorlebex.sdk.api.R;

import app.device.AndroidUtils;
import rewardedads.RewardListener;

public class CountdownRingView  extends FrameLayout {

    private CountDownTimer countDownTimer;//计时器
    private CircularProgressView ringView;
    private ImageView icon;
    private long checkTime;//倒计时的总时间

    private boolean finished = false;//倒计时是否完成
    private RewardListener listener;
    public CountdownRingView(@NonNull Context context) {
        this(context, null);
    }

    public CountdownRingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownRingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ring is added before the icon, so the icon is the upper child; both are 38 dp and
        // sit at the top-left corner, as their params set no gravity.
        checkTime = 0;
        // 先添加圆环进度条
        initRing(context);
        // 再添加完成后显示的图标
        initIcon(context);
    }

    private void initIcon(Context context) {
        LayoutParams params = new LayoutParams(
                AndroidUtils.dpToPx(context, 38),
                AndroidUtils.dpToPx(context, 38)
        );
        icon = new ImageView(context);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.yhzs);
        icon.setImageDrawable(drawable);
        icon.setVisibility(INVISIBLE);
        addView(icon, params);
    }

    public void setInteractVideoListener(RewardListener listener) {
        this.listener = listener;
    }

    /**
     * 设置倒计时总时长,单位：秒
     * @param checkTime 秒
     */
    public void setCheckTime(int checkTime) {
        // Kept in seconds; the ring's setMax converts it to milliseconds so its max matches the
        // elapsed-millisecond progress.
        this.checkTime = checkTime;
        if (ringView != null) {
            ringView.setMax(checkTime);
        }
    }

    private void initRing(Context context) {
        int size = AndroidUtils.dpToPx(context, 38);
        LayoutParams params = new LayoutParams(size, size);

        ringView = new CircularProgressView(context);
        addView(ringView, params);
    }

    //开始倒计时
    public void startCountdown() {
        // Progress is elapsed time: checkTime 5 with 3200 ms left gives 5000 - 3200 = 1800.
        countDownTimer = new CountDownTimer(1000 * checkTime, 50) {

            @Override
            public void onTick(long millisUntilFinished) {
                int progressValue = (int) (checkTime * 1000 - millisUntilFinished);
                if (ringView != null) {
                    ringView.setProgress(progressValue);
                }
            }

            @Override
            public void onFinish() {
                // The flag and visuals are set before the listener runs, so getFinishState already
                // returns true inside onAdRewarded.
                finished = true;
                if (ringView != null) {
                    ringView.setProgress(checkTime);
                    ringView.setVisibility(INVISIBLE);
                }
                if(icon != null) {
                    icon.setVisibility(VISIBLE);
                }

                if(listener!=null) {
                    listener.onAdRewarded();
                }
                cancel();
            }

        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here means neither onTick nor onFinish runs after the view leaves the window,
        // so the listener is not called then.
        stopCountdown();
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

    /**
     * Restores the pre-countdown state: icon hidden, ring visible, flag cleared and any running
     * timer cancelled; the ring's progress value is left as it was.
     */
    public void resetView() {
        if(icon!= null) {
            icon.setVisibility(INVISIBLE);
        }
        if(ringView!= null) {
            ringView.setVisibility(VISIBLE);
        }
        finished = false;
        stopCountdown();
    }
}
