/*
 * Mutable holder for one word with ten fields: strings lang, pinyin, text, sex, emotion, spk and
 * type, and ints modal, bg and ed. Each field has a plain getter and setter with no checks, so any
 * value, null included, is stored as given.
 */
package com.zenvivo.oversea.recorder.entity.paragraph;

public final class WordEntity {
    /**
     * String fields stay null until set, and int fields stay 0.
     */
    private String lang;

    /**
     * modal is an int, while the other descriptive fields are strings.
     */
    private int modal;

    private String pinyin;

    /**
     * bg and ed are independent ints; nothing orders one against the other.
     */
    private int bg;

    private int ed;

    private String text;

    private String sex;

    private String emotion;

    private String spk;

    private String type;

    public final String getLang() {
        return this.lang;
    }

    public final void setLang(String lang) {
        this.lang = lang;
    }

    public final int getModal() {
        return this.modal;
    }

    public final void setModal(int modal) {
        this.modal = modal;
    }

    public final String getPinyin() {
        return this.pinyin;
    }

    public final void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public final int getBg() {
        return this.bg;
    }

    public final void setBg(int bg) {
        this.bg = bg;
    }

    public final int getEd() {
        return this.ed;
    }

    public final void setEd(int ed) {
        this.ed = ed;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getSex() {
        return this.sex;
    }

    public final void setSex(String sex) {
        this.sex = sex;
    }

    public final String getEmotion() {
        return this.emotion;
    }

    public final void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public final String getSpk() {
        return this.spk;
    }

    public final void setSpk(String spk) {
        this.spk = spk;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
