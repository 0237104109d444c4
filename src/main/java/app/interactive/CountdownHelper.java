/*
 * Drives the countdown, reward counter and close button of an InteractiveAdActivity by reading and
 * writing that activity's public fields and views. setupMode picks the behaviour from
 * activity.mode: mode 1 runs a one-second tick chain, mode 2 shows a reward counter, and any other
 * mode allows closing at once. In mode 1 the remaining seconds are kept only as the text of
 * countdownText, so the tick chain reads them back from the view. The views must be assigned
 * before setupMode is called.
 */
package app.interactive;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.appluck.R;

/**
 * Countdown timer / reward animation helper for InteractiveAdActivity subclasses.
 */
public final class CountdownHelper {

    /**
     * Mode 1 seeds "11" so that the first tick, one second later, yields 10, which is the tick
     * that reveals the countdown. Mode 2 calls adjustTimes with delta 0, which only redraws the
     * current times.
     */
    public static void setupMode(final InteractiveAdActivity activity) {
        if (activity.mode == 1) {
            activity.countdownText.setText("11");
            activity.countdownText.setVisibility(View.GONE);
            activity.rewardLayout.setVisibility(View.GONE);
            scheduleTick(activity);
        } else if (activity.mode == 2) {
            adjustTimes(activity, 0);
        } else {
            activity.countdownDone = true;
            activity.countdownText.setVisibility(View.GONE);
            activity.closeButton.setVisibility(View.VISIBLE);
            activity.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.closeAd();
                }
            });
        }
    }

    public static void scheduleTick(final InteractiveAdActivity activity) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. Each tick posts the next one 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() { onCountdownTick(activity); }
        }, 1000L);
    }

    public static void onCountdownTick(final InteractiveAdActivity activity) {
        // The text must be a plain integer, or Integer.valueOf throws NumberFormatException.
        // Trace: "11" becomes 10 (reveal), and so on down to "1", which becomes 0 (finish).
        int sec = Integer.valueOf(activity.countdownText.getText().toString()) - 1;
        if (sec == 0) {
            activity.countdownDone = true;
            activity.countdownText.setVisibility(View.GONE);
            // enableControls and disableControls only touch views once countdownDone is true, so
            // this branch applies any choice they recorded while the countdown was still running.
            if (activity.controlsVisible) {
                activity.rewardLayout.setVisibility(View.VISIBLE);
                activity.closeButton.setVisibility(View.VISIBLE);
            } else {
                activity.rewardLayout.setVisibility(View.GONE);
                activity.closeButton.setVisibility(View.GONE);
            }
            activity.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { activity.closeAd(); }
            });
        } else {
            activity.countdownDone = false;
            activity.countdownText.setText(String.valueOf(sec));
            // Only the first tick produces 10, so the reveal runs once. padH converts 8dp to
            // pixels with rounding; at density 2.0 it gives 16.5, cast to 16. Top and bottom
            // padding are kept.
            if (sec == 10) {
                activity.rewardLayout.setVisibility(View.VISIBLE);
                activity.countdownText.setVisibility(View.VISIBLE);
                int padTop = activity.countdownText.getPaddingTop();
                int padBottom = activity.countdownText.getPaddingBottom();
                int padH = (int) (8.0f * activity.getResources().getDisplayMetrics().density + 0.5f);
                activity.countdownText.setPadding(padH, padTop, padH, padBottom);
            }
            // The chain reschedules only while sec is nonzero and stops after the tick that
            // reaches zero.
            scheduleTick(activity);
        }
    }

    /**
     * Does nothing outside mode 2. While times is above zero, it formats reward_text with times
     * and shows the views. For example, times 1 with delta -1 gives 0, which marks the countdown
     * done and starts the slide-out. A further -1 gives -1, which marks it done again but does not
     * animate.
     */
    public static void adjustTimes(final InteractiveAdActivity activity, int delta) {
        if (activity.mode != 2) return;
        activity.times += delta;
        if (activity.times > 0) {
            String text = String.format(activity.getText(R.string.reward_text).toString(), activity.times);
            activity.countdownText.setText(text);
            activity.iconView.setVisibility(View.VISIBLE);
            activity.countdownText.setVisibility(View.VISIBLE);
            activity.rewardLayout.setVisibility(View.VISIBLE);
            return;
        }
        activity.countdownDone = true;
        if (activity.times != 0) return;
        // The slide distance is the layout width plus 21dp, to the left. At width 300 and density
        // 3, the offset is 63.5 cast to 63, so the layout moves to x = -363 over 1200 ms.
        int offsetPx = (int) (21.0f * activity.getResources().getDisplayMetrics().density + 0.5f);
        int width = activity.rewardLayout.getWidth();
        TranslateAnimation anim = new TranslateAnimation(0.0f,
                (width * -1) - offsetPx, 0.0f, 0.0f);
        anim.setDuration(1200);
        anim.setFillEnabled(true);
        // With fillAfter false, the view snaps back when the animation ends, which is why
        // onAnimationEnd hides all three views.
        anim.setFillAfter(false);
        anim.setRepeatCount(0);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationRepeat(Animation animation) { }
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                activity.rewardLayout.clearAnimation();
                activity.rewardLayout.setVisibility(View.GONE);
                activity.iconView.setVisibility(View.GONE);
                activity.countdownText.setVisibility(View.GONE);
            }
        });
        activity.rewardLayout.startAnimation(anim);
        // This sets only the click handler. The close button's visibility is not changed here.
        activity.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { activity.closeAd(); }
        });
    }
}
