/*
 * Gson type token for parsing the replacement AudioMark list in coverCacheMarks.
 */
package app.playback;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.oversea.recorder.entity.AudioMark;

import java.util.List;

public final class MarkListType extends TypeToken<List<? extends AudioMark>> {}
