/*
 * Mutable holder for one paragraph: a list of SentenceEntity items with its own uuid, text and the
 * int pair sectionBgTime/sectionEdTime, all set and read only through plain accessors.
 */
package com.zenvivo.oversea.recorder.entity.paragraph;

import java.util.List;

public final class ParagraphEntity {
    /**
     * Stays null until setSentences is called; the getter hands back this same list, so changes
     * made by callers are seen here too.
     */
    private List<SentenceEntity> sentences;

    private int sectionBgTime;

    private int sectionEdTime;

    private String uuid;

    private String text;

    public final List<SentenceEntity> getSentences() {
        return this.sentences;
    }

    public final void setSentences(List<SentenceEntity> sentences) {
        this.sentences = sentences;
    }

    public final int getSectionBgTime() {
        return this.sectionBgTime;
    }

    public final void setSectionBgTime(int sectionBgTime) {
        this.sectionBgTime = sectionBgTime;
    }

    public final int getSectionEdTime() {
        return this.sectionEdTime;
    }

    public final void setSectionEdTime(int sectionEdTime) {
        this.sectionEdTime = sectionEdTime;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
