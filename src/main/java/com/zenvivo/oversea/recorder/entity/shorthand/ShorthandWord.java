/*
 * Mutable holder for one word with the same ten fields, names and types as WordEntity: ints bg, ed
 * and modal and strings emotion, lang, pinyin, sex, spk, text and type. Because they line up one
 * to one, copying between the two classes is a field-by-field getter and setter pass with no
 * conversion.
 */
package com.zenvivo.oversea.recorder.entity.shorthand;

public class ShorthandWord {

    /**
     * No rule links bg and ed; each setter stores its value unchecked.
     */
    private int    bg;
    private int    ed;
    private String emotion;
    private String lang;
    private int    modal;
    private String pinyin;
    private String sex;
    private String spk;
    /**
     * Strings start as null and ints as 0 until their setters run.
     */
    private String text;
    private String type;

    public int getBg() {
        return bg;
    }

    public int getEd() {
        return ed;
    }

    public String getEmotion() {
        return emotion;
    }

    public String getLang() {
        return lang;
    }

    public int getModal() {
        return modal;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSex() {
        return sex;
    }

    public String getSpk() {
        return spk;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public void setEd(int ed) {
        this.ed = ed;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setModal(int modal) {
        this.modal = modal;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSpk(String spk) {
        this.spk = spk;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
