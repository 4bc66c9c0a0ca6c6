/*
 * Plain bean with two int fields, has_feat and error_code, with getters and setters; both start at
 * 0.
 */
package com.zenvivo.oversea.recorder.entity;

public class EouRes {

    private int has_feat;
    private int error_code;

    public int getError_code() {
        return error_code;
    }

    public int getHas_feat() {
        return has_feat;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setHas_feat(int has_feat) {
        this.has_feat = has_feat;
    }
}
