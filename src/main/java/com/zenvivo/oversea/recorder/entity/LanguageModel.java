/*
 * Model description mapped by Gson. Each annotated field also accepts an alternate key, so both
 * modelLanguageId, modelLanguageName and modelLanguageType and modelCode, modelFieldName and
 * modelFieldType payloads parse into it. If both names of a field appear, Gson keeps the later
 * one. modelData is matched by its own name.
 */
package com.zenvivo.oversea.recorder.entity;

import com.google.gson.annotations.SerializedName;
import com.zenvivo.oversea.recorder.bean.ModelData;

import java.util.List;

/**
 * 模型信息
 */
public class LanguageModel {
    /**
     * id: 模型code
     */
    @SerializedName(value = "modelLanguageId", alternate = "modelCode")
    public int modelId;

    /**
     * name: 模型名称
     */
    @SerializedName(value = "modelLanguageName", alternate = "modelFieldName")
    public String modelName;

    /**
     * type: 模型领域类型
     */
    @SerializedName(value = "modelLanguageType", alternate = "modelFieldType")
    public int modelType;

    /**
     * 模型详细信息
     */
    public List<ModelData> modelData;

    @Override
    public String toString() {
        return "LanguageModel{" +
                "modelId=" + modelId +
                ", modelName='" + modelName + '\'' +
                ", modelType=" + modelType +
                ", modelData=" + modelData +
                '}';
    }
}
