/*
 * Shows a transcript as a list of timed parts and highlights the part that contains the current
 * playback time. setJsonText parses a JSON array of HighPart into parts and rebuilds the rows.
 * Each setTimeStamp call goes through highlightAt, which checks the current and next part before
 * falling back to binarySearchHighlight. highlightIndex then rebinds only the rows whose highlight
 * changed, and bindPartText tints the whole active part and colours its text up to the last word
 * reached. Text selection on a row pauses following, and sticky EventBus SizeEvents change the
 * font size.
 */
package com.zenvivo.oversea.recorder.play.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseEvent;

import app.toast.IdeaToast;

import app.dialog2.DividerItemDecoration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.HighPart;
import com.zenvivo.oversea.recorder.entity.HighText;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.play.widget.select_text.SelectableTextView;
import com.zenvivo.oversea.recorder.ui.widget.ScrollLayoutManager;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.UmAgentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import recorder.CountEvent;
import recorder.ProgressEvent;
import recorder.SizeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HighLightView extends LinearLayout {
    /**
     * Receives taps, drags and non-immersive long presses, plus the screen position of the
     * highlighted row.
     */
    public SelectionListener listener;
    public RecyclerView recyclerView;
    public ScrollLayoutManager layoutManager;
    public PartAdapter adapter;
    /**
     * ARGB colour for words already reached in the active part; backgroundColor tints the whole
     * active part.
     */
    public int foregroundColor = 0xFF1876FF;
    public int backgroundColor = 0xFFD1E4FF;
    public float fontSize;
    /**
     * The row that currently carries the highlight; highlightAt starts its search here, and
     * setJsonText resets it to 0.
     */
    public int currentIndex = 0;
    public BackgroundColorSpan highlightSpan;
    public ForegroundColorSpan foregroundSpan;
    /**
     * The search in highlightAt needs these parts in ascending time order.
     */
    public List<HighPart> parts = new ArrayList<>();
    /**
     * Null until resetText first runs; getText substitutes an empty builder.
     */
    public StringBuilder textBuffer;
    public int timeStamp = 0;  //-1 代表不高亮
    /**
     * Turned off while the user selects text, so the highlight stops moving; onDismissed turns it
     * back on.
     */
    public boolean followPlayback = true;
    /**
     * Down time of the last accepted ACTION_UP; a tap that starts within 500 ms of it is ignored.
     */
    public long lastTouchTime = 0;
    /**
     * Y of the last ACTION_DOWN, so a move of more than 5 px counts as a drag.
     */
    public float touchStartY = 0;
    public boolean isImmersive = false; //是否进入沉浸模式
    public boolean userScrolling = false;
    public TbRecordInfo recordInfo;

    public HighLightView(Context context) {
        super(context);
    }

    public HighLightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sticky, so the most recent SizeEvent arrives as soon as this view registers, even if it was
     * posted earlier. Only events with width 1 are applied, and height is passed to setFontSize as
     * the level.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBus(BaseEvent obj) {
        if (obj instanceof SizeEvent) {
            SizeEvent sizeEvent = (SizeEvent) obj;
            if (sizeEvent.width == 1) {
                setFontSize(sizeEvent.height);
            }
        }
    }

    public StringBuilder getText() {
        // Returns a new empty builder before setJsonText has run, so callers never get null.
        return textBuffer != null ? textBuffer : new StringBuilder();
    }

    @Override
    public void onDetachedFromWindow() {
        // Balances the register call in onFinishInflate or onAttachedToWindow.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach and re-attach. The adapter check means onFinishInflate
        // has already run, and isRegistered avoids a second registration, which EventBus rejects
        // with an exception.
        if (adapter != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Default size in pixels until a SizeEvent arrives; bindPartText applies it with
        // COMPLEX_UNIT_PX.
        fontSize = getResources().getDimensionPixelSize(R.dimen.common_dp_14);
        // One span of each kind is created here and shared by every bind.
        highlightSpan = new BackgroundColorSpan(backgroundColor);
        foregroundSpan = new ForegroundColorSpan(foregroundColor);
        recyclerView = findViewById(R.id.list);

        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new PartAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0, getResources().getDimensionPixelSize(R.dimen.common_dp_10), 0));
        EventBus.getDefault().register(this);
    }

    public final void binarySearchHighlight(int startIndex, int endIndex, int playerTimeStamp) {
        // An empty range means no part contains the time, so the highlight stays where it is.
        if (startIndex > endIndex) {
            return;
        }
        // Adding half the span to the start, rather than computing (start + end) / 2, keeps the
        // sum from overflowing int.
        int mid = (endIndex - startIndex) / 2 + startIndex;
        // highlightAt can pass parts.size() as endIndex, so mid may land one past the last part;
        // the current row is then just refreshed.
        if (mid >= parts.size()) {
            highlightIndex(currentIndex);
            return;
        }

        int compareResult = comparePartPosition(mid, playerTimeStamp);
        // A time before this part narrows the search to the lower half; a time after it narrows to
        // the upper half.
        if (compareResult == -1) {
            endIndex = mid - 1;
        } else if (compareResult == 1) {
            startIndex = mid + 1;
        } else {
            highlightIndex(mid);
            return;
        }
        binarySearchHighlight(startIndex, endIndex, playerTimeStamp);
    }

    /**
     * Returns -1 when the time is before the part's minimum, 1 when it is after the maximum, and 0
     * when it is inside; both bounds are inclusive.
     */
    public final int comparePartPosition(int index, int playerTimeStamp) {
        HighPart part = parts.get(index);
        if (playerTimeStamp < part.getPartMinPosition()) {
            return -1;
        }
        if (playerTimeStamp > part.getPartMaxPosition()) {
            return 1;
        }
        return 0;
    }

    public void setJsonText(String textData) {
        Log.i("highLight", "json = " + textData);
        // Gson takes the list type from the anonymous TypeToken subclass, because
        // List<HighPart>.class cannot be written.
        parts = new Gson().fromJson(textData, new TypeToken<List<HighPart>>() {
        }.getType());
        Log.i("highLight", "mHighPartList is null ?  = " + (parts != null));
        // Starting from row 0 stops the next highlightAt from using an index from the previous
        // list.
        currentIndex = 0;
        // Rebuilds the text buffer and rebinds every row for the new parts.
        adapter.resetText();
    }


    public void disableFollow() {
        // Turning following off first makes setTimeStamp take its clearing branch.
        followPlayback = false;
        setTimeStamp(-1);
    }

    public final void highlightAt(int playerTimeStamp) {
        // An empty parts list has no row to highlight.
        if (currentIndex >= parts.size()) return;
        int startIndex = 0;
        int endIndex = parts.size();
        // Playback usually stays in the same part or moves to the next one, so these two are
        // checked before any search.
        int result = comparePartPosition(currentIndex, playerTimeStamp);
        if (result == 0) {
            highlightIndex(currentIndex);
        } else {
            if (result == 1) {
                // The search now covers only the parts after the current one, from currentIndex +
                // 1 to parts.size().
                startIndex = currentIndex + 1;
                if (startIndex != parts.size()) {
                    result = comparePartPosition(startIndex, playerTimeStamp);
                    if (result == 0) {
                        Log.i("HighLightView", "后置位高亮---" + startIndex);
                        highlightIndex(startIndex);
                        return;
                    }
                }

            } else {
                // The time is earlier than the current part, so the search runs from 0 to
                // currentIndex - 1; with currentIndex 0, endIndex stays parts.size() and the whole
                // list is searched.
                if (currentIndex != 0) {
                    endIndex = currentIndex - 1;
                }
            }

            // Example: five parts, currentIndex 1, time inside part 3. Parts 1 and 2 both compare
            // as 1, so the search runs on 2..5; mid is 3, which compares as 0 and becomes the
            // highlight.
            binarySearchHighlight(startIndex, endIndex, playerTimeStamp);
        }
    }

    public void setTimeStamp(int timeStamp) {
        if (followPlayback) {
            this.timeStamp = timeStamp;
            highlightAt(timeStamp);
        } else {
            // Only the first call after following stops clears the row; later calls return here.
            if (this.timeStamp == -1) return;
            this.timeStamp = -1;
            // Rebinding with timeStamp -1 draws the row without spans.
            adapter.notifyItemChanged(currentIndex);
        }
    }

    public final void highlightIndex(int index) {
        // The old row is rebound without a payload, which takes the full bind path and drops its
        // spans.
        if (index != currentIndex) {
            adapter.notifyItemChanged(currentIndex);
            currentIndex = index;
        }
        // The Integer payload makes the payload bind redraw only the new row's text, leaving its
        // listeners as they are.
        adapter.notifyItemChanged(currentIndex, currentIndex);
    }

    public class PartAdapter extends RecyclerView.Adapter<PartViewHolder> {
        public PartViewHolder cachedHolder;

        @Override
        public void onBindViewHolder(PartViewHolder holder, int position) {
            // Captured by the listeners below, so each row's operations use its own part's start
            // time.
            HighPart part = parts.get(position);
            bindPartText(holder, position);

            // The listeners are set again on every full bind, so a recycled holder does not act on
            // the row it showed before.
            holder.textView.setSelectionListener(new SelectableTextView.SelectionListener() {
                @Override
                public void onStarted() {
                    // Starting a selection stops following and clears the highlight, so rows do
                    // not change while the selection is open.
                    if (followPlayback) {
                        disableFollow();
                        userScrolling = true;
                    }

                }

                @Override
                public void onDismissed() {
                    // Following resumes, but the highlight only returns with the next setTimeStamp
                    // call.
                    followPlayback = true;
                    userScrolling = false;
                }

                @Override
                public void onOperation(String content, int operationType) {
                    if (operationType == R.id.copy_struct_outlineView) {
                        if (recordInfo != null) {
                            // Logs an analytics event with the file id and name when a record is
                            // set.
                            UmAgentUtils.onEventMap(getContext(), "wengao_fuzhi", recordInfo.fileId, recordInfo.fileName);
                        }
                        if (!TextUtils.isEmpty(content)) {
                            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("zxText", content));
                            IdeaToast.makeWarningToast(getContext(), "选择内容已复制").show();
                        }
                        return;
                    } else if (operationType == R.id.fromWhereToPlay_struct_outlineView) {
                        if (recordInfo != null) {
                            UmAgentUtils.onEventMap(getContext(), "wengao_congzhebofang", recordInfo.fileId, recordInfo.fileName);
                        }
                        // Rebinds every row, then posts a ProgressEvent carrying this part's start
                        // time.
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new ProgressEvent(part.getPartMinPosition()));
                        return;
                    } else if (operationType == R.id.share_struct_outlineView) {
                        // Share posts a CountEvent carrying this part's start time.
                        EventBus.getDefault().post(new CountEvent(part.getPartMinPosition()));
                    }
                }
            });

            holder.textView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // In immersive mode a long press starts text selection; otherwise it goes to
                    // the listener. Returning false leaves the event unconsumed.
                    if (isImmersive) {
                        holder.textView.startSelection();
                    } else {
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }
                    return false;
                }
            });

            holder.textView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Outside immersive mode, a move of more than 5 px from the down point reports
                    // a selection change; this test runs before the DOWN and UP checks.
                    if (listener != null && !isImmersive && event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - touchStartY) > 5) {
                        listener.onSelectionChanged();
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchStartY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A tap that starts within 500 ms of the last accepted one is dropped
                        // without updating lastTouchTime. Example: down at 1000 and up at 1200 is
                        // accepted and reported, while a down at 1300 is only 300 ms later and is
                        // dropped.
                        if ((event.getDownTime() - lastTouchTime) < 500) {
                            return false;
                        }
                        lastTouchTime = event.getDownTime();
                        // Only presses shorter than 500 ms count as taps.
                        if (listener != null && event.getEventTime() - event.getDownTime() < 500) {
                            listener.onSelectionChanged();
                        }
                    }
                    // The touch is never consumed, so SelectableTextView still handles it.
                    return false;
                }
            });
        }

        @Override
        public void onBindViewHolder(PartViewHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full rebind, listeners included.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                // Any other payload, including a negative integer, leaves the row untouched.
                if (payloads.get(0) instanceof Integer && (int) payloads.get(0) > -1) {
                    bindPartText(holder, position);
                }
            }
        }

        @Override
        public PartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (cachedHolder == null) {
                cachedHolder = new PartViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_high_light, null, true));
            }
            // Inflated without a parent, so the layout params on the item's root in the XML are
            // not applied.
            return new PartViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_high_light, null));
        }

        public void resetText() {
            // The buffer is rebuilt from every part's text, one line per row.
            textBuffer = new StringBuilder();
            for (HighPart part : parts) {
                if (!TextUtils.isEmpty(part.spkName)) {
                    // Speaker names are followed by a full-width colon, the same prefix that
                    // bindPartText shows.
                    textBuffer.append(part.spkName).append("：");
                }
                for (HighText item : part.data) {
                    textBuffer.append(item.text);
                }
                textBuffer.append("\n");
            }
            // A full rebind, so every row also picks up the current fontSize.
            notifyDataSetChanged();
        }

        public final void bindPartText(PartViewHolder holder, int position) {
            HighPart part = parts.get(position);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(part.spkName)) {
                builder.append(part.spkName).append("：");
            }
            // Ends as the end offset of the last item whose bg is at or before timeStamp; 0 means
            // no item has been reached yet.
            int highLightEndIndex = 0;
            for (HighText item : part.data) {
                builder.append(item.text);
                // Example: speaker A gives the prefix "A：" (length 2). With items "Hi" (bg 0) and
                // " there" (bg 800) at timeStamp 500, highLightEndIndex ends at 4, so "A：Hi" gets
                // the text colour.
                if (item.bg <= timeStamp) {
                    highLightEndIndex = builder.length();
                }
            }

            // These bounds are strict while comparePartPosition treats them as inclusive, so at
            // exactly a part's first or last time the row is selected but drawn without spans.
            if (timeStamp != -1 && part.getPartMinPosition() < timeStamp && part.getPartMaxPosition() > timeStamp) {
                builder.setSpan(highlightSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(foregroundSpan, 0, highLightEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                int[] location = new int[2];
                // The row's screen coordinates are passed to onItemLocated.
                holder.itemView.getLocationOnScreen(location);

                if (listener != null) {
                    listener.onItemLocated(location);
                }
            }


            // Set on every bind so that a font change reaches each row when it is rebound.
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            holder.textView.setText(builder);
        }

        @Override
        public int getItemCount() {
            return parts.size();
        }
    }

    public class PartViewHolder extends RecyclerView.ViewHolder {
        public SelectableTextView textView;

        public PartViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.content);
        }
    }

    public void setFontSize(int level) {
        // Levels 0 to 3 map to the 12, 14, 16 and 18 sp dimensions; any other level keeps the
        // current size but still rebuilds the rows.
        switch (level) {
            case 0:
                fontSize = getResources().getDimensionPixelSize(R.dimen.common_sp_12);
                break;
            case 1:
                fontSize = getResources().getDimensionPixelSize(R.dimen.common_sp_14);
                break;
            case 2:
                fontSize = getResources().getDimensionPixelSize(R.dimen.common_sp_16);
                break;
            case 3:
                fontSize = getResources().getDimensionPixelSize(R.dimen.common_sp_18);
                break;
        }
        adapter.resetText();
    }

    public void setImmersive(boolean isImmersive) {
        // Changes how long presses and drags on rows are handled, starting with their next event.
        this.isImmersive = isImmersive;
    }

    /**
     * onSelectionChanged fires on short taps, drags and non-immersive long presses; onItemLocated
     * receives the highlighted row's screen position.
     */
    public interface SelectionListener {
        void onSelectionChanged();

        void onItemLocated(int[] position);
    }
}
