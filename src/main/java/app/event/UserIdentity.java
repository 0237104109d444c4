/*
 * Reads the user id, the last timestamp and the app key from AppHelper storage through
 * AppContext's context. When a value is unset, the defaults are an empty string, -1 and an empty
 * string.
 */
package app.event;

import app.crypto.XorCipher;

public class UserIdentity {

  public static String getUid(){
    return AppHelper.getString(AppContext.getContext(),XorCipher.xorToString(new byte[]{}, ""), "");
  }

  public static long getLastTimestamp() {
    return AppHelper.getLong(AppContext.getContext(),
            XorCipher.xorToString(new byte[]{},
                    "")
    ,-1);
  }

  public static String getAppKey(){
    return AppHelper.getString(AppContext.getContext(),XorCipher.xorToString(new byte[]{}, ""), "");
  }
}
