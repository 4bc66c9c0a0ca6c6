/*
 * Pairs an int separation setting with a list of DictationConfiguration entries, both set by the
 * only constructor. getString sums up the list by its size alone.
 */
package com.zenvivo.oversea.recorder.bean;

import java.util.List;

public class SeparationBean {
    /**
     * 是否开启说话人分离
     */
    private int separation;

    /**
     * 说话人分离配置
     */
    private List<DictationConfiguration> dictationConfiguration;

    public SeparationBean(int separation, List<DictationConfiguration> dictationConfiguration) {
        this.separation = separation;
        this.dictationConfiguration = dictationConfiguration;
    }

    public List<DictationConfiguration> getDictationConfiguration() {
        return dictationConfiguration;
    }

    public int getSeparation() {
        return separation;
    }

    public String getString() {
        // Calls size() directly, so dictationConfiguration must be non-null here. No separator
        // comes before the second label: separation 1 with three entries gives separation:
        // 1dictationConfiguration: 3.
        return "separation: " + separation + "dictationConfiguration: " + dictationConfiguration.size();
    }

    public void setDictationConfiguration(List<DictationConfiguration> dictationConfiguration) {
        this.dictationConfiguration = dictationConfiguration;
    }

    public void setSeparation(int separation) {
        this.separation = separation;
    }
}
