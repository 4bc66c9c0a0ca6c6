/*
 * Builds the 44-byte little-endian RIFF/WAVE header from public fields the caller fills in;
 * toBytes writes the tags and numbers in header order.
 */
package audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WavHeaderWriter {

    public int chunkSize;

    public char[] fmtTag = new char[]{'f', 'm', 't', ' '};
    public int subchunk1Size;
    public short audioFormat;
    public short numChannels;
    public int sampleRate;
    public int byteRate;
    public short blockAlign;
    public final char[] riffTag = new char[]{'R', 'I', 'F', 'F'};
    public char[] waveTag = new char[]{'W', 'A', 'V', 'E'};
    public char[] dataTag = new char[]{'d', 'a', 't', 'a'};
    public short bitsPerSample;

    public int dataSize;

    public WavHeaderWriter() {}

    /**
     * Writes only the low byte of each char, so tags must be ASCII.
     */
    public final void writeChars(ByteArrayOutputStream bos, char[] id) {
        for (int i = 0; i < id.length; i++) {
            bos.write(id[i]);
        }
    }

    /**
     * Writes little-endian. Each shift pair isolates one byte through the arithmetic right shift,
     * and the cast drops the sign bits; e.g. 16000 (0x3E80) is written as 80 3E 00 00.
     */
    public final void writeInt(ByteArrayOutputStream bos, int value) throws IOException {
        byte[] buffer = new byte[4];
        buffer[3] = (byte) (value >> 24);
        buffer[2] = (byte) ((value << 8) >> 24);
        buffer[1] = (byte) ((value << 16) >> 24);
        buffer[0] = (byte) ((value << 24) >> 24);
        bos.write(buffer);
    }

    /**
     * Writes the low 16 bits little-endian; short fields are widened to int on the way in, and any
     * higher bits are ignored.
     */
    public final void writeShort(ByteArrayOutputStream bos, int s) throws IOException {
        byte[] buffer = new byte[2];
        buffer[1] = (byte) ((s << 16) >> 24);
        buffer[0] = (byte) ((s << 24) >> 24);
        bos.write(buffer);
    }

    /**
     * The order of writes here sets the byte layout: four 4-byte tags, five ints and four shorts
     * make 16 + 20 + 8 = 44 bytes.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeChars(bos, riffTag);
        writeInt(bos, chunkSize);
        writeChars(bos, waveTag);
        writeChars(bos, fmtTag);
        writeInt(bos, subchunk1Size);
        writeShort(bos, audioFormat);
        writeShort(bos, numChannels);
        writeInt(bos, sampleRate);
        writeInt(bos, byteRate);
        writeShort(bos, blockAlign);
        writeShort(bos, bitsPerSample);
        writeChars(bos, dataTag);
        writeInt(bos, dataSize);
        bos.flush();
        byte[] r = bos.toByteArray();
        bos.close();
        return r;

    }

}
