/*
 * Bundles one file's update data: fileId, fileName, a list of AudioTextBean.AsrResultBean entries,
 * text and spk. All five are set by the only constructor and held as given, and nothing here keeps
 * text consistent with the entries in asrResult.
 */
package com.zenvivo.oversea.recorder.bean;

import java.util.List;

public class UpdateAudioTextBeans {
    /**
     * 文件id
     */
    private String fileId;

    /**
     * 文件名称
     */
    private String fileName ;

    /**
     * 文件转写信息
     */
    private List<AudioTextBean.AsrResultBean> asrResult;

    /**
     * 文本内容
     */
    private String text;

    /**
     * 说话人信息
     */

    private String spk;

    /**
     * Five positional arguments, four of them Strings, so two swapped Strings still compile; keep
     * the order fileId, fileName, asrResult, text, spk.
     */
    public UpdateAudioTextBeans(String fileId,
                                String fileName,
                                List<AudioTextBean.AsrResultBean> asrResult,
                                String text,
                                String spk) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.asrResult = asrResult;
        this.text = text;
        this.spk = spk;
    }


    public List<AudioTextBean.AsrResultBean> getAsrResult() {
        return asrResult;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSpk() {
        return spk;
    }

    public String getText() {
        return text;
    }

    public void setAsrResult(List<AudioTextBean.AsrResultBean> asrResult) {
        this.asrResult = asrResult;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSpk(String spk) {
        this.spk = spk;
    }

    public void setText(String text) {
        this.text = text;
    }
}
