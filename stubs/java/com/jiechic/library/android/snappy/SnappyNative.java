// Stand-in for com.jiechic.library.android.snappy.SnappyNative (a JNI binding of Google's Snappy, not
// served here). Compression is real Snappy, done by the pure-Java org.iq80.snappy library, so no
// native library is needed.
package com.jiechic.library.android.snappy;

import org.iq80.snappy.Snappy;

public class SnappyNative {
    public SnappyNative() {
    }

    public int maxCompressedLength(int sourceLength) {
        return Snappy.maxCompressedLength(sourceLength);
    }

    /** Compresses input[inputOffset, inputOffset + inputLength) into output at outputOffset; returns the compressed size. */
    public int rawCompress(Object input, int inputOffset, int inputLength, byte[] output, int outputOffset) {
        return Snappy.compress((byte[]) input, inputOffset, inputLength, output, outputOffset);
    }
}
