/*
 * Wraps a SeekBar between a left and a right text view, and can block user seeking while showing a
 * tip. bindViews, run from onFinishInflate, finds the three children. It installs a touch listener
 * gated by showTip, and a change listener that forwards each callback to the listener given
 * through setOnSeekBarChangeListener. setText splits one string at the file separator into the two
 * side labels. The other setters forward to the inner SeekBar when it exists.
 */
package com.zenvivo.oversea.recorder.play.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

import app.toast.IdeaToast;

import java.io.File;

public class PlaySeekBar2 extends LinearLayout {
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public SeekBar seekBar;
    public TextView leftText;
    public TextView rightText;

    /**
     * Only the touch listener reads this flag, so a change takes effect on the next touch event.
     */
    public boolean showTip = false;  ///是否显示提示
    /**
     * Toast text for the blocked state; an empty value blocks touches without showing anything.
     */
    public String tipText = "";

    public PlaySeekBar2(Context context) {
        super(context);
    }

    public PlaySeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaySeekBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void bindViews() {
        leftText = (TextView) findViewById(R.id.left_marge);
        rightText = (TextView) findViewById(R.id.right_marge);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every touch event, so one tap with showTip set can show more than one
                // toast, for example on down and on up.
                if (showTip) {
                    if (!TextUtils.isEmpty(tipText)) {
                        IdeaToast.makeToast(getContext(), tipText).show();
                    }
                }
                // Returning true consumes the event, so while showTip is set the SeekBar receives
                // no touches and the thumb cannot be dragged; setProgress from code still works.
                return showTip;
            }
        });
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
        }
    }

    /**
     * Splits on File.separator, which is "/" on Android. For example "01:23/04:56" sets the left
     * label to "01:23" and the right to "04:56". The limit of -1 keeps a trailing empty piece, so
     * "01:23/" clears the right label, and pieces after the second are ignored. Text without a
     * separator is ignored, as are null and empty text.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.contains(File.separator)) {
            String[] split = text.split(File.separator, -1);
            if (leftText != null) {
                leftText.setText(split[0]);
            }

            if (rightText != null) {
                rightText.setText(split[1]);
            }
        }
    }
}
