package aztec;

import com.google.zxing.common.BitArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One candidate encoding of a text prefix: the current mode (0 UPPER, 1 LOWER, 2 DIGIT, 3 MIXED,
 * 4 PUNCT), the token chain, the length of an open binary-shift run and the bit count so far.
 */
public final class State {
    public static final State INITIAL = new State(Token.EMPTY, 0, 0, 0);
    private static final int DIGIT = 2;
    private static final int PUNCT = 4;

    private final Token token;
    private final int mode;
    private final int binaryShiftCount;
    private final int bitCount;

    private State(Token token, int mode, int binaryShiftCount, int bitCount) {
        this.token = token;
        this.mode = mode;
        this.binaryShiftCount = binaryShiftCount;
        this.bitCount = bitCount;
    }

    public int getMode() {
        return mode;
    }

    public int binaryShiftCount() {
        return binaryShiftCount;
    }

    public int bitCount() {
        return bitCount;
    }

    /** Latches to mode (if not already there) and appends value in that mode. */
    public State latchAndAdd(int newMode, int value) {
        int bits = bitCount;
        Token next = token;
        if (newMode != mode) {
            int latch = HighLevelEncoder.latchTable[mode][newMode];
            next = next.add(latch & 0xFFFF, latch >> 16);
            bits += latch >> 16;
        }
        int valueBits = newMode == DIGIT ? 4 : 5;
        return new State(next.add(value, valueBits), newMode, 0, bits + valueBits);
    }

    /** Shifts to mode for one value and stays in the current mode. */
    public State shiftAndAdd(int newMode, int value) {
        int shiftBits = mode == DIGIT ? 4 : 5;
        Token next = token.add(HighLevelEncoder.shiftTable[mode][newMode], shiftBits).add(value, 5);
        return new State(next, mode, 0, bitCount + shiftBits + 5);
    }

    /** Adds the byte at index to a binary-shift run (latching out of DIGIT or PUNCT first). */
    public State addBinaryShift(int index) {
        Token next = token;
        int newMode = mode;
        int bits = bitCount;
        if (mode == PUNCT || mode == DIGIT) {
            int latch = HighLevelEncoder.latchTable[mode][0];
            next = next.add(latch & 0xFFFF, latch >> 16);
            bits += latch >> 16;
            newMode = 0;
        }
        int delta = binaryShiftCount == 0 || binaryShiftCount == 31 ? 18 : binaryShiftCount == 62 ? 9 : 8;
        State result = new State(next, newMode, binaryShiftCount + 1, bits + delta);
        if (result.binaryShiftCount == 2047 + 31) {
            // The longest run a binary shift can hold.
            result = result.endBinaryShift(index + 1);
        }
        return result;
    }

    /** Closes an open binary-shift run that ends before index. */
    public State endBinaryShift(int index) {
        if (binaryShiftCount == 0) {
            return this;
        }
        return new State(token.addBinaryShift(index - binaryShiftCount, binaryShiftCount), mode, 0, bitCount);
    }

    /** True when this state can reach other's mode in no more bits than other already used. */
    public boolean dominates(State other) {
        int bits = bitCount + (HighLevelEncoder.latchTable[mode][other.mode] >> 16);
        if (other.binaryShiftCount > 0 && (binaryShiftCount == 0 || binaryShiftCount > other.binaryShiftCount)) {
            bits += 10;
        }
        return bits <= other.bitCount;
    }

    public BitArray toBitArray(byte[] text) {
        List<Token> tokens = new ArrayList<>();
        for (Token t = endBinaryShift(text.length).token; t != null; t = t.getPrevious()) {
            tokens.add(t);
        }
        BitArray bits = new BitArray();
        for (int i = tokens.size() - 1; i >= 0; i--) {
            tokens.get(i).appendTo(bits, text);
        }
        return bits;
    }
}
