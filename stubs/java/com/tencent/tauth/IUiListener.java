// Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener (Tencent's SDK is not served here):
// the callback of a QQ share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
