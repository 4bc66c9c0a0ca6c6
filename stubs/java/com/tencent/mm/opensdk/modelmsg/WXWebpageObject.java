// Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.modelmsg.WXWebpageObject (not served here).
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
