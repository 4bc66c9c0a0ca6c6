/*
 * Mutable holder for one sentence: its ShorthandWord list in data, a long sentenceUUID, the int
 * pair sentenceBgTime/sentenceEdTime and text. It matches SentenceEntity except that the uuid is a
 * long, the list is named data, and there is no showBackground flag.
 */
package com.zenvivo.oversea.recorder.entity.shorthand;

import java.util.List;

public class ShorthandSentence {
    private long                      sentenceUUID;
    private int                       sentenceBgTime;
    private int                       sentenceEdTime;
    private String                    text;
    /**
     * Null until setData; getData hands back this same list.
     */
    private List<ShorthandWord>       data;

    public List<ShorthandWord> getData() {
        return data;
    }

    public int getSentenceBgTime() {
        return sentenceBgTime;
    }

    public int getSentenceEdTime() {
        return sentenceEdTime;
    }

    public long getSentenceUUID() {
        return sentenceUUID;
    }

    public String getText() {
        return text;
    }

    public void setData(List<ShorthandWord> data) {
        this.data = data;
    }

    public void setSentenceBgTime(int sentenceBgTime) {
        this.sentenceBgTime = sentenceBgTime;
    }

    public void setSentenceEdTime(int sentenceEdTime) {
        this.sentenceEdTime = sentenceEdTime;
    }

    public void setSentenceUUID(long sentenceUUID) {
        this.sentenceUUID = sentenceUUID;
    }

    public void setText(String text) {
        this.text = text;
    }
}
