/*
 * Feeds the same bytes to the app's HighLevelEncoder and to zxing's and compares the bit strings
 * they produce, so any difference in the chosen modes, shifts or lengths fails. The text cases mix
 * letters, digits, punctuation pairs and line breaks. The byte cases force binary shift runs of
 * chosen lengths.
 */
package aztec;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The app's Aztec text encoder (with its State/Token search) picks the same bits as zxing's. */
public class HighLevelEncoderTest {

    private static void assertSameAsZxing(byte[] text) {
        String expected = new com.google.zxing.aztec.encoder.HighLevelEncoder(text).encode().toString();
        assertEquals(expected, new HighLevelEncoder(text).encode().toString());
    }

    @Test
    public void modesShiftsAndPunctuationPairsMatchZxing() {
        assertSameAsZxing("A. b.".getBytes(StandardCharsets.ISO_8859_1));
        assertSameAsZxing("Lorem ipsum, 12:34\r\n@home!".getBytes(StandardCharsets.ISO_8859_1));
        assertSameAsZxing("3.14, 2.71. ok".getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void binaryShiftRunsOfEveryLengthMatchZxing() {
        // The lengths sit on both sides of 31 and of 62, so runs are checked at those boundaries
        // as well as at short and long lengths.
        for (int length : new int[] {1, 31, 32, 62, 63, 100}) {
            byte[] text = new byte[length + 2];
            text[0] = 'A';
            for (int i = 1; i <= length; i++) {
                // Bytes from 0x80 up belong to no text mode, so only a binary shift can carry
                // them. The 'A' and 'z' around them make the encoder leave text and enter it
                // again.
                text[i] = (byte) (0x80 + i % 100);
            }
            text[length + 1] = 'z';
            assertSameAsZxing(text);
        }
    }
}
