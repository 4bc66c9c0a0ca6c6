/*
 * Lets an item report two long times through getMoveUpTime and getStartTime.
 */
package com.zenvivo.oversea.recorder.entity;

public interface BaseFile {
     long getMoveUpTime();
     long getStartTime();
}
