/*
 * Holds the endpoint paths and base URLs as decoded constants, plus a mutable current URL.
 * isUrlDefault compares the current URL with defaultUrl, which is non-final and can be reassigned
 * at runtime.
 */
package app.event;

import android.text.TextUtils;

import app.crypto.XorCipher;

public class ReportConfig {
    public static final int  apiVersion = 1;

    public static final String reportEventsPath = XorCipher.xorToString(new byte[]{}, "");
    public static final String msgIdPath = XorCipher.xorToString(new byte[]{}, "");
    public static final String userMsgIdPath = XorCipher.xorToString(new byte[]{}, "");

    public static final String userReportPath = XorCipher.xorToString(new byte[]{}, "");

    //默认地址
    public static String defaultUrl = XorCipher.xorToString(new byte[]{}, "");

    public static final String baseUrl = XorCipher.xorToString(new byte[]{}, "");
    private static String currentUrl ="";
    /**
     * TextUtils.equals returns true for two nulls and otherwise compares content, so a null
     * current URL never throws here.
     */
    public static boolean isUrlDefault(){
        return TextUtils.equals(currentUrl, defaultUrl);
    }
    public static void setCurrentUrl(String newUrl){
        currentUrl = newUrl;
    }
    public static String getCurrentUrl(){
        return currentUrl;
    }
}
