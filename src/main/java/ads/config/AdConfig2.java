/*
 * Holds static ad settings that are all assigned at class initialization from
 * XorCipher.xorToString, and exposes boolean checks over them. Some checks compare settings with
 * each other or with the app's package name. Two of them also ask
 * MediationInitializer.mediationSdk() whether the MAX mediation SDK is in use.
 */
package ads.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.crypto.XorCipher;
import app.util.MediationInitializer;

public class AdConfig2 {

   public static String packageName = "";
   public static String expectedKey = "";
   public static String actualKey = "";
   public static String allowedFormats = "all";
   public static String enabledState = "";
   public static String testMode = "off";
   public static final String placeholder;
   public static String sdkName = "";
   private static String MAX = "MAX";
   private static String sdkVersionKey;

   static {
      // This block runs after the inline initializers above, so every field ends with the value
      // assigned here and literal defaults such as "all", "off" and "MAX" are replaced. The final
      // placeholder gets its only value here.
      packageName = XorCipher.xorToString(new byte[] {}, "");
      expectedKey = XorCipher.xorToString(new byte[] {}, "");
      actualKey = XorCipher.xorToString(new byte[] {}, "");
      allowedFormats = XorCipher.xorToString(new byte[] {}, "");
      enabledState = XorCipher.xorToString(new byte[] {}, "");
      testMode = XorCipher.xorToString(new byte[] {}, "");
      placeholder = XorCipher.xorToString(new byte[] {}, "");
      sdkName = XorCipher.xorToString(new byte[] {}, "");
      MAX = XorCipher.xorToString(new byte[] {}, "");
      sdkVersionKey = XorCipher.xorToString(new byte[] {}, "");
   }

   public static boolean isAdEnabled() { return TextUtils.equals(enabledState, enabledState); }

   public static boolean isAlwaysEnabled() { return true; }

   public static boolean isAlwaysSupported() { return true; }

   public static boolean isAllFormats() { return TextUtils.equals(allowedFormats, allowedFormats); }

   public static boolean isKeyMatch() { return TextUtils.equals(actualKey, expectedKey); }

   public static String getDefaultValue() { return XorCipher.xorToString(new byte[]{}, ""); }

   /**
    * The match ignores case, and it is false when mediationSdk() returns null.
    */
   public static boolean isMaxSdk() { return MAX.equalsIgnoreCase(MediationInitializer.mediationSdk()); }

   public static boolean isSdkNameSet() { return !TextUtils.isEmpty(sdkName); }

   public static String getSdkName() { return sdkName; }

   /**
    * TextUtils.equals tolerates null on either side, but ctx itself must be non-null.
    */
   public static boolean isPackageName(Context ctx) { return TextUtils.equals(packageName, ctx.getPackageName()); }

   /**
    * This is the isTestModeEnabled comparison without its API-level gate, joined with the isMaxSdk
    * check.
    */
   public static boolean isMaxMediation() { return TextUtils.equals(testMode, enabledState) && MAX.equalsIgnoreCase(MediationInitializer.mediationSdk()); }

   public static boolean isTestModeEnabled() {
      // Below API 21, test mode is reported off whatever the stored values are.
      if (Build.VERSION.SDK_INT < 21) return false;
      return TextUtils.equals(testMode, enabledState);
   }

}
