/*
 * Pairs an int type tag with a data item bound to BaseFile.
 */
package com.zenvivo.oversea.recorder.entity;

public class BaseFileModel<T extends BaseFile>{
     public int type;
     public T data;
}
