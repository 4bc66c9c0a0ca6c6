/*
 * Shows TranslationBean pairs in language_item_layout rows and tracks one selected row index; the
 * click listener set in the constructor moves that index, then hands the tapped bean to the
 * optional callback.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.TranslationBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Translation language pairs ("from → to"); the selected row shows the tick, and a tap selects the
 * row and reports its pair.
 */
public final class TranslationAdapter extends BaseRecyclerAdapter<TranslationBean, RecyclerView.ViewHolder> {
    private final Function1<TranslationBean, Unit> onSelect;
    /**
     * A row index; a value matching no row, such as -1, leaves every tick hidden.
     */
    private int selectedPosition;

    public TranslationAdapter(Context context, int selectedPosition, Function1<TranslationBean, Unit> onSelect) {
        super(context, R.layout.language_item_layout);
        this.selectedPosition = selectedPosition;
        this.onSelect = onSelect;
        setOnItemClickListener((holder, position, item) -> {
            // The tick moves even when onSelect is null, since the selection is set before the
            // callback check.
            setSelectedPosition(position);
            if (this.onSelect != null) {
                this.onSelect.invoke(item);
            }
        });
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh redraws both the row losing the tick and the row gaining it.
        notifyDataSetChanged();
    }

    @Override
    public void onBindItem(RecordViewHolder holder, int position) {
        TranslationBean bean = getItem(position);
        ((TextView) holder.getView(R.id.tv_language)).setText(bean.getFromLangStr() + " \u2192 " + bean.getToLangStr());
        holder.getView(R.id.iv_selected).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }
}
