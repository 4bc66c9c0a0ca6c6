/*
 * Mutable holder for one sentence: its WordEntity list, the int pair
 * sentenceBgTime/sentenceEdTime, a uuid, text and a showBackground flag, exposed through plain
 * getters and setters.
 */
package com.zenvivo.oversea.recorder.entity.paragraph;

import java.util.List;

public final class SentenceEntity {
    /**
     * Null until setWords runs; getWords returns this same list rather than a copy.
     */
    private List<WordEntity> words;

    /**
     * No check ties sentenceBgTime to sentenceEdTime; any two ints are accepted.
     */
    private int sentenceBgTime;

    private int sentenceEdTime;

    /**
     * Defaults to false; its getter is named getShowBackground, not isShowBackground.
     */
    private boolean showBackground;

    private String uuid;

    private String text;

    public final List<WordEntity> getWords() {
        return this.words;
    }

    public final void setWords(List<WordEntity> words) {
        this.words = words;
    }

    public final int getSentenceBgTime() {
        return this.sentenceBgTime;
    }

    public final void setSentenceBgTime(int sentenceBgTime) {
        this.sentenceBgTime = sentenceBgTime;
    }

    public final int getSentenceEdTime() {
        return this.sentenceEdTime;
    }

    public final void setSentenceEdTime(int sentenceEdTime) {
        this.sentenceEdTime = sentenceEdTime;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final boolean getShowBackground() {
        return this.showBackground;
    }

    public final void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
