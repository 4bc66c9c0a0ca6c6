/*
 * Groups HighText items under one speaker name. The min and max positions read bg of the first
 * item and ed of the last, and are 0 for null or empty data.
 */
package com.zenvivo.oversea.recorder.entity;

import java.util.List;

public class HighPart {
    public String spkName;
    public List<HighText> data;

    public int getPartMinPosition() {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        return data.get(0).bg;
    }

    public int getPartMaxPosition() {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        return data.get(data.size() - 1).ed;
    }
}
