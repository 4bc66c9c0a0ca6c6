package aztec;

import com.google.zxing.common.BitArray;

/**
 * One piece of an Aztec high-level encoding; tokens form a chain back to EMPTY.
 */
public abstract class Token {
    public static final Token EMPTY = new ShiftToken(null, 0, 0);

    private final Token previous;

    public Token(Token previous) {
        this.previous = previous;
    }

    public final Token getPrevious() {
        return previous;
    }

    /** A token of bitCount bits holding value. */
    public final Token add(int value, int bitCount) {
        return new ShiftToken(this, value, bitCount);
    }

    /** A binary-shift run of byteCount text bytes from start. */
    public final Token addBinaryShift(int start, int byteCount) {
        return new BinaryShiftToken(this, start, byteCount);
    }

    public abstract void appendTo(BitArray bitArray, byte[] text);
}
