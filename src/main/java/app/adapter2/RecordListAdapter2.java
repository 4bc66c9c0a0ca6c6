/*
 * Displays recorded files in a list. Each row shows the file name, creation time, duration, up to
 * five keyword chips, and either a text preview or an NtcpView, depending on recognition state.
 * Occurrences of the search keyword given at construction are coloured orange in the file name and
 * in the preview text. Row clicks and ntcp view clicks go to the inherited listener as two
 * separate callbacks, and rows are read from the inherited dataList.
 */
package app.adapter2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListAdapter;
import app.state.RecognitionState;
import com.zenvivo.oversea.recorder.util.StringUtils;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.widget.NtcpView;
import com.zenvivo.oversea.recorder.util.HxUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;

public class RecordListAdapter2 extends RecordListAdapter<RecordListAdapter2.RecordViewHolder> {

    public Context context;
    /**
     * An empty keyword turns highlighting off, and the text is returned unchanged.
     */
    public String keyword;

    public RecordListAdapter2(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;
    }

    private void onRowClicked(RecordViewHolder holder, TbRecordInfo info, int position, View view) {
        if (listener != null) {
            listener.onContentClick(holder.itemView, info, position);
        }
    }

    private void onMoreClicked(TbRecordInfo info, int position, View view) {
        if (listener != null) {
            listener.onItemClick(view, info, position);
        }
    }

    /**
     * Matching is case-insensitive and non-overlapping: each match is coloured and the search
     * resumes at its end. For example, keyword "ab" on "AbcAB" colours characters 0–2 and 3–5. The
     * span end adds the keyword's length to the match index found in the lowercase text.
     */
    public final CharSequence highlightKeyword(String text) {
        if (StringUtils.isEmpty(keyword)) {
            return text;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        String lowerCaseText = text.toLowerCase();
        String lowerCaseKeyword = keyword.toLowerCase();
        int start = lowerCaseText.indexOf(lowerCaseKeyword);
        while (start != -1) {
            int end = start + keyword.length();
            ssb.setSpan(new ForegroundColorSpan(context.getColor(R.color.orange)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerCaseText.indexOf(lowerCaseKeyword, end);
        }
        return ssb;
    }


    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        TbRecordInfo info = dataList.get(position);
        // A null entry is skipped, and none of the row's views are updated for it.
        if (info == null) {
            return;
        }
        holder.fileNameText.setText(highlightKeyword(info.fileName));
        holder.timeText.setText(HxUtils.Companion.formatTime(info.createTime));
        holder.durationText.setText(HxUtils.Companion.formatDuration(info.timeLen));

        String keywords = info.keywords;
        // Chips from an earlier binding are cleared first because holders are reused.
        holder.keywordContainer.removeAllViews();
        if (!TextUtils.isEmpty(keywords)) {
            // All whitespace is removed before splitting, so " a , b,c " yields a, b and c; only
            // the first five are shown, each with an 8-pixel left margin.
            String tmpStr = keywords.replaceAll("\\s+", "");
            String[] keywordsArray = tmpStr.split(",");
            int size = Math.min(keywordsArray.length, 5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 0, 0);
            for (int i = 0; i < size; i++) {
                LogUtils.d(keywordsArray[i]);
                View item = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.record_keyword_item_layout, null, false);
                TextView keyword = item.findViewById(R.id.tv_keyword);
                keyword.setText(keywordsArray[i]);
                holder.keywordContainer.addView(item, params);
            }
        }


        // fileStatus is compared with the ordinal of RecognitionState.finish, so the enum's order
        // must stay in step with the stored status values.
        if (info.fileStatus == RecognitionState.finish.ordinal()) {
            //识别完成状态下的展示
            holder.ntcpView.setVisibility(View.GONE);
            // A finished record with no text hides the preview entirely instead of showing an
            // empty line.
            if (StringUtils.isNotEmpty(info.textContent)) {
                holder.textPreview.setText(highlightKeyword(info.textContent));
                holder.textPreview.setVisibility(View.VISIBLE);
            } else {
                holder.textPreview.setVisibility(View.GONE);

            }
        } else {
            //识别中状态下的ntcpView展示
            holder.textPreview.setVisibility(View.GONE);
            holder.ntcpView.setVisibility(View.VISIBLE);
            // Any status other than finished hides the text preview and hands the record to
            // the ntcp view.
            holder.ntcpView.bindRecordInfo(info, holder.textPreview);
        }

        holder.itemView.setOnClickListener(v -> onRowClicked(holder, info, position, v));
        holder.ntcpView.setTag(String.valueOf(info.recordLID));
        // The ntcp view reports through onItemClick while the row reports through onContentClick, each
        // with the bind-time position.
        holder.ntcpView.setOnClickListener(v -> onMoreClicked(info, position, v));
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context and without attaching to the parent, which
        // leaves RecyclerView to add the row.
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.record_list_item_layout, parent, false));
    }


    @Override
    public int getItemCount() {
        // The count follows dataList directly, so dataList must not be null while the list is
        // shown.
        return dataList.size();
    }

    /**
     * Looks up each row's views once at creation, so each bind reuses the references.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {

        public TextView fileNameText;
        public LinearLayout keywordContainer;
        public TextView textPreview;
        public TextView timeText;
        public TextView durationText;
        public NtcpView ntcpView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            fileNameText = itemView.findViewById(R.id.tv_file_name);
            keywordContainer = itemView.findViewById(R.id.ll_keyword_container);
            textPreview = itemView.findViewById(R.id.tv_text_preview);
            timeText = itemView.findViewById(R.id.tv_time);
            durationText = itemView.findViewById(R.id.tv_time_len);
            ntcpView = itemView.findViewById(R.id.listen_ntcpview);
        }
    }
}
