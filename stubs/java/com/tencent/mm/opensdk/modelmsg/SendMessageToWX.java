// Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.modelmsg.SendMessageToWX (not served here):
// the request that shares a message to a chat or to the timeline.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
