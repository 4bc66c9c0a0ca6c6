// Stand-in for the media framework's duration probe under Robolectric (stubs/robolectric: on the test
// class path, for tests and the start). Robolectric's MediaMetadataRetriever knows only what it is told;
// with this installed, a file opened through a file descriptor is looked up by its path, and a WAV file
// reports the duration its header gives (data size / byte rate). Other files report nothing, as before.
// Finding the path of a descriptor reads its number, which the surefire argLine opens
// (--add-opens java.base/java.io).
package stand;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class MediaDurations {
    private MediaDurations() {
    }

    public static void install() {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String path = pathOf(fd);
            if (path == null) {
                return fd + ":" + offset;
            }
            long ms = wavDurationMs(new File(path));
            if (ms >= 0) {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                        String.valueOf(ms));
            }
            return path;
        });
    }

    public static void uninstall() {
        DataSource.reset();
    }

    /** Duration in ms from a WAV header (the "data" chunk size over the byte rate); -1 if not a WAV. */
    public static long wavDurationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[44];
            if (in.read(header) < 44 || header[0] != 'R' || header[1] != 'I' || header[8] != 'W') {
                return -1;
            }
            long byteRate = le32(header, 28);
            long dataSize = le32(header, 40);
            return byteRate <= 0 ? -1 : dataSize * 1000 / byteRate;
        } catch (IOException e) {
            return -1;
        }
    }

    private static long le32(byte[] b, int at) {
        return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
    }

    private static String pathOf(FileDescriptor fd) {
        try {
            Field field = FileDescriptor.class.getDeclaredField("fd");
            field.setAccessible(true);
            Path link = Paths.get("/proc/self/fd/" + field.getInt(fd));
            return Files.readSymbolicLink(link).toString();
        } catch (ReflectiveOperationException | RuntimeException | IOException e) {
            return null;
        }
    }
}
