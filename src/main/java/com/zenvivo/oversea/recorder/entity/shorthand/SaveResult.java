/*
 * Carries one public int, fileId, which is 0 until assigned.
 */
package com.zenvivo.oversea.recorder.entity.shorthand;

public class SaveResult {
    public int fileId;
}
