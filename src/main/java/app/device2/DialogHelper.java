/*
 * Builds and shows small UI feedback on an Activity: a loading dialog with a spinner and a text
 * label, and a short toast. Both methods check the Activity's lifecycle first and do nothing
 * visible once it is finishing or, on API 17 and later, destroyed. createLoadingDialog still
 * returns the Dialog when it was not shown, so the caller owns dismissing it.
 */
package app.device2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class DialogHelper {
    @SuppressLint("")
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);

        // Create custom layout
        LinearLayout containerLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 0);
        containerLayout.setLayoutParams(layoutParams);
        // These padding values are raw pixels, not dp, so the visual padding varies with screen
        // density.
        containerLayout.setPadding(16, 20, 16, 20);

        // Set background
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8f);
        // The fill colour comes from a decoded string and must be in a format Color.parseColor
        // accepts.
        background.setColor(Color.parseColor(app.crypto.XorCipher.xorToString(new byte[]{}, "")));
        containerLayout.setBackground(background);

        // Create progress bar
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        progressBar.setLayoutParams(progressParams);

        // Create TextView
        TextView textView = new TextView(activity);
        // The weight of 1.0 lets the label take the width left over after the spinner.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = 24;
        textView.setLayoutParams(textParams);
        textView.setText(app.crypto.XorCipher.xorToString(new byte[]{}, ""));

        // Add views to container
        containerLayout.addView(progressBar);
        containerLayout.addView(textView);

        // Set content view
        dialog.setContentView(containerLayout);

        // Configure dialog window
        Window window = dialog.getWindow();

        // getAttributes returns the window's params object, and setAttributes is the call that
        // applies the 280 dp width to the window.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DeviceUtils.dpToPx(activity, 280);
        window.setAttributes(lp);
        // A transparent window background leaves only the rounded container visible, not the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Transparent background

        // Show dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog.show();
            }
        } else {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }

        return dialog;
    }

    /**
     * Returns without showing anything when the activity is going away, using the same API 17
     * split as createLoadingDialog.
     */
    public static void showToast(Activity activity, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        } else {
            if (activity.isFinishing()) {
                return;
            }
        }

        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
