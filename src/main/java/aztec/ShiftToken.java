/*
 * Token holding one fixed code: when the token chain is written out it appends the low bitCount
 * bits of value, and it passes the previous token up to Token.
 */
package aztec;

import com.google.zxing.common.BitArray;

/**
 * Token that appends a fixed value of the given bit count.
 */
public final class ShiftToken extends Token {

    public final short value;
    public final short bitCount;

    public ShiftToken(Token previous, int value, int bitCount) {
        super(previous);
        this.value = (short) value;
        this.bitCount = (short) bitCount;
    }

    @Override
    public void appendTo(BitArray bitArray, byte[] text) {
        bitArray.appendBits(value, bitCount);
    }

    @Override
    public String toString() {
        // Setting a 1 just above the code makes toBinaryString keep its leading zeros, and
        // substring(1) then drops that 1; for example value 5 and bitCount 5 give 37, "100101",
        // then "<00101>".
        int value = this.value & ((1 << bitCount) - 1);
        value |= 1 << bitCount;
        return '<' + Integer.toBinaryString(value | (1 << bitCount)).substring(1) + '>';
    }

}
