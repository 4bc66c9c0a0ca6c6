/*
 * Mutable holder for a recognition payload: a list of RecognizeData items, an EouRes value, and
 * the scalar sil_len, tl, type and vol_res. Getters and setters neither check nor copy their
 * values.
 */
package com.zenvivo.oversea.recorder.entity;

import java.util.List;

public class RecognizeRootData {
    /**
     * Stays null until setData is called. getData hands back the same list reference that was set,
     * so changes made through it show up here.
     */
    private List<RecognizeData> data;
    private EouRes eou_res;
    private int sil_len;
    private int tl;
    private String type;
    private int vol_res;

    public List<RecognizeData> getData() {
        return data;
    }

    public EouRes getEou_res() {
        return eou_res;
    }

    public int getSil_len() {
        return sil_len;
    }

    public int getTl() {
        return tl;
    }

    public String getType() {
        return type;
    }

    public int getVol_res() {
        return vol_res;
    }

    public void setData(List<RecognizeData> data) {
        this.data = data;
    }

    public void setEou_res(EouRes eou_res) {
        this.eou_res = eou_res;
    }

    public void setSil_len(int sil_len) {
        this.sil_len = sil_len;
    }

    public void setTl(int tl) {
        this.tl = tl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVol_res(int vol_res) {
        this.vol_res = vol_res;
    }


}
