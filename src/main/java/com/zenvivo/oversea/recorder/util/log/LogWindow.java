/*
 * Shows captured log entries in overlay windows drawn over other apps: a draggable floating
 * button, and a list window that the button opens and removes. Entries collect in the static
 * logList. The filter buttons rebuild showList from it in place, and the adapter renders showList
 * directly. showDebugView has to run first, because the list window and its listeners are created
 * only from the button's click. The static flags isShowWindow and isLogOpen record which windows
 * are up, and adapter is shared, so each instance works on the same lists.
 */
package com.zenvivo.oversea.recorder.util.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LogWindow implements View.OnClickListener {

    /**
     * Case-sensitive substring match against both tag and message. Every entry needs a non-null
     * tag and msg, or contains throws.
     */
    private List<LogEn> parseList(String tag) {

        List<LogEn> data = new ArrayList<>();
        for (LogEn en : logList) {
            if (en.tag.contains(tag) || en.msg.contains(tag)) {
                data.add(en);
            }
        }
        return data;
    }

    /**
     * Exact match on the entry's style, one of the TYPE_* constants.
     */
    private List<LogEn> parseList(int style) {
        List<LogEn> data = new ArrayList<>();
        for (LogEn en : logList) {
            if (en.style == style) {
                data.add(en);
            }
        }
        return data;
    }


    /**
     * These listeners are attached only in showLogWindow after adapter is created, so adapter is
     * set here. showList is emptied and refilled in place because the adapter holds that same list
     * object.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        showList.clear();
        if (viewId == R.id.btn_info) {
            showList.addAll(parseList(TYPE_INFO));
        } else if (viewId == R.id.btn_error) {
            showList.addAll(parseList(TYPE_ERROR));
        } else if (viewId == R.id.btn_debug) {
            showList.addAll(parseList(TYPE_DEBUG));
        } else if (viewId == R.id.btn_verbose) {
            showList.addAll(parseList(TYPE_VERBOSE));
        } else if (viewId == R.id.btn_net) {
            showList.addAll(parseList(TYPE_NET));
        } else if (viewId == R.id.btn_all) {
            showList.addAll(logList);
        } else if (viewId == R.id.btn_tag) {
            // The tag text is read at click time, so changing the field has no effect until the
            // tag button is pressed again.
            String tag = edTagView.getText().toString();
            showList.addAll(parseList(tag));
        }

        // Without this the ListView keeps drawing the old rows even though showList already
        // changed.
        adapter.notifyDataSetChanged();
    }

    private View contentView;

    /**
     * Tracks whether the list window is up. The floating button flips it, and the minimise and
     * close actions reset it.
     */
    public static boolean isShowWindow = false;
    private WindowManager windowManager;
    /**
     * Floating button layout; replaced with a fresh object in showDebugView.
     */
    private WindowManager.LayoutParams paramsFloatView;
    private WindowManager.LayoutParams paramsListView;
    private View floatDraftView;
    private EditText edTagView;
    private Context context;

    public static final int TYPE_INFO = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_DEBUG = 2;
    public static final int TYPE_VERBOSE = 3;
    /**
     * Stored in LogEn.style; the filter buttons and the row colour switch key on these values.
     */
    public static final int TYPE_NET = 4;

    public static class LogEn {

        public int style;
        public String tag;
        public String msg;
        public String time;

        public LogEn(int style, String tag, String msg, String time) {
            this.style = style;
            this.tag = tag;
            this.msg = msg;
            this.time = time;
        }
    }

    /**
     * Every captured entry, kept until Clear or Close. It is static, so all LogWindow instances
     * see the same entries.
     */
    public static List<LogEn> logList = new ArrayList<>();
    /**
     * The filtered subset currently shown. It must be changed in place, never reassigned, since
     * the adapter keeps a reference to it.
     */
    public static List<LogEn> showList = new ArrayList<>();

    /**
     * Set true when the floating button is shown and false when Close removes both windows.
     */
    public static boolean isLogOpen = false;

    /**
     * Only prepares the window manager and inflates and measures the floating button; nothing is
     * added to the screen until showDebugView.
     */
    public LogWindow(Context context) {
        //获取WindowManager
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        paramsFloatView = new WindowManager.LayoutParams();
        paramsListView = new WindowManager.LayoutParams();
        floatDraftView = LayoutInflater.from(context).inflate(R.layout.log_float_button, null);
        floatDraftView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.context = context;
    }

    /**
     * Builds a new list window on every call, with a new view, params and adapter, and starts
     * unfiltered with all entries.
     */
    private void showLogWindow() {
        showList.clear();
        contentView = LayoutInflater.from(context).inflate(R.layout.log_window, null);
        paramsListView = new WindowManager.LayoutParams();

        // An application overlay type needs the draw-over-other-apps permission on Android 8 and
        // later, otherwise addView fails.
        paramsListView.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Touches outside the window reach whatever is behind it, and FLAG_NOT_FOCUSABLE is not
        // set, so the tag field can still take keyboard input.
        paramsListView.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        paramsListView.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Multiplying before the integer division keeps precision: a 2400 px screen gives 2400*2/3
        // = 1600 px.
        paramsListView.height = DisplayUtil.screenHeight(context) * 2 / 3;
        paramsListView.gravity = Gravity.BOTTOM;
        paramsListView.x = 0;
        paramsListView.y = 0;
        //添加日志列表窗口
        windowManager.addView(contentView, paramsListView);

        // showList was cleared at the top of this method, so it now holds exactly the current
        // logList.
        showList.addAll(logList);
        ListView listView = contentView.findViewById(R.id.lv_view);
        adapter = new LogAdapter(showList);
        listView.setOnItemClickListener(null);
        listView.setAdapter(adapter);
        edTagView = contentView.findViewById(R.id.ed_tag);

        contentView.findViewById(R.id.btn_info).setOnClickListener(this);
        contentView.findViewById(R.id.btn_error).setOnClickListener(this);
        contentView.findViewById(R.id.btn_debug).setOnClickListener(this);
        contentView.findViewById(R.id.btn_verbose).setOnClickListener(this);
        contentView.findViewById(R.id.btn_net).setOnClickListener(this);
        contentView.findViewById(R.id.btn_all).setOnClickListener(this);
        contentView.findViewById(R.id.btn_tag).setOnClickListener(this);


        // Minimise removes only the list; the floating button stays, and because isShowWindow is
        // false its next click rebuilds the window.
        contentView.findViewById(R.id.tv_mini).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowWindow = false;
                windowManager.removeView(contentView);
            }
        });

        // Close removes both windows and drops all entries; showDebugView must run again to get
        // the button back.
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowWindow = false;
                windowManager.removeView(floatDraftView);
                windowManager.removeView(contentView);
                isLogOpen = false;
                logList.clear();
            }
        });

        // Clears both lists but leaves the window open and empty.
        contentView.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logList.clear();
                showList.clear();
                adapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Wraps the given list without copying it, so changes to that list appear after
     * notifyDataSetChanged.
     */
    public class LogAdapter extends BaseAdapter {

        private List<LogEn> mLogList;

        public LogAdapter(List<LogEn> logList) {
            this.mLogList = logList;
        }

        @Override
        public int getCount() {
            return mLogList.size();
        }

        @Override
        public LogEn getItem(int position) {
            return mLogList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the ListView supplies one and inflates a row only when it is
         * null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_log, null);
            }
            TextView content = convertView.findViewById(R.id.tv_content);
            LogEn baseLog = getItem(position);
            // Green is also kept for any style outside the TYPE_* constants.
            int color = Color.GREEN;
            switch (baseLog.style) {
                case TYPE_ERROR:
                    color = Color.RED;
                    break;
                case TYPE_INFO:
                    color = Color.GREEN;
                    break;
                case TYPE_VERBOSE:
                    color = Color.WHITE;
                    break;
                case TYPE_DEBUG:
                    color = Color.YELLOW;
                    break;
                case TYPE_NET:
                    color = context.getResources().getColor(R.color.colorAccent);
                    break;
                default:
                    break;
            }
            content.setTextColor(color);
            // For example time 12:00:01, tag Net and message ok render as "[12:00:01][Net]" on one
            // line and "ok" below it.
            content.setText("[" + baseLog.time + "]" + "[" + baseLog.tag + "]" + "\n" + baseLog.msg);

            return convertView;
        }
    }

    /**
     * Static, and replaced each time showLogWindow runs.
     */
    private static LogAdapter adapter;

    /**
     * Touch point inside the button at ACTION_DOWN, used so the button keeps the same grabbed
     * point under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float lastX;
    private float lastY;
    /**
     * Screen position at ACTION_DOWN, compared with later moves to detect a drag.
     */
    private float mDownRawX;
    private float mDownRawY;
    /**
     * True once a move passes the touch slop; it turns the release into a cancel so no click
     * fires.
     */
    private boolean mDragged;

    /**
     * Adds the 40 dp floating button near the top-left, 300 px from the top, and wires dragging
     * plus the click that toggles the list window.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showDebugView() {
        isLogOpen = true;
        paramsFloatView = new WindowManager.LayoutParams();
        paramsFloatView.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        paramsFloatView.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        paramsFloatView.width = DisplayUtil.dip2px(context, 40);
        paramsFloatView.height = DisplayUtil.dip2px(context, 40);
        // With TOP|LEFT gravity, x and y are measured from the screen's top-left corner, which the
        // drag code relies on.
        paramsFloatView.gravity = Gravity.TOP | Gravity.LEFT;
        paramsFloatView.format = PixelFormat.TRANSLUCENT;
        paramsFloatView.x = 0;
        paramsFloatView.y = 300;

        floatDraftView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are screen-relative, unlike getX/getY, which are relative to the
                // button.
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //获取相对View的坐标，即以此View左上角为原点
                    mTouchStartX = event.getX();
                    mTouchStartY = event.getY();
                    mDownRawX = lastX;
                    mDownRawY = lastY;
                    mDragged = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                    // For example, with a slop of 16 px, a finger that moves 20 px horizontally
                    // marks the gesture as a drag.
                    if (Math.abs(lastX - mDownRawX) > slop || Math.abs(lastY - mDownRawY) > slop) {
                        mDragged = true;
                    }
                    // Subtracting the in-view touch point keeps the grabbed spot under the finger:
                    // raw 200,500 with a touch at 10,12 moves the button to 190,488.
                    paramsFloatView.x = (int) (lastX - mTouchStartX);
                    paramsFloatView.y = (int) (lastY - mTouchStartY);
                    windowManager.updateViewLayout(floatDraftView, paramsFloatView);
                } else if (event.getAction() == MotionEvent.ACTION_UP && mDragged) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                // Returning false leaves the event to the view, so the click listener below still
                // runs unless the touch was a drag, whose release is passed on as a cancel.
                return false;
            }
        });
        //添加悬浮按钮
        windowManager.addView(floatDraftView, paramsFloatView);
        // Toggles the list window: it removes it if shown, otherwise builds a new one.
        // isShowWindow is flipped only after the window is added or removed.
        floatDraftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contentView is null until the first showLogWindow, so the flag alone is not
                // enough here.
                if (isShowWindow && contentView != null) {
                    windowManager.removeView(contentView);
                } else {
                    showLogWindow();
                }
                isShowWindow = !isShowWindow;
            }
        });
    }
}
