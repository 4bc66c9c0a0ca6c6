/*
 * Binds language entries to rows of a recycler list, showing each entry's language name and
 * marking selected entries. Selection is read from each item's own flag, so several rows can look
 * selected at once if several items carry it. The base adapter supplies the items, context and row
 * layout.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;
import androidx.core.content.ContextCompat;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.LanguageData;

import java.util.List;

public final class LanguageAdapter extends BaseRecyclerAdapter<LanguageData, RecyclerView.ViewHolder> {
    public LanguageAdapter(List<LanguageData> mData, Context context) {
        super(mData, context, R.layout.language_item_layout);
    }

    @Override
    public void onBindItem(RecordViewHolder holder, int position) {
        ((TextView) holder.getItemView().findViewById(R.id.tv_language)).setText(getItems().get(position).getLanguage());
        // Both branches set the text colour and the icon visibility, so a recycled row that showed
        // a selected item is reset when it shows an unselected one.
        if (getItems().get(position).isSelected()) {
            ((TextView) holder.getItemView().findViewById(R.id.tv_language)).setTextColor(ContextCompat.getColor(getContext(), R.color.light_white));
            ((ImageView) holder.getItemView().findViewById(R.id.iv_selected)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) holder.getItemView().findViewById(R.id.tv_language)).setTextColor(ContextCompat.getColor(getContext(), R.color.light_dark));
            ((ImageView) holder.getItemView().findViewById(R.id.iv_selected)).setVisibility(View.GONE);
        }
    }
}
