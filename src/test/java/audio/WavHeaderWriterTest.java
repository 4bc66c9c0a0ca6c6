/*
 * Fills every header field of WavHeaderWriter by hand and reads the 44 bytes back at their fixed
 * offsets as little-endian values. A field written at the wrong place or in the wrong byte order
 * therefore fails. The values describe 16 kHz mono 16-bit PCM.
 */
package audio;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WAV header that recording and lost-recording recovery put before their PCM. */
@RunWith(RobolectricTestRunner.class)
public class WavHeaderWriterTest {

    @Test
    public void headerStatesSizesAndRateLittleEndian() throws Exception {
        WavHeaderWriter w = new WavHeaderWriter();
        // The RIFF size counts everything after its own 8 bytes: the 36 header bytes that remain
        // plus the 64000 data bytes.
        w.chunkSize = 36 + 64000;
        w.subchunk1Size = 16;
        w.audioFormat = 1;
        w.numChannels = 1;
        w.sampleRate = 16000;
        w.bitsPerSample = 16;
        // blockAlign is 1 channel times 16 bits over 8, which is 2, and byteRate is 16000 samples
        // a second times those 2 bytes, which is 32000.
        w.blockAlign = 2;
        w.byteRate = 32000;
        w.dataSize = 64000;

        byte[] h = w.toBytes();
        ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44, h.length);
        assertEquals("RIFF", new String(h, 0, 4, "US-ASCII"));
        assertEquals(36 + 64000, b.getInt(4));
        assertEquals("WAVEfmt ", new String(h, 8, 8, "US-ASCII"));
        assertEquals(16, b.getInt(16));
        assertEquals(1, b.getShort(20));
        assertEquals(1, b.getShort(22));
        assertEquals(16000, b.getInt(24));
        assertEquals(32000, b.getInt(28));
        assertEquals(2, b.getShort(32));
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(h, 36, 4, "US-ASCII"));
        assertEquals(64000, b.getInt(40));
    }
}
