/*
 * Mutable holder for one paragraph: a list of ShorthandSentence items in data, a long sectionUUID,
 * the int pair sectionBgTime/sectionEdTime, text and spkName. Unlike ParagraphEntity, its uuid is
 * a long rather than a String and its list field is named data, so values cannot move between the
 * two types by plain assignment.
 */
package com.zenvivo.oversea.recorder.entity.shorthand;

import java.util.List;

public class ShorthandParagraph {
    private long sectionUUID;
    private int  sectionBgTime;
    private int  sectionEdTime;
    private String              text;
    /**
     * Null until setData; getData returns the same list reference.
     */
    private List<ShorthandSentence> data;

    private String              spkName;

    public List<ShorthandSentence> getData() {
        return data;
    }

    public int getSectionBgTime() {
        return sectionBgTime;
    }

    public int getSectionEdTime() {
        return sectionEdTime;
    }

    public long getSectionUUID() {
        return sectionUUID;
    }

    public String getSpkName() {
        return spkName;
    }

    public String getText() {
        return text;
    }

    public void setData(List<ShorthandSentence> data) {
        this.data = data;
    }

    public void setSectionBgTime(int sectionBgTime) {
        this.sectionBgTime = sectionBgTime;
    }

    public void setSectionEdTime(int sectionEdTime) {
        this.sectionEdTime = sectionEdTime;
    }

    public void setSectionUUID(long sectionUUID) {
        this.sectionUUID = sectionUUID;
    }

    public void setSpkName(String spkName) {
        this.spkName = spkName;
    }

    public void setText(String text) {
        this.text = text;
    }
}
