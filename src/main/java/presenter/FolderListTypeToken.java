/*
 * Carries the generic FolderInfo list type that Gson needs to parse stored folder JSON.
 */
package presenter;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.FolderInfo;

import java.util.List;

public final class FolderListTypeToken extends TypeToken<List<? extends FolderInfo>>
{
}
