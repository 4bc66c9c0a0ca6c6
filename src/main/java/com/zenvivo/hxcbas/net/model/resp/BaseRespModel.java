/*
 * Common code/msg envelope for responses. isSuccess is true only when code is 0, which is also its
 * default.
 */
package com.zenvivo.hxcbas.net.model.resp;

public class BaseRespModel {
    private int code;
    private String msg = "";

    public final int getCode() {
        return code;
    }

    public final void setCode(int i) {
        code = i;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setMsg(String str) {
        msg = str;
    }

    public final boolean isSuccess() {
        return code == 0;
    }
}
