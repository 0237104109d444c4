/*
 * A lazily created singleton that lays a full-screen splash view over a FrameLayout and later
 * fades it out. show builds a RelativeLayout holding a background image, a logo and a progress
 * bar, then adds it to the container with MATCH_PARENT size. hide fades that view to transparent
 * over 500 ms and detaches it from its parent when the animation ends. splashView is the only link
 * between the two calls, so hide acts only on the view from the most recent show.
 */
package space.lattice1935.thoughts.times;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SplashOverlay {

    /**
     * The static instance keeps splashView, whose context is the Activity, until hide clears the
     * field.
     */
    @SuppressLint("StaticFieldLeak")
    private static SplashOverlay instance;
    private View splashView;

    public static SplashOverlay getInstance() {
        if (instance == null) {
            instance = new SplashOverlay();
        }
        return instance;
    }

    /**
     * Each call makes a new view; if an earlier one is still attached, it stays on screen and hide
     * can no longer reach it.
     */
    public void show(Activity activity, FrameLayout container) {
        splashView = createSplashView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        container.addView(splashView, params);
    }

    private View createSplashView(Activity activity) {
        RelativeLayout root = new RelativeLayout(activity);
        root.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        root.setBackgroundResource(R.drawable.scspace_launcher_bg);

        ImageView background = new ImageView(activity);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background.setBackgroundResource(R.drawable.scspace_launcher_bg);
        background.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        root.addView(background);

        ImageView logo = new ImageView(activity);
        logo.setImageResource(R.drawable.scspace_launcher_ic);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // These rules pin the logo to the top edge, centred horizontally.
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logo.setLayoutParams(logoParams);
        root.addView(logo);

        ProgressBar progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // This margin is 16 raw pixels, not density-independent units.
        progressParams.bottomMargin = 16;
        progressBar.setLayoutParams(progressParams);
        root.addView(progressBar);

        return root;
    }

    /**
     * Does nothing, and keeps the field, when the view is missing or not attached. The field is
     * cleared before the fade, so a second hide during the animation finds null and returns.
     */
    public void hide() {
        final View view = splashView;
        if (view != null && view.getParent() != null) {
            splashView = null;
            view.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Checked again because the view may have been removed by other code
                            // during the 500 ms fade.
                            if (view.getParent() != null) {
                                ((ViewGroup) view.getParent()).removeView(view);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
        }
    }
}
