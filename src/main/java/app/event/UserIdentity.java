package app.event;

import app.crypto.XorCipher;

public class UserIdentity {

  public static String getUid(){
    return AppHelper.getString4(AppContext.getContext(),XorCipher.xorToString(new byte[]{}, ""), "");
  }

  public static long getLastTimestamp() {
    return AppHelper.getLong4(AppContext.getContext(),
            XorCipher.xorToString(new byte[]{},
                    "")
    ,-1);
  }

  public static String getAppKey(){
    return AppHelper.getString4(AppContext.getContext(),XorCipher.xorToString(new byte[]{}, ""), "");
  }
}
