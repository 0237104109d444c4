/*
 * Builds and launches Android share intents for text or a file, optionally aimed at one installed
 * app package, and then runs a timed "share ready" flag. shareText and shareFile either get a
 * component-targeted intent from resolveShareIntent or fall back to a generic one, open a chooser
 * with startActivityForResult under REQUEST_SHARE, and then call beginShareTimer. The timer state
 * is static and shared. startShare first clears any pending runnable through recycle, then posts a
 * new one on HANDLER that sets shareReady after 3500 ms. isShareReady therefore turns true only if
 * that delay passes with no further share or recycle call.
 */
package space.lattice1935.thoughts.times;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import static app.crypto.XorCipher.xorToString;

import java.io.File;
import java.util.List;

public class ShareUtils {
	public static final String EMPTY_TEXT = xorToString(new byte[] {}, "");

	public static final int REQUEST_SHARE = 10;
	/**
	 * Works out to 11, one above the request code.
	 */
	public static final int RESULT_SHARE_DONE = REQUEST_SHARE + 1;

	public static String selfPackage = xorToString(new byte[] {}, "");

	private static String textMimeType = xorToString(new byte[] {}, "");
	private static String fileMimeType = xorToString(new byte[] {}, "");

	/**
	 * Nothing is copied and no toast appears when the clipboard service comes back null; the toast
	 * shows only when hint is non-empty.
	 */
	public static void copyToClipboard(Context context, String str, String hint) {
		final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(xorToString(new byte[] {}, ""));
		final ClipData clipData = ClipData.newPlainText(xorToString(new byte[] {}, ""), str);
		if (clipboard != null) {
			clipboard.setPrimaryClip(clipData);
			if (!TextUtils.isEmpty(hint)) {
				Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns false when activity is null or when shareAppPkg has no matching activity; otherwise
	 * the text goes into the intent and a chooser titled with the app name is opened, even for a
	 * component-targeted intent.
	 */
	public static boolean shareText(Activity activity, String shareAppPkg, String text) {
		if (activity == null) {
			return false;
		}
		// Set up the share intent
		Intent shareIntent = null;
		// A null package means no specific target, so the generic text intent is used.
		if (shareAppPkg != null)
			shareIntent = resolveShareIntent(activity, shareAppPkg);
		else {
			shareIntent = createShareIntent(activity, textMimeType);
		}
		if (shareIntent == null) {
			return false;
		}
		shareIntent.putExtra(xorToString(new byte[] {}, ""), text);

		activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getText(R.string.app_name)), REQUEST_SHARE);
		beginShareTimer(activity);
		return true;
	}

	private static boolean shareFile(Activity activity, String shareAppPkg, String text, String filePath) {
		if (activity == null) {
			return false;
		}
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		File shareFile = new File(filePath);
		if (!shareFile.exists()) {
			return false;
		}
		Log.v(xorToString(new byte[] {}, ""), xorToString(new byte[] {}, "") + shareFile.getAbsolutePath());
		Uri shareUri = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// On API 24 (N) and later a FileProvider content URI is built with the package
				// name plus a suffix as authority; older versions use a file URI. Any exception
				// here leaves shareUri null, which leads to the false return below.
				shareUri = FileProvider.getUriForFile(activity, activity.getPackageName() + xorToString(new byte[] {}, ""), shareFile);
			} else {
				shareUri = Uri.fromFile(shareFile);
			}
		} catch (Exception ex) {

		}
		if (shareUri == null) {
			Log.v(xorToString(new byte[] {}, ""), xorToString(new byte[] {}, ""));
			return false;
		}
		// Set up the share intent
		Intent shareIntent = null;
		if (shareAppPkg != null)
			shareIntent = resolveShareIntent(activity, shareAppPkg);
		else {
			shareIntent = new Intent(xorToString(new byte[] {}, ""));
		}
		if (shareIntent == null) {
			return false;
		}
		// The type is set after resolution, replacing the text type that resolveShareIntent put on
		// its intent.
		shareIntent.setType(fileMimeType);

		shareIntent.putExtra(xorToString(new byte[] {}, ""), shareUri);

		// The text extra is added only when non-empty.
		if (!TextUtils.isEmpty(text)) {
			shareIntent.putExtra(xorToString(new byte[] {}, ""), text);
		}
		activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getText(R.string.app_name)), REQUEST_SHARE);
		beginShareTimer(activity);
		return true;
	}

	private static boolean shareReady = false;
	private static Thread shareThread;
	private static Runnable shareRunnable;

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that first
	 * initializes this class, and the delayed runnable runs there.
	 */
	private static final Handler HANDLER = new Handler();

	private static void beginShareTimer(Activity act) {
		shareReady = false;
		startShare();
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK so the intent can also be started from a non-Activity context;
	 * the app name is put under two extras.
	 */
	private static Intent createShareIntent(Context context, String type) {
		Intent shareIntent = new Intent(xorToString(new byte[] {}, ""));
		shareIntent.setType(type);
		shareIntent.putExtra(xorToString(new byte[] {}, ""), context.getString(R.string.app_name));
		shareIntent.putExtra(xorToString(new byte[] {}, ""), context.getString(R.string.app_name));
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return shareIntent;
	}

	/**
	 * Returns a copy of a text intent bound to the first activity in shareAppPkg that handles
	 * either MIME type, or null when none does, for example when the package is not installed.
	 */
	public static Intent resolveShareIntent(Context context, String shareAppPkg) {
		Intent intent = createShareIntent(context, textMimeType);

		final List<ResolveInfo> textResolves = context.getPackageManager().queryIntentActivities(intent, 0);
		Intent fileIntent = createShareIntent(context, fileMimeType);
		final List<ResolveInfo> fileResolves = context.getPackageManager().queryIntentActivities(fileIntent, 0);

		// File-type matches come before text matches, so a file-type activity wins when one app
		// has both.
		fileResolves.addAll(textResolves);

		for (ResolveInfo resolve : fileResolves) {
			ActivityInfo activity = resolve.activityInfo;
			if (TextUtils.equals(shareAppPkg, activity.packageName)) {
				Intent targeted;
				if (TextUtils.equals(shareAppPkg, selfPackage)) {
					targeted = createShareIntent(context, textMimeType);
				} else {
					targeted = new Intent(intent);
				}
				targeted.setComponent(new ComponentName(activity.applicationInfo.packageName, activity.name));
				return targeted;
			}
		}
		return null;
	}

	public static boolean isShareReady() {
		return shareReady;
	}

	// Marks the share as ready once 3.5 seconds have passed
	public static void startShare() {
		// Cancelling first keeps a single pending runnable; otherwise an earlier one could still
		// fire and set the flag too soon.
		recycle();
		shareRunnable = new Runnable() {
			@Override
			public void run() {
				shareReady = true;
			}
		};
		HANDLER.postDelayed(shareRunnable, 3500);
	}

	/**
	 * Clears the flag even when nothing is pending.
	 */
	public static void recycle() {
		if (shareRunnable != null) {
			HANDLER.removeCallbacks(shareRunnable);
			shareRunnable = null;
		}
		shareReady = false;
	}
}
