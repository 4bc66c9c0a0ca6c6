// Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.openapi.IWXAPI (Tencent's SDK is not
// served here). The members the app calls; see WXAPIFactory for the stand-in's answers.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
