/*
 * Checks the app's channel codecs byte for byte against Flutter's standard message format, and by
 * round trips through encode and decode. Encoders hand back a buffer positioned after the written
 * data, so each test flips it, or copies it through bytes, before reading. Hand-built inputs go
 * through wire as direct buffers that are ready to read. The cases cover the method-call layout
 * with alignment padding, the Java types that decoding yields, the wide size forms, success and
 * error envelopes with their corruption errors, and the JSON and string codecs.
 */
package app.flutter.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The channel codecs against Flutter's standard binary format, as the Dart side reads and writes it. */
public class StandardCodecTest {

    /**
     * Copies the written bytes without moving the caller's buffer: the duplicate is flipped, so
     * its limit becomes the write position. For example, a buffer written up to position 12 gives
     * a 12-byte array.
     */
    private static byte[] bytes(ByteBuffer written) {
        ByteBuffer b = written.duplicate();
        b.flip();
        byte[] out = new byte[b.remaining()];
        b.get(out);
        return out;
    }

    /**
     * Wraps the bytes as a direct buffer with position 0 and the limit at the array length, which
     * is the state a decoder reads from.
     */
    private static ByteBuffer wire(byte[] b) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(b.length);
        buffer.put(b);
        buffer.flip();
        return buffer;
    }

    @Test
    public void methodCallIsNameThenArgumentsInTheStandardLayout() {
        // A LinkedHashMap keeps insertion order, so "time" is written before "speed" and the
        // expected bytes can be fixed.
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("time", 5000);
        args.put("speed", 1.5);
        byte[] encoded = bytes(StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("seekBack", args)));

        // Offsets traced: the name takes bytes 0 to 9, the map header 10 and 11, and the "time"
        // entry 12 to 22. The "speed" key with the double's type byte takes 23 to 30, so one pad
        // byte brings the double to offset 32, a multiple of 8. The int 5000 is 0x1388, stored low
        // byte first.
        byte[] expected = {
                7, 8, 's', 'e', 'e', 'k', 'B', 'a', 'c', 'k',      // string "seekBack"
                13, 2,                                             // map of 2
                7, 4, 't', 'i', 'm', 'e', 3, (byte) 0x88, 0x13, 0, 0, // "time" -> int 5000
                7, 5, 's', 'p', 'e', 'e', 'd', 6,                  // "speed" -> double, then
                0,                                                 // padding to offset 32
                0, 0, 0, 0, 0, 0, (byte) 0xf8, 0x3f};              // 1.5
        assertArrayEquals(expected, encoded);
    }

    @Test
    public void decodedValuesHaveTheTypesTheHandlersTestFor() {
        // The timestamp is a long literal above Integer.MAX_VALUE, so it goes out with the 64-bit
        // type and comes back as a Long, while 7 is boxed as an Integer and comes back as one.
        long timestamp = 1_700_000_000_123L;
        Map<String, Object> args = new HashMap<>();
        args.put("fileId", "f1");
        args.put("recordLId", 7);
        args.put("updateTime", timestamp);
        args.put("speed", 2.0);
        args.put("noiseStatus", true);
        args.put("data", new ArrayList<>(Arrays.asList(1, "x", null)));
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("m", args));
        // Flips to read position 0 with the limit at the written length before decoding.
        message.flip();

        MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
        assertEquals("m", call.method);
        // Maps decode as HashMap and lists as ArrayList, and code receiving the arguments may test
        // for those exact classes.
        assertTrue(call.arguments instanceof HashMap);
        HashMap<?, ?> decoded = (HashMap<?, ?>) call.arguments;
        assertEquals(Integer.valueOf(7), decoded.get("recordLId"));
        assertEquals(Long.valueOf(timestamp), decoded.get("updateTime"));
        assertEquals(Double.valueOf(2.0), decoded.get("speed"));
        assertEquals(Boolean.TRUE, decoded.get("noiseStatus"));
        assertTrue(decoded.get("data") instanceof ArrayList);
        // The null inside the list survives the round trip as a null element.
        assertEquals(Arrays.asList(1, "x", null), decoded.get("data"));
        // argument looks the key up in the decoded argument map, so it gives the same Integer as
        // the direct get.
        assertEquals(Integer.valueOf(7), call.argument("recordLId"));
    }

    @Test
    public void longStringsAndArraysUseTheWideSizeForms() {
        // 300 characters is too many for the single size byte. The size therefore takes the 254
        // marker and two little-endian bytes, 0x2C then 0x01, giving 304 bytes in all with the
        // type byte and the text.
        char[] text = new char[300];
        Arrays.fill(text, 'a');
        byte[] encoded = bytes(StandardMessageCodec.INSTANCE.encodeMessage(new String(text)));
        assertEquals(7, encoded[0]);
        assertEquals((byte) 254, encoded[1]);
        assertEquals(300, (encoded[2] & 0xff) | (encoded[3] & 0xff) << 8);
        assertEquals(4 + 300, encoded.length);

        // an int[] is aligned to 4 after its size: type 9, size 2, 2 pad bytes, then the values
        byte[] ints = bytes(StandardMessageCodec.INSTANCE.encodeMessage(new int[] {1, -1}));
        assertArrayEquals(new byte[] {9, 2, 0, 0, 1, 0, 0, 0, -1, -1, -1, -1}, ints);
        // The decoder skips the same two pad bytes and gives back an int[] rather than a list.
        assertArrayEquals(new int[] {1, -1}, (int[]) StandardMessageCodec.INSTANCE.decodeMessage(wire(ints)));

        assertEquals(new String(text), StandardMessageCodec.INSTANCE.decodeMessage(wire(encoded)));
    }

    @Test
    public void envelopesCarryResultsAndErrors() {
        // A success envelope decodes straight to its value.
        ByteBuffer ok = StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(Arrays.asList("a", 1));
        ok.flip();
        assertEquals(Arrays.asList("a", 1), StandardMethodCodec.INSTANCE.decodeEnvelope(ok));

        // An error envelope carries a code, a message and details, and decodeEnvelope raises them
        // as a FlutterException instead of returning a value.
        ByteBuffer error = StandardMethodCodec.INSTANCE.encodeErrorEnvelope("bad", "went wrong", 3);
        error.flip();
        try {
            StandardMethodCodec.INSTANCE.decodeEnvelope(error);
            fail();
        } catch (FlutterException e) {
            assertEquals("bad", e.code);
            assertEquals("went wrong", e.getMessage());
            assertEquals(3, e.details);
        }

        try {
            // The success flag 0 and the int 1 read fine, but the trailing 9 is left unread, so
            // the envelope is rejected.
            StandardMethodCodec.INSTANCE.decodeEnvelope(wire(new byte[] {0, 3, 1, 0, 0, 0, 9}));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Envelope corrupted", e.getMessage());
        }
        try {
            // An int sits where the method name belongs, followed by a null argument, and a name
            // that is not a String makes the call corrupted.
            StandardMethodCodec.INSTANCE.decodeMethodCall(wire(new byte[] {3, 1, 0, 0, 0, 0}));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Method call corrupted", e.getMessage());
        }
        // A null message encodes to no buffer at all.
        assertNull(StandardMessageCodec.INSTANCE.encodeMessage(null));
    }

    @Test
    public void jsonCodecQuotesStringsAndNormalizesCollections() {
        Map<String, Object> m = new HashMap<>();
        m.put("list", Arrays.asList(1, "two"));
        ByteBuffer encoded = JsonMessageCodec.INSTANCE.encodeMessage(m);
        encoded.flip();
        // The JSON bytes are read back as plain text through StringCodec to check the exact form:
        // the list keeps its order and strings are quoted.
        assertEquals("{\"list\":[1,\"two\"]}", StringCodec.INSTANCE.decodeMessage(encoded.duplicate()));
        ByteBuffer quoted = JsonMessageCodec.INSTANCE.encodeMessage("hi");
        quoted.flip();
        // A top-level string is encoded as a quoted JSON value and decoded back to the bare
        // string.
        assertEquals("hi", JsonMessageCodec.INSTANCE.decodeMessage(quoted));
        try {
            // Two values with nothing joining them are not one JSON document, so decoding fails.
            JsonMessageCodec.INSTANCE.decodeMessage(wire(new byte[] {'1', ' ', '2'}));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Invalid JSON", e.getMessage());
        }
    }
}
