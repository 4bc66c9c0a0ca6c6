/*
 * Lists crash records with a date on each row and lets one row at a time open to show the crash
 * text. That text is read from the record's file the first time it is needed and is then kept on
 * the record. The click handler in CrashViewHolder updates two shared positions, expandedPosition
 * and selectedPosition, and asks for rebinds. bind then derives each row's open or closed look
 * from those two fields alone, and a row is open only when both equal its position.
 */
package app.adapter2;

import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.CrashInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class CrashInfoAdapter extends RecyclerView.Adapter<CrashInfoAdapter.CrashViewHolder> {
    /**
     * Read by position on every bind; cause text loaded from a file is written back into these
     * records.
     */
    public final List<CrashInfo> crashes;
    /**
     * Both positions start at -1, so no row is open until the first tap.
     */
    public int expandedPosition = -1; // 当前展开的项
    public int selectedPosition = -1; // 当前选中的项

    // 构造函数
    public CrashInfoAdapter(List<CrashInfo> crashes) {
        this.crashes = crashes;
    }

    // ViewHolder类
    public class CrashViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView dateTextView;
        public ImageView expandIcon;
        public TextView crashCauseTextView;

        // 构造函数
        public CrashViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.log_item_container);
            this.dateTextView = itemView.findViewById(R.id.tv_crash_date);
            this.expandIcon = itemView.findViewById(R.id.iv_arrow);
            this.crashCauseTextView = itemView.findViewById(R.id.tv_crash_cause);

            // 设置点击监听器
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更新选中项的状态
                    notifyItemChanged(expandedPosition);
                    // When the tapped row is already the expanded one, it gets only the single
                    // notify above, and its open state is flipped here using selectedPosition.
                    if (expandedPosition != getAdapterPosition()) {
                        expandedPosition = getAdapterPosition();
                        selectedPosition = expandedPosition;
                        notifyItemChanged(expandedPosition);
                    } else {
                        selectedPosition = selectedPosition == expandedPosition ? -1 : expandedPosition;
                    }
                    // 开始延迟动画
                    TransitionManager.beginDelayedTransition(CrashViewHolder.this.container);
                }
            });
        }

        // 绑定数据到视图
        public void bind(int position, CrashInfo crash) {
            this.dateTextView.setText(crash.time);
            // A row opens only if it is the tapped one and is recorded as open.
            final boolean isExpanded = position == expandedPosition && CrashInfoAdapter.this.selectedPosition == expandedPosition;

            if (isExpanded) {
                this.crashCauseTextView.setVisibility(View.VISIBLE);
                // The cause is stored on the record, so its file is read once per record. A read
                // that yields an empty string leaves the cause empty, and the file is read again
                // on the next open.
                if (TextUtils.isEmpty(crash.cause)) {
                    crash.cause = readCrashCause(crash.file);
                }
                this.crashCauseTextView.setText(crash.cause);
                this.expandIcon.setImageResource(R.drawable.ic_arrow_up);
                // Keeps this row recorded as open; the next tap on it collapses it.
                selectedPosition = expandedPosition;
            } else {
                this.crashCauseTextView.setVisibility(View.GONE);
                this.expandIcon.setImageResource(R.drawable.ic_arrow_down);
                // The click handler clears the record when the tapped row collapses, so it can
                // open again.
                if (position == expandedPosition && selectedPosition == expandedPosition) {
                    selectedPosition = -1;
                }
            }
        }

        /**
         * Reads the whole file line by line and ends every line with "\n", so a two-line file
         * yields "a\nb\n". Any exception is printed, and whatever was read before it is returned,
         * possibly an empty string. The reader is closed whenever it was opened.
         */
        public final String readCrashCause(File file) {
            StringBuilder content = new StringBuilder();
            BufferedReader reader = null;
            try {
                String line;
                reader = new BufferedReader(new FileReader(file));

                while ((line = reader.readLine()) != null) {
                    content.append(line).append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return content.toString();
        }
    }

    // 创建ViewHolder
    @Override
    public CrashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_crash_item, parent, false);
        return new CrashViewHolder(view);
    }

    // 绑定ViewHolder
    @Override
    public void onBindViewHolder(CrashViewHolder holder, int position) {
        holder.bind(position, crashes.get(position));
    }

    // 获取项目数量
    @Override
    public int getItemCount() {
        return crashes.size();
    }
}
