/*
 * Pairs a content JSON string and its plain text with an update time, a separation value and
 * spkNumber, and stores the five as one JSON record through FileUtils. The nested Companion does
 * the work: saveToFile builds an instance, turns it into JSON with Gson and passes it to
 * FileUtils.saveContent under the fileId, and readFromFile takes that string back from
 * FileUtils.readContent and rebuilds the instance.
 */
package com.zenvivo.oversea.recorder.entity.paragraph;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.util.FileUtils;

public final class ParagraphJsonEntity {
    /**
     * Single instance through which callers reach saveToFile and readFromFile; Gson skips static
     * fields, so it never enters the JSON.
     */
    public static final Companion Companion = new Companion();
    private String contentJson;

    private String contentText;

    private int separation;

    private int spkNumber;

    private long updateTime;

    public final String getContentJson() {
        return this.contentJson;
    }

    public final void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public final String getContentText() {
        return this.contentText;
    }

    public final void setContentText(String contentText) {
        this.contentText = contentText;
    }

    /**
     * updateTime, a long, is the third parameter, between contentText and the two ints, unlike the
     * field order.
     */
    public ParagraphJsonEntity(String contentJson, String contentText, long updateTime, int separation, int spkNumber) {
        this.contentJson = contentJson;
        this.updateTime = updateTime;
        this.contentText = contentText;
        this.separation = separation;
        this.spkNumber = spkNumber;
    }

    public final int getSeparation() {
        return this.separation;
    }

    public final void setSeparation(int separation) {
        this.separation = separation;
    }

    public final int getSpkNumber() {
        return this.spkNumber;
    }

    public final void setSpkNumber(int spkNumber) {
        this.spkNumber = spkNumber;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public static final class Companion {

        private Companion() {
        }

        public final void saveToFile(String fileId, String contentJson, String contentText, long updateTime, int separation, int spkNumber) {
            FileUtils
                    .saveContent(fileId, new Gson()
                    .toJson(new ParagraphJsonEntity(contentJson, contentText, updateTime, separation, spkNumber)));
        }

        public final ParagraphJsonEntity readFromFile(String fileId) {
            ParagraphJsonEntity paragraphJsonEntity;
            String content = FileUtils.readContent(fileId);
            // A null from readContent yields null rather than an exception; malformed JSON still
            // makes Gson throw.
            if (content != null) {
                paragraphJsonEntity = new Gson().fromJson(content, ParagraphJsonEntity.class);
            } else {
                paragraphJsonEntity = null;
            }
            return paragraphJsonEntity;
        }
    }
}
