// Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.modelbase.BaseReq (not served here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
