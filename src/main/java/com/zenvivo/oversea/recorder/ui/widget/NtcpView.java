/*
 * Shows a recording's upload and recognition state either as a progress bar with a caption or as a
 * status line with an optional icon and a tinted background. onFinishInflate caches the child
 * views, so this view must be inflated from XML that holds those ids before any show method runs.
 * bindRecordInfo is the main entry point: it picks one show method from the record's uploadState,
 * saveConfigStatus and fileStatus. For a finished record it can instead hide itself and put the
 * recognised text into a caller's TextView. Each show method sets the visibility of both layouts,
 * so only one panel is visible at a time.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.Log;

import app.state.RecognitionState;

public class NtcpView extends RelativeLayout {
    public RelativeLayout progressLayout;
    public RelativeLayout statusLayout;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView statusText;
    public ImageView statusIcon;

    public NtcpView(Context context) {
        super(context);
    }

    public NtcpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NtcpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Searches only this view's children, so it must run after they exist, which onFinishInflate
     * ensures.
     */
    public final void initViews() {
        progressLayout = findViewById(R.id.layout_progress);
        statusLayout = findViewById(R.id.layout_status);
        progressBar = findViewById(R.id.pb_progress);
        progressText = findViewById(R.id.tv_progress_text);
        statusText = findViewById(R.id.tv_status_text);
        statusIcon = findViewById(R.id.iv_status_icon);
    }

    /**
     * A null record leaves the current display unchanged. Upload state is checked before file
     * status: states 2, 0, 1, -1 and -2 each return early, so fileStatus is looked at only for
     * state 3 or any other value.
     */
    public void bindRecordInfo(TbRecordInfo tbRecordInfo, TextView textView) {
        if (tbRecordInfo == null) {
            return;
        }
        Log.d("fileId=" + tbRecordInfo.fileId + ",fileStatus=" + tbRecordInfo.fileStatus + ", progress=" + tbRecordInfo.progress + "uploadState =" + tbRecordInfo.uploadState + "saveConfigStatus = " + tbRecordInfo.saveConfigStatus);
        if (tbRecordInfo.uploadState == 2) {
            if (tbRecordInfo.saveConfigStatus == 1) {
                showReadyStatus();
            } else {
                showPendingStatus();
            }
            return;
        }
        if (tbRecordInfo.uploadState == 0) {
            showUploadProgress(0);
            return;
        }
        if (tbRecordInfo.uploadState == 1) {
            // The cast truncates uploadProgress, so 42.9 is shown as 42.
            showUploadProgress((int) tbRecordInfo.uploadProgress);
            return;
        }
        if (tbRecordInfo.uploadState == -1 || tbRecordInfo.uploadState == -2) {
            if (tbRecordInfo.saveConfigStatus == 1) {
                showSavePendingStatus();
            } else {
                showPendingStatus();
            }
            return;
        }
        // State 3 shows the ready status but does not return, so the fileStatus chain below still
        // runs and may replace it.
        if (tbRecordInfo.uploadState == 3) {
            showReadyStatus();
        }
        // fileStatus is compared with RecognitionState ordinals, so reordering that enum's
        // constants changes which branch a stored value reaches.
        if (tbRecordInfo.fileStatus == RecognitionState.ready.ordinal()) {
            showReadyStatus();
        } else if (tbRecordInfo.fileStatus == RecognitionState.dictation.ordinal()) {
            showProcessingProgress(tbRecordInfo.progress);
        } else if (tbRecordInfo.fileStatus == RecognitionState.finish.ordinal()) {
            // The given text view takes this view's place. None of the show methods here set this
            // view back to VISIBLE, so a later bind that should show a status needs the caller to
            // restore its visibility.
            if (textView != null) {
                setVisibility(View.GONE);
                textView.setText(tbRecordInfo.textContent);
                textView.setVisibility(View.VISIBLE);
            } else {
                // With no text view to fill, a finished record shows the failed status with its
                // retry message.
                showFailedStatus();
            }
        } else if (tbRecordInfo.fileStatus == RecognitionState.wait.ordinal()) {
            showProcessingProgress(0);
        } else {
            // Any fileStatus other than the four states checked above falls through to the server
            // error status.
            showErrorStatus();
        }
    }

    public void showFailedStatus() {
        progressLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        statusText.setText(getContext().getString(R.string.dictation_failed_retry));
        statusIcon.setImageResource(R.drawable.icon_failed);
        statusIcon.setVisibility(View.VISIBLE);
        statusText.setTextColor(getResources().getColor(R.color.common_666666));
        statusLayout.setBackgroundResource(R.drawable.bg_ready_state);
    }

    public void showPendingStatus() {
        progressLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        statusText.setText(R.string.ntcp_task_pending);
        statusIcon.setVisibility(View.GONE);
        statusText.setTextColor(getResources().getColor(R.color.common_666666));
        statusLayout.setBackgroundResource(R.drawable.bg_ready_state);
    }

    public void showReadyStatus() {
        progressLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        statusText.setText(R.string.ntcp_ready);
        statusIcon.setVisibility(View.GONE);
        statusText.setTextColor(getResources().getColor(R.color.common_666666));
        statusLayout.setBackgroundResource(R.drawable.bg_ready_state);
    }

    /**
     * Uses the same warning icon, red background and text colour as showErrorStatus; only the
     * message differs.
     */
    public void showSavePendingStatus() {
        progressLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.icon_warning);
        statusIcon.setVisibility(View.VISIBLE);
        statusText.setText(R.string.recorder_save_pending_label);
        statusText.setTextColor(getResources().getColor(R.color.recorder_file_save_pending_text_color));
        statusLayout.setBackgroundResource(R.drawable.bg_ready_red_state);
    }

    /**
     * The caption is fixed and i goes straight to the bar, so its scale depends on the bar's
     * maximum, which comes from the layout or defaults to 100.
     */
    public void showUploadProgress(int i) {
        progressLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        progressText.setText(R.string.ntcp_upload_progress);
        progressBar.setProgress(i);
    }

    public void showErrorStatus() {
        progressLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.icon_warning);
        statusText.setText(R.string.recorder_server_err_label);
        statusText.setTextColor(getResources().getColor(R.color.recorder_file_save_pending_text_color));
        statusLayout.setBackgroundResource(R.drawable.bg_ready_red_state);
    }

    public void showProcessingProgress(int i) {
        progressLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        progressText.setText(R.string.ntcp_processing);
        progressBar.setProgress(i);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
}
