/*
 * Shows a swipeable full-screen preview of the image paths passed in, lets the user delete the
 * current one, and returns the remaining list to the caller. imagePaths and pageViews are kept
 * index-aligned: onCreate reads the list, initView inflates one page per path and binds the
 * adapter, and a delete removes the same index from both before the adapter refreshes.
 * Page-counter text changes go through uiHandler messages. Leaving by back, the back icon or
 * deleting the last image always sets result code 2 with the current list.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Screen for previewing and deleting images
public class PicturePreviewActivity extends AppCompatActivity implements
    View.OnClickListener {
    public ViewPager viewPager;

    /**
     * Replaced in onCreate by the list read from the "lstBean" extra.
     */
    public List<String> imagePaths = new ArrayList<>();

    /**
     * Index of the page on screen; onPageSelected keeps it current and a delete removes this
     * index.
     */
    public int selectedIndex = 0; // 初始设置为第一张图片的索引

    /**
     * One inflated page per path, in the same order as imagePaths; the adapter reads its pages and
     * count from here.
     */
    public ArrayList<View> pageViews;

    public int initialIndex = 0; // 初始索引

    public TextView pageCounterText;

    // 在OnCreate方法中接收传递过来的initialIndex值
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.initBar(this);
        setContentView(R.layout.activity_picture_preview);

        // 从Intent中获取传递过来的数据
        Intent intent = getIntent();
        // The caller must supply "lstBean": the size() call two statements below needs a non-null
        // list.
        imagePaths = (List<String>) intent.getSerializableExtra("lstBean");

        // 从传递过来的数据中获取initialIndex
        initialIndex = intent.getIntExtra("finalI", 0);
        selectedIndex = initialIndex; // 更新选中索引为初始索引

        pageCounterText = findViewById(R.id.tv_page_counter);
        // Integer addition happens before the string join, so the counter is 1-based: initialIndex
        // 0 with 3 paths shows "1 / 3".
        pageCounterText.setText(initialIndex + 1 + " / " + imagePaths.size());

        // Runs after imagePaths and initialIndex are set, because loadPageViews and setCurrentItem
        // read them.
        initView();
    }

    public final void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_delete_photo).setOnClickListener(this);
        viewPager = findViewById(R.id.view_pager);

        pageViews = new ArrayList<>();
        // 加载ViewPager中的图片
        loadPageViews();

        // pageViews is filled first because getCount reads its size as soon as the adapter is
        // bound.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                // The counter is 1-based: moving to position 2 shows "3 / n".
                sendPageMessage(1, position + 1);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayout bottomLl = findViewById(R.id.ll_bottom);
        // Pads the bottom bar by the navigation bar height so the delete button sits above that
        // bar.
        if (StatusBarUtil.checkDeviceHasNavigationBar(this)) {
            // 处理有导航栏的情况
            int statusBarHeight = StatusBarUtil.getNavigationBarHeight(this);
            bottomLl.setPadding(0, 0, 0, statusBarHeight);
        } else {
            bottomLl.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // 点击手机上的返回按钮时触发的事件
        returnResultAndFinish();
        // The result is set and finish() is called before the default back handling runs.
        super.onBackPressed();
    }

    // 返回结果并结束Activity
    public final void returnResultAndFinish() {
        // 创建一个 Intent 用于返回结果
        Intent resultIntent = new Intent();
        // The cast compiles for any List; the Intent can only hold it if the runtime object is
        // Serializable, which the list read from the extra is.
        resultIntent.putExtra("lstBean", (Serializable) imagePaths);
        // 设置 resultCode 和 Intent 到 Activity 中
        setResult(2, resultIntent);
        finish();
    }

    // 加载ViewPager中的图片
    public final void loadPageViews() {
        // A null list adds no pages. An empty list also adds none.
        if (imagePaths != null) {
            for (int i = 0; i < imagePaths.size(); i++) {
                View view =
                    LayoutInflater.from(this).inflate(R.layout.item_pager_byebye, null);
                ImageView img = view.findViewById(R.id.iv_pager_bye);
                // Glide loads each image without waiting for it, into its own page's ImageView.
                Glide.with(this).load(imagePaths.get(i)).into(img);
                pageViews.add(view);
            }
        }
    }

    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj is the 1-based page number as an Integer.
                    pageCounterText.setText(((Integer) msg.obj).intValue() + " / " + imagePaths.size());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // 在这里处理返回按钮的点击事件
                returnResultAndFinish();
                break;
            case R.id.btn_delete_photo:
                // 在这里处理删除按钮的点击事件
                // 弹窗提示用户是否确认删除
                showDeleteConfirmDialog(new DeleteConfirmCallback() {
                    @Override
                    public void onConfirmed(boolean isConfirmed) {
                        if (isConfirmed) {
                            LogUtils.d("selectedIndex-->" + selectedIndex);
                            // The path is removed first. An empty list makes the activity return
                            // at once instead of showing an empty pager.
                            imagePaths.remove(selectedIndex);
                            if (imagePaths.isEmpty()) {
                                returnResultAndFinish();
                            } else {
                                // The same index is removed from pageViews to keep both lists
                                // aligned. Example: deleting index 1 of 4 leaves 3, and the
                                // counter shows "2 / 3" for the image that moved into index 1.
                                pageViews.remove(selectedIndex);
                                pagerAdapter.notifyDataSetChanged();
                                sendPageMessage(1, selectedIndex + 1);
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    // 删除对话框确认回调接口
    public interface DeleteConfirmCallback {
        void onConfirmed(boolean isConfirmed);
    }

    // 显示删除确认对话框
    public final void showDeleteConfirmDialog(final DeleteConfirmCallback callback) {
        final Dialog dialog = new Dialog(this, R.style.NoBgDialog);
        View view = View.inflate(this, R.layout.dialog_vip_alert, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The width is a fixed 800 pixels, not a dp value, so the dialog's share of the screen
        // differs between displays.
        window.setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_description = view.findViewById(R.id.tv_description);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView confirm = view.findViewById(R.id.btn_confirm);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.str_delete_image);
        tv_description.setVisibility(View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismiss, so the delete has already happened when
                // the dialog closes.
                callback.onConfirmed(true);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirmed(false);
                dialog.dismiss();
            }
        });
        // 显示对话框
        dialog.show();
    }

    // 绑定页面适配器
    public PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        // Adds the stored page to the pager and returns the same view as its key, which
        // isViewFromObject matches by identity.
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(pageViews.get(position));
            if (position < 0) {
                position = 0;
            } else if (position >= pageViews.size()) {
                position = pageViews.size() - 1;
            }
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // After each notifyDataSetChanged every page is destroyed and rebuilt from pageViews.
            // This stops views from staying at the positions they held before a delete.
            return POSITION_NONE; // 这样每次更新数据都会重绘界面
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Queues the message on the main looper, so the counter updates on a later loop pass rather
     * than inside this call.
     */
    public final void sendPageMessage(int message, Object obj) {
        Message msg = Message.obtain();
        msg.what = message;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }
}
