/*
 * Request parameters: file ids, a separation flag, a model code, hot words, and a source value
 * preset to 2.
 */
package com.zenvivo.oversea.recorder.entity;

public class Batch2TextParam implements Cloneable {
    // 文件ID
    public String fileIds;
    // 是否启用说话人分离
    public int separation;
    // 使用语言识别模型的代码
    public int modelCode;
    // 来源
    public int source = 2;
    // 识别需要认的词语
    public String hotWords;

    public Batch2TextParam(String fileIds, int separation, int modelCode, String hotWords) {

        this.fileIds = fileIds;
        this.separation = separation;
        this.modelCode = modelCode;
        this.hotWords = hotWords;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the copy shares the same String references.
        return super.clone();
    }
}
