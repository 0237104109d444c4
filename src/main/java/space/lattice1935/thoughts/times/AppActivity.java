/*
 * Launch screen that waits for App's advertising id lookup before moving on. If the flag is
 * already set it continues at once, and otherwise it polls every 200 ms. It then opens
 * UnityPlayerActivity, or an intent action inside this package in debug mode, and finishes itself.
 */
package space.lattice1935.thoughts.times;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import static app.crypto.XorCipher.xorToString;
import app.DorlebexAds;

public class AppActivity extends Activity {

    private final Handler handler = new Handler();
    private int retryCount = 0;
    // Waits up to 10 polls for the advertising id before moving on
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!App.isfetchedIDFA) {
                retryCount++;
                // The tenth poll comes about 2 s after onCreate (10 × 200 ms), and at that point
                // the screen continues without the id.
                if (retryCount >= 10) {
                    launchNextScreen();
                    return;
                }
                handler.postDelayed(this, 200);
            } else {
                launchNextScreen();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DorlebexAds.getInstance().isBillingTestPackName(this);
        if (App.isfetchedIDFA) {
            launchNextScreen();
            return;
        }
        handler.postDelayed(runnable, 200);
    }

    private void launchNextScreen() {
        if (AppUtils.isDebugMode()) {
            // setPackage limits resolution of the action to this app's own components.
            startActivity(new Intent(xorToString(new byte[]{}, "")).setPackage(getPackageName()));
            finish();
            return;
        }

        startActivity(new Intent(this, UnityPlayerActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending poll so a destroyed activity can't start the next screen later.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
