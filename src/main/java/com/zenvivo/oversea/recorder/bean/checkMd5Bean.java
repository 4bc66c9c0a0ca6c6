/*
 * Declares an empty class with no fields or methods, only the implicit no-argument constructor.
 */
package com.zenvivo.oversea.recorder.bean;

public class checkMd5Bean {
}
