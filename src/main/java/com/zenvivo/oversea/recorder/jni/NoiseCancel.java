/*
 * Loads the native NoiseCancel library on class initialisation and exposes its single 16-bit
 * sample routine.
 */
package com.zenvivo.oversea.recorder.jni;

public class NoiseCancel {

    static {
        System.loadLibrary("NoiseCancel");
    }

    public static native short[] noiseCancel(boolean enableNoise, short[] samples, int numSampleRead, double noiseThreshold);
}
