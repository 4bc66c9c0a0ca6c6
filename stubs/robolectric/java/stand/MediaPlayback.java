// Stand-in for the media framework's players under Robolectric (test helper). Robolectric's MediaPlayer
// plays only what it is told about. With this installed, a player given a WAV file (by path, or by file
// descriptor through MediaDurations' descriptor mapping) or an http(s) URL serving WAV audio prepares at
// once and plays for the duration the WAV header gives (data size / byte rate), advancing with the
// looper's clock. Any other source is unknown, as on a device without the codec.
package stand;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class MediaPlayback {
    private MediaPlayback() {
    }

    public static void install() {
        MediaDurations.install();
        ShadowMediaPlayer.setMediaInfoProvider(MediaPlayback::mediaInfo);
    }

    public static void uninstall() {
        ShadowMediaPlayer.resetStaticState();
        MediaDurations.uninstall();
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String key = key(source);
        long ms = key.startsWith("http://") || key.startsWith("https://") ? urlDurationMs(key)
                : MediaDurations.wavDurationMs(new File(key));
        return ms < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) ms, 0);
    }

    /** The path or URL a data source stands for (DataSource keeps it in a private field). */
    private static String key(DataSource source) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            return source.toString();
        }
    }

    /** Duration in ms of the WAV audio a URL serves (its first 44 bytes are read); -1 if it serves none. */
    static long urlDurationMs(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                byte[] header = in.readNBytes(44);
                File probe = File.createTempFile("probe", ".wav");
                try {
                    java.nio.file.Files.write(probe.toPath(), header);
                    return MediaDurations.wavDurationMs(probe);
                } finally {
                    probe.delete();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return -1;
        }
    }
}
