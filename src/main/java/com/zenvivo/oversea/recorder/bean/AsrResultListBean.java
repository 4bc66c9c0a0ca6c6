/*
 * Wraps a list of transcript sections from AudioTextBean in a public data field with plain
 * accessors.
 */
package com.zenvivo.oversea.recorder.bean;

import java.util.List;

public class AsrResultListBean {
    public List<AudioTextBean.AsrResultBean> data;

    public List<AudioTextBean.AsrResultBean> getData() {
        return data;
    }

    public void setData(List<AudioTextBean.AsrResultBean> data) {
        this.data = data;
    }
}
