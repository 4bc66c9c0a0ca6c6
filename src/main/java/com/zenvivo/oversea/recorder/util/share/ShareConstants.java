/*
 * Integer share targets passed as the type argument to WeiXinShare and QQShare.
 */
package com.zenvivo.oversea.recorder.util.share;

public class ShareConstants {
    public static final int SHARE_TYPE_WEIXIN_FRIEND = 0;
    public static final int SHARE_TYPE_WEIXIN_FRIENDSTER = 1;
    public static final int SHARE_TYPE_QQ = 2;
    public static final int SHARE_TYPE_QZONE = 3;
}
