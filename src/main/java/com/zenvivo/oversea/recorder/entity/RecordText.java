package com.zenvivo.oversea.recorder.entity;

/**
 * Transcript text of a record as DictationApi.getText returns it; no field is read yet.
 */
public class RecordText {
}
