// Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.modelbase.BaseResp (not served here):
// WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
