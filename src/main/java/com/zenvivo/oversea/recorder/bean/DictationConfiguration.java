/*
 * Groups a list of ModelData entries under one language, identified by name, type and id. The
 * constructor and setters store what they are given without checks.
 */
package com.zenvivo.oversea.recorder.bean;

import java.util.List;

public class DictationConfiguration {
    private List<ModelData> modelData;
    private String modelLanguageName;//语种名称
    private int modelLanguageType;//语种类型
    /**
     * modelLanguageId and modelLanguageType are independent ints; nothing here ties one to the
     * other.
     */
    private int modelLanguageId;//语种ID

    public DictationConfiguration(List<ModelData> modelData, String modelLanguageName, int modelLanguageType, int modelLanguageId) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through getModelData.
        this.modelData = modelData;
        this.modelLanguageName = modelLanguageName;
        this.modelLanguageType = modelLanguageType;
        this.modelLanguageId = modelLanguageId;
    }

    public List<ModelData> getModelData() {
        return modelData;
    }

    public int getModelLanguageId() {
        return modelLanguageId;
    }

    public String getModelLanguageName() {
        return modelLanguageName;
    }

    public int getModelLanguageType() {
        return modelLanguageType;
    }

    public void setModelData(List<ModelData> modelData) {
        this.modelData = modelData;
    }

    public void setModelLanguageId(int modelLanguageId) {
        this.modelLanguageId = modelLanguageId;
    }

    public void setModelLanguageName(String modelLanguageName) {
        this.modelLanguageName = modelLanguageName;
    }

    public void setModelLanguageType(int modelLanguageType) {
        this.modelLanguageType = modelLanguageType;
    }
}
