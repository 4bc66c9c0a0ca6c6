/*
 * Response wrapper holding a status code, a status message and a list of help document nodes.
 */
package com.zenvivo.oversea.recorder.bean;

import java.util.List;

public class HelpDocumentTitleList {
    /**
     * The fields use underscore names while the accessors are getStatusCode and setStatusCode, so
     * field-based and accessor-based mapping see different property names.
     */
    private int status_code;
    private String status_msg;
    private List<HelpDocumentTitleBean> data;

    public List<HelpDocumentTitleBean> getData() {
        return data;
    }

    public int getStatusCode() {
        return status_code;
    }

    public String getStatusMsg() {
        return status_msg;
    }

    public void setData(List<HelpDocumentTitleBean> data) {
        this.data = data;
    }

    public void setStatusCode(int statusCode) {
        this.status_code = statusCode;
    }

    public void setStatusMsg(String statusMsg) {
        this.status_msg = statusMsg;
    }

}
