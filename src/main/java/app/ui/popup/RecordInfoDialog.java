/*
 * A popup that shows a recording's name, size, duration, format, sample rate, and creation and
 * update times. showInfo fills the text views through bindInfo and then shows the window. The
 * views come from initViews, so binding needs that to have run first.
 */
package app.ui.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.DisplayUtil;
import com.zenvivo.oversea.recorder.util.FileUtils;
import com.zenvivo.oversea.recorder.util.HxUtils;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;

import app.account2.BasePopupWindow;

public class RecordInfoDialog extends BasePopupWindow {
    private TextView closeButton;
    private TextView nameView;
    private TextView sizeView;
    private TextView durationView;
    private TextView formatView;
    private TextView sampleRateView;
    private TextView createTimeView;
    private TextView updateTimeView;

    public RecordInfoDialog(@NonNull Context context, @NonNull View view) {
        super(context, view);
    }

    @Override
    public int getContentHeight() {
        // Nine rows of 48 dp: if 48 dp converts to 96 px, the height is 864 px.
        return DisplayUtil.dip2px(context, 48.0F) * 9;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_record_info_layout;
    }

    @Override
    public void initViews() {
        closeButton = contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        nameView = contentView.findViewById(R.id.tv_info_name);
        sizeView = contentView.findViewById(R.id.tv_info_size);
        durationView = contentView.findViewById(R.id.tv_info_duration);
        formatView = contentView.findViewById(R.id.tv_info_format);
        sampleRateView = contentView.findViewById(R.id.tv_info_sample_rate);
        createTimeView = contentView.findViewById(R.id.tv_info_create_time);
        updateTimeView = contentView.findViewById(R.id.tv_info_update_time);

        // The content view is set after every view lookup, so all fields are ready before the
        // window takes the view.
        setContentView(contentView);
    }

    /**
     * Needs initViews to have run first, or the view fields are null. The passed info is changed
     * in place when its format is empty.
     */
    public final void bindInfo(TbRecordInfo info) {
        nameView.setText(info.fileName);
        sizeView.setText(FileUtils.formatFileSize(info.fileSize));
        durationView.setText(HxUtils.Companion.formatDuration(info.timeLen));
        // An empty or null format is filled in from the file path and written back to info, so
        // later readers see the same value.
        if (TextUtils.isEmpty(info.format)) {
            String filePath = info.filePath;
            if (!TextUtils.isEmpty(filePath) && filePath.lastIndexOf(".") >= 0) {
                // The substring starts at the last dot, so "a/b.mp3" gives ".mp3" including the
                // dot, while the fallback below has none.
                info.format = filePath.substring(filePath.lastIndexOf("."));
            } else {
                // Used when the format is empty and the path is empty or has no dot.
                info.format = "wav";
            }
        }
        formatView.setText(info.format);
        // Converts Hz to kHz before formatting: 44100 gives 44.1 and 16000 gives 16.0, then the
        // text gets a "K" suffix.
        double k = info.sampleRate / 1000.0;
        sampleRateView.setText(IdeaCloudUtils.subZeroAndDot(k) + "K");
        createTimeView.setText(HxUtils.Companion.formatTime(info.createTime));
        updateTimeView.setText(HxUtils.Companion.formatTime(info.updateTime));
        // Called after every text is set, so the popup is set up with the filled content.
        setupPopup();
    }

    /**
     * Binding comes first so the window opens with the data already in place.
     */
    public void showInfo(TbRecordInfo info) {
        bindInfo(info);
        super.show2();
    }
}
