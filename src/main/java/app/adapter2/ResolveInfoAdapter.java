/*
 * Shows each resolved activity entry as an icon and a label. The label configured in a
 * string-array resource is preferred, with the entry's own title as the fallback.
 */
package app.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.ResolveInfoEntity;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * 显示APP activity 名称的adapter
 */
public final class ResolveInfoAdapter extends BaseRecyclerAdapter<ResolveInfoEntity, RecyclerView.ViewHolder> {

    public ResolveInfoAdapter(Context context) {
        super(context, R.layout.layout_activity_item);
    }

    @Override // app.account2.BaseRecyclerAdapter
    public void onBindItem(RecordViewHolder holder, int position) {
        ((ImageView) holder.getView().findViewById(R.id.iv_activity_icon)).setImageDrawable(getItems().get(position).getIcon());
        // The entry id is the lookup key. An empty result means no label is configured, so the
        // title is shown instead.
        String name = findCustomLabel(getItems().get(position).getId());
        String title = TextUtils.isEmpty(name) ? getItems().get(position).getTitle().toString() : name;
        ((TextView) holder.getView().findViewById(R.id.iv_activity_label)).setText(title);
    }

    public final String findCustomLabel(String name) {
        // Each array entry is split on ":" and matches only if it has exactly two parts and a
        // non-empty first part equal to name; the first match wins. For example, "k:Label" yields
        // "Label" for "k", while "k:a:b" is skipped. The array is read again on every call.
        String[] resolveLists = getContext().getResources().getStringArray(R.array.sort_custom_activity_list);
        for (String str : resolveLists) {
            List resolve = StringsKt.split(str, new String[]{":"}, false, 0);
            if (resolve.size() == 2 && !TextUtils.isEmpty((CharSequence) resolve.get(0)) && ((String) resolve.get(0)).equals(name)) {
                return (String) resolve.get(1);
            }
        }
        return "";
    }
}
