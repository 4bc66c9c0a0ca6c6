/*
 * Declares an empty class with no fields or methods.
 */
package com.zenvivo.oversea.recorder.event;

public class AppBarScrollStatus {}
