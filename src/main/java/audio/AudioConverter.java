/*
 * Turns a raw PCM file into a WAV file by reading the input twice. The first pass counts its bytes
 * to size the header, and the second copies the samples after a 44-byte header built by
 * WavHeaderWriter.
 */
package audio;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Audio conversion.
 */
public class AudioConverter {
    public static final String logTag = "a";

    /**
     * Convert pcm to wav.
     */
    public static void convertPcmToWav(String pcmPath, String wavPath) throws Exception {
        convertPcmToWavWithListener(pcmPath, wavPath, null);
    }

    /**
     * Convert pcm to wav.
     */
    public static void convertPcmToWavWithListener(String pcmPath, String wavPath, ConvertCallback callback) throws Exception {
        int m;

        FileInputStream fi = new FileInputStream(pcmPath);
        FileOutputStream fo = new FileOutputStream(wavPath);
        // One buffer of about 1 MB serves both passes; the first pass only adds up the byte
        // counts.
        byte[] buffer = new byte[1024 * 1000];
        int size = fi.read(buffer);
        int totalSize = 0;
        while (size != -1) {
            totalSize += size;
            size = fi.read(buffer);
        }
        fi.close();
        Log.d(logTag, "convertAudioFiles: PCMSize = " + totalSize);

        WavHeaderWriter rh = new WavHeaderWriter();
        // The header assumes 16 kHz mono 16-bit PCM, so blockAlign = 1 * 16 / 8 = 2 and byteRate =
        // 16000 * 2 = 32000. chunkSize is 36 plus the data size, e.g. 64000 PCM bytes give 64036.
        rh.chunkSize = 36 + totalSize;
        rh.subchunk1Size = 16;
        rh.bitsPerSample = 16;
        rh.numChannels = 1;
        rh.audioFormat = 1;
        rh.sampleRate = 16000;
        rh.blockAlign = (short) (rh.numChannels * rh.bitsPerSample / 8);
        rh.byteRate = rh.sampleRate * rh.blockAlign;
        rh.dataSize = totalSize;
        byte[] h = rh.toBytes();
        Log.d(logTag, "convertAudioFiles: h.length = " + h.length);
        fo.write(h, 0, h.length);
        // The input is reopened so reading starts from the beginning again, because the first
        // stream was consumed and closed.
        fi = new FileInputStream(pcmPath);
        m = fi.read(buffer);

        while (m != -1) {
            fo.write(buffer, 0, m);
            m = fi.read(buffer);
        }
        // The callback gets the finished WAV file after every byte is written and before the
        // streams are closed.
        if (callback != null) {
            callback.complete(new File(wavPath));
        }
        fi.close();
        fo.close();

        com.zenvivo.oversea.recorder.util.Log.d(logTag + ",convertAudioFiles. success. src=" + pcmPath + ", target=" + wavPath);
    }

    public interface ConvertCallback {
        void complete(File convertedFile);
    }
}
