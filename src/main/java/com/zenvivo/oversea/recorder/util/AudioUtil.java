/*
 * Trims a WAV file in place to a millisecond range. It reads the duration with MediaPlayer and
 * maps milliseconds proportionally to byte offsets in the data after a 44-byte header. It then
 * writes the header, with its two size fields rewritten, plus the selected bytes to targetFile,
 * and renames that file over sourceFile.
 */
package com.zenvivo.oversea.recorder.util;

import android.media.MediaPlayer;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Locale;

public final class AudioUtil {

    public static final AudioUtil INSTANCE;


    /**
     * The case-insensitive check uses the default locale; only the extension is tested, not the
     * file contents.
     */
    private final boolean isWavFile(String fileName) {
        String lowerName = fileName.toLowerCase(Locale.getDefault());
        Intrinsics.checkNotNullExpressionValue(lowerName, "this as java.lang.String).toLowerCase(locale)");
        return StringsKt.endsWith(lowerName, ".wav", false);
    }

    /**
     * prepare runs synchronously and the player is always released. Any failure returns 0, which
     * makes cutAndReplace return false at the range check, because startTime >= 0.
     */
    private final int getWavDuration(File wavFile) {
        int result;
        try {
            MediaPlayer player = new MediaPlayer();
            int duration;
            try {
                player.setDataSource(wavFile.getPath());
                player.prepare();
                duration = player.getDuration();
            } finally {
                player.release();
            }
            result = duration;
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }

        return result;
    }

    /**
     * Keeps only startTime..endTime (ms) of a WAV file and replaces sourceFile with it. targetFile
     * is a scratch path that is renamed over sourceFile. Both names must end in ".wav". Returns
     * false for a bad range, an IOException or a failed rename.
     */
    public final boolean cutAndReplace(String sourceFile, String targetFile, int startTime, int endTime) {
        Intrinsics.checkNotNullParameter(sourceFile, "sourceFile");
        Intrinsics.checkNotNullParameter(targetFile, "targetFile");
        boolean result;
        try {
            if (!this.isWavFile(sourceFile) || !this.isWavFile(targetFile)) {
                return false;
            }

            File sFile = new File(sourceFile);
            if (!sFile.exists()) {
                return false;
            }

            int duration = this.getWavDuration(sFile);
            // Requires 0 <= startTime < endTime; for example, 500..500 is rejected.
            if (startTime < 0 || endTime <= 0 || startTime >= endTime) {
                return false;
            }

            // endTime may equal the duration, but startTime must be strictly before it.
            if (startTime >= duration || endTime > duration) {
                return false;
            }

            // size of the WAV header
            byte skipLen = 44;
            boolean renamed = false;
            FileInputStream fis = new FileInputStream(sFile);

            try {
                long range = sFile.length() - (long) skipLen;
                // The division happens first, so bytes per millisecond are floored. For example, a
                // 88,244-byte file of 1000 ms gives range 88,200 and 88 bytes/ms; cutting 250..750
                // yields length 88 * 500 = 44,000 and startPos 22,000.
                int length = (int) (range / (long) duration * (long) (endTime - startTime));
                int startPos = (int) (range / (long) duration * (long) startTime);
                byte[] headBuffer = new byte[skipLen];
                fis.read(headBuffer);
                // In the canonical header, offset 4 holds the RIFF size, which is the data length
                // plus the 36 header bytes that follow that field; with length 44,000 it is
                // 44,036.
                byte[] byteTotalSize = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) ((long) length + (long) 36)).array();
                // Offset 40 holds the data chunk size, which equals the number of copied sample
                // bytes.
                byte[] byteDataSize = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) ((long) length + (long) 0)).array();

                // Writes the little-endian values into header bytes 4..7 and 40..43; the other
                // header fields are kept from the source.
                for (int i = 0; i < 4; ++i) {
                    headBuffer[i + 4] = byteTotalSize[i];
                    headBuffer[i + 40] = byteDataSize[i];
                }

                File file = new File(targetFile);
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(headBuffer);
                    FileChannel inChannel = fis.getChannel();
                    long position = (long) startPos + (long) skipLen;
                    inChannel.position(position);
                    long transferStart = (long) startPos + (long) skipLen;
                    long transferLength = (long) length;
                    // Copies length bytes starting just after the header plus startPos, for
                    // example from offset 22,044, and appends them after the header in the target.
                    inChannel.transferTo(transferStart, transferLength, fos.getChannel());
                } finally {
                    fos.close();
                }

                // The trimmed file is renamed onto the source path, which replaces the source.
                File oriFile = new File(sourceFile);
                // renameTo reports failure with false instead of throwing, so that case is checked
                // below.
                renamed = file.renameTo(oriFile);
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(fis, error);
                }
            }
            CloseableKt.closeFinally(fis, null);
            if (!renamed) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        result = true;
        return result;
    }

    private AudioUtil() {
    }

    static {
        AudioUtil util = new AudioUtil();
        INSTANCE = util;
    }
}
