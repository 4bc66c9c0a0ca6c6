package aztec;

import com.google.zxing.common.BitArray;

/**
 * A run of raw text bytes behind a binary-shift (B/S) code: a 5-bit length, or 5 zero bits and an
 * 11-bit length beyond 62 bytes; runs of 32 to 62 bytes are split in two.
 */
public final class BinaryShiftToken extends Token {
    private final int start;
    private final int byteCount;

    public BinaryShiftToken(Token previous, int start, int byteCount) {
        super(previous);
        this.start = start;
        this.byteCount = byteCount;
    }

    @Override
    public void appendTo(BitArray bitArray, byte[] text) {
        for (int i = 0; i < byteCount; i++) {
            if (i == 0 || (i == 31 && byteCount <= 62)) {
                bitArray.appendBits(31, 5);
                if (byteCount > 62) {
                    bitArray.appendBits(byteCount - 31, 16);
                } else if (i == 0) {
                    bitArray.appendBits(Math.min(byteCount, 31), 5);
                } else {
                    bitArray.appendBits(byteCount - 31, 5);
                }
            }
            bitArray.appendBits(text[start + i], 8);
        }
    }
}
