package com.zenvivo.oversea.recorder.entity

/**
 * 合并文件结果
 */
data class MergeFileResult (
    val fileId: String, //合并后的音频fileId
    val audioPath: String, //合并后的音频地址
    val sampleRate: Int, //音频采样率
    val timeLen: Long, //音频的总时音长
    var source: Int = 2, //音频来源
    var format: String,
    var fileSize: Long
)
