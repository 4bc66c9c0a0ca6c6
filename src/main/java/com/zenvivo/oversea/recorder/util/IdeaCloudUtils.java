package com.zenvivo.oversea.recorder.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.prefs.RecordListPrefs;
import app.recorder.play.TaskCallback;

import com.zenvivo.oversea.recorder.ui.activity.LoginActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * App helpers: app folders, login page, media file kinds, list sort values, PCM conversion.
 */
public final class IdeaCloudUtils {
    /** Video formats: converted to audio after upload. */
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "3gp", "avi", "flv", "mkv", "mp4", "mov", "mxf", "wmv"));
    private static final Set<String> AUDIO = new HashSet<>(Arrays.asList(
            "mp3", "wav", "m4a", "aac", "amr", "ogg", "flac", "wma", "opus", "ape", "pcm"));
    /** Audio formats the platform player cannot open; they need a converted copy to play. */
    private static final Set<String> NEEDS_CONVERSION = new HashSet<>(Arrays.asList("wma", "ape", "pcm"));
    /** Nicknames: 1 to 20 letters (any script), digits, spaces, '_' or '-'. */
    private static final Pattern NICKNAME = Pattern.compile("^[\\p{L}\\p{N}_\\- ]{1,20}$");
    private static final String[] SORT_PROPS = {"createTime", "fileSize", "fileName", "timeLen"};

    private IdeaCloudUtils() {
    }

    /** The app folder of that name under the app's external files folder, created if missing. */
    public static String getIdeaCloudPath(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void goLoginPage(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isVideoFile(String name) {
        return VIDEO.contains(extension(name));
    }

    public static boolean isAudioFile(String name) {
        return AUDIO.contains(extension(name));
    }

    /** True for the audio and video formats the app can import. */
    public static boolean isFilenameSupported(String name) {
        return isAudioFile(name) || isVideoFile(name);
    }

    public static boolean isNeedChangeAudioFormatPlay(String path) {
        return NEEDS_CONVERSION.contains(extension(path));
    }

    /** The list query's "order" value: desc or asc. */
    public static String getSortRule() {
        return RecordListPrefs.getInstance().getSortRule();
    }

    /** The list query's "prop" value: the record field the list is sorted by. */
    public static String getSortWay(Context context) {
        int way = RecordListPrefs.getInstance().getSortWay();
        return way >= 0 && way < SORT_PROPS.length ? SORT_PROPS[way] : SORT_PROPS[0];
    }

    public static boolean validateString(String text) {
        return text != null && NICKNAME.matcher(text).matches();
    }

    /** The number without trailing zeros: 44.1 gives "44.1", 48.0 gives "48". */
    public static String subZeroAndDot(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** 16-bit PCM samples to little-endian bytes. */
    public static byte[] shortArray2ByteArray(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) (samples[i] & 0xFF);
            bytes[2 * i + 1] = (byte) ((samples[i] >> 8) & 0xFF);
        }
        return bytes;
    }

    /** Little-endian bytes to 16-bit PCM samples; an odd last byte is dropped. */
    public static short[] byteArray2ShortArray(byte[] bytes) {
        short[] samples = new short[bytes.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
        }
        return samples;
    }

    /** Replaces every element equal to old by replacement. */
    public static <T> void replaceAll(List<T> list, T old, T replacement) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(list.get(i), old)) {
                list.set(i, replacement);
            }
        }
    }

    /** Converting to MP3 needs the ffmpeg library, which this build does not have. */
    public static void format2Mp3(String path, TaskCallback callback) {
        if (callback != null) {
            callback.onError("unsupported audio format: " + path);
        }
    }
}
