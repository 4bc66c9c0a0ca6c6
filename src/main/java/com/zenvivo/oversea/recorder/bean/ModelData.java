/*
 * Holds one model entry as two int values and a name. The constructor sets all three together,
 * each setter changes one later, and no value is checked.
 */
package com.zenvivo.oversea.recorder.bean;

public class ModelData {
    /**
     * 模型id
     */
    private int modelFieldId;
    /**
     * 模型标识
     */
    private int modelCode;
    /**
     * 模型名称
     */
    private String modelFieldName;

    /**
     * Arguments go in field order: id, code, name. The first two are both ints, so a swapped pair
     * still compiles and must be caught by the caller.
     */
    public ModelData(int modelFieldId, int modelCode, String modelFieldName) {
        this.modelFieldId = modelFieldId;
        this.modelCode = modelCode;
        this.modelFieldName = modelFieldName;
    }

    public int getModelCode() {
        return modelCode;
    }

    public int getModelFieldId() {
        return modelFieldId;
    }

    public String getModelFieldName() {
        return modelFieldName;
    }

    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }

    public void setModelFieldId(int modelFieldId) {
        this.modelFieldId = modelFieldId;
    }

    public void setModelFieldName(String modelFieldName) {
        this.modelFieldName = modelFieldName;
    }

    @Override
    public String toString() {
        // Debug text with only the name quoted, e.g. ModelData{modelFieldId=3, modelCode=7,
        // modelFieldName='x'}.
        return "ModelData{" +
                "modelFieldId=" + modelFieldId +
                ", modelCode=" + modelCode +
                ", modelFieldName='" + modelFieldName + '\'' +
                '}';
    }
}
