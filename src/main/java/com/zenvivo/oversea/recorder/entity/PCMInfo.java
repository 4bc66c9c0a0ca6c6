/*
 * Pairs a record name with its AudioMark list. The wildcard type accepts lists of any AudioMark
 * subtype. getAudioFlags returns that same list object cast to List<AudioMark> without copying it.
 */
package com.zenvivo.oversea.recorder.entity;

import java.util.List;

public final class PCMInfo {
    private String recordName;
    private List<? extends AudioMark> audioFlags;

    public final String getRecordName() {
        return this.recordName;
    }

    public final void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    @SuppressWarnings("unchecked")
    public final List<AudioMark> getAudioFlags() {
        return (List<AudioMark>) this.audioFlags;
    }

    public final void setAudioFlags(List<? extends AudioMark> audioFlags) {
        this.audioFlags = audioFlags;
    }

    public PCMInfo(String recordName, List<? extends AudioMark> flags) {
        this.recordName = recordName;
        this.audioFlags = flags;
    }

}
