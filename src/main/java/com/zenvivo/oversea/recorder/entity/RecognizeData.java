/*
 * Plain mutable holder for one recognized item: two int values bg and ed, an int modal, and the
 * pinyin and text strings. Each field is read and written only through its getter and setter, and
 * no value is checked or derived.
 */
package com.zenvivo.oversea.recorder.entity;

public class RecognizeData {
    private int bg;
    private int ed;
    private int modal;
    private String pinyin;
    private String text;

    public int getBg() {
        return bg;
    }

    public int getEd() {
        return ed;
    }

    public int getModal() {
        return modal;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getText() {
        return text;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public void setEd(int ed) {
        this.ed = ed;
    }

    public void setModal(int modal) {
        this.modal = modal;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setText(String text) {
        this.text = text;
    }


}
