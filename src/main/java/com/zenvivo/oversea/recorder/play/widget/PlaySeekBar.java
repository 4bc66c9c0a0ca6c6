/*
 * Wraps a SeekBar and a progress label inside a frame, and moves the label sideways so it follows
 * the thumb. After inflation, bindViews finds both children and installs its own change listener.
 * That listener repositions the label and then forwards each callback to the listener stored by
 * setOnSeekBarChangeListener. A touch listener records drag movement in the public touching field,
 * which stays set until the drag ends. The setters forward to the inner SeekBar and do nothing
 * while it is null.
 */
package com.zenvivo.oversea.recorder.play.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

public class PlaySeekBar extends FrameLayout {
    /**
     * Outer listener; it may be set before or after bindViews because the inner listener reads
     * this field on each callback.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public SeekBar seekBar;
    public TextView progressLabel;
    /**
     * Set on the first ACTION_MOVE and cleared only in onStopTrackingTouch, so a tap without
     * movement never sets it.
     */
    public boolean touching = false;  //标记是否处于点击拖动状态

    public PlaySeekBar(Context context) {
        super(context);
    }

    public PlaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Places the label at the same fraction of the free width as progress is of max. Example: max
     * 100, progress 25, seek bar 500 px and label 60 px give 0.25 × 440 = 110 px of left margin.
     * Before layout both widths are 0, so the margin stays 0.
     */
    private void setMarginLeftForTextView(int progress) {
        if (seekBar != null && progressLabel != null) {
            FrameLayout.LayoutParams params;
            params = (FrameLayout.LayoutParams) progressLabel.getLayoutParams();
            int seekWidth = seekBar.getWidth();
            int labelWidth = progressLabel.getWidth();
            float offsetPercent = (float) progress / (float) seekBar.getMax();
            params.leftMargin = (int) (offsetPercent * (seekWidth - labelWidth));
            progressLabel.setLayoutParams(params);
        }
    }

    public void bindViews() {
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        progressLabel = (TextView) findViewById(R.id.progress_label);

        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        touching = true;
                        break;
                }
                // Returning false leaves the event to the SeekBar, so dragging still moves the
                // thumb.
                return false;
            }
        });

        if (seekBar != null && progressLabel != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label moves before the outer listener runs, so that listener sees the
                    // label already in place.
                    setMarginLeftForTextView(progress);
                    if (seekBarListener != null) {
                        seekBarListener.onProgressChanged(seekBar, progress, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (seekBarListener != null) {
                        seekBarListener.onStartTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (seekBarListener != null) {
                        seekBarListener.onStopTrackingTouch(seekBar);
                    }

                    // Cleared after forwarding, so the outer listener can still read touching as
                    // true while it handles the stop.
                    touching = false;
                }
            });
        }
    }

    public int getProgress() {
        if (seekBar != null) {
            return seekBar.getProgress();
        } else {
            return 0;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Only the inner SeekBar is enabled or disabled; super is not called, so this container's own
     * enabled state stays unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    public void setMax(int max) {
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    public void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
            // Repositioning here as well covers a progress equal to the current value, for which
            // the SeekBar fires no change callback.
            setMarginLeftForTextView(progress);
        }
    }

    public void setText(String text) {
        if (progressLabel != null) {
            progressLabel.setText(text);
        }
    }
}
