// Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.openapi.IWXAPIEventHandler (not served
// here): what the app's WeChat entry activity implements to receive WeChat's requests and answers.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
