package space.lattice1935.thoughts.times;

import codec.StringDecoder;

// 渠道相关配置
public class ReferrerConfig {
    public static final String FIXED_VALUE = StringDecoder.decode(new byte[]{}, "");
    public static String firstReferrerKey = StringDecoder.decode(new byte[]{}, "");
    public static String secondReferrerKey = StringDecoder.decode(new byte[]{}, "");
    public static String thirdReferrerKey = StringDecoder.decode(new byte[]{}, "");
    public static String fourthReferrerKey = StringDecoder.decode(new byte[]{}, "");
    public static String fifthReferrerKey = StringDecoder.decode(new byte[]{}, "");

    public static boolean enabled = true;
    public static String referrerValue = "";
    public static String referrerSource = "";
}
