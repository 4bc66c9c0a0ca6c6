/*
 * A feedback screen: the user picks a top-level and a second-level category, enters a title and
 * body, attaches up to six pictures and submits. Category data is fetched in initData and parsed
 * in the response callback into primaryTypes and childTypes. A main-looper handler message (code
 * 4) then makes the radio buttons get built on the UI thread. Picture paths in
 * selectedPicturePaths grow from the picker result (request code 0), are replaced by the preview
 * result (result code 2), and are mirrored into six image slots. Submission validates the input,
 * blocks re-entry with isSubmitting, and reports through handler codes 3 (toast) and 5 (finish).
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.bean.FeedbackTypeBean;
import com.zenvivo.oversea.recorder.ui.view.LineWrapRadioGroup;
import com.zenvivo.oversea.recorder.util.FileUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.RequestUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.ToastManager;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;

import app.account2.UserManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    public LineWrapRadioGroup primaryTypeGroup;
    public LineWrapRadioGroup secondaryTypeGroup;
    public EditText titleEdit;
    public EditText contentEdit;
    public FrameLayout titleBarLayout;
    public LinearLayout firstImageRow;
    public LinearLayout secondImageRow;
    /**
     * Six fixed image slots in the order added in initView; slot i shows
     * selectedPicturePaths.get(i), and that index is what a tap passes to the preview screen.
     */
    public List<ImageView> pictureViews = new ArrayList<>();
    /**
     * Read once in initView from UserManager and sent with the feedback request.
     */
    public String userId = "";
    /**
     * 存储一级类型的对象
     **/
    public List<FeedbackTypeBean> primaryTypes = new ArrayList<>();
    /**
     * 存储二级类型的对象，key是一级类型的Id  对应的list为当前二级类型的值
     **/
    public Map<Integer, List<FeedbackTypeBean>> childTypes = new HashMap<>();


    /**
     * Ordered picture paths chosen so far; the add-button guard and the picker's maxCount keep it
     * at six or fewer, which refreshPictureViews relies on when indexing pictureViews.
     */
    public List<String> selectedPicturePaths = new ArrayList<>();
    //一级类型的Id
    public int selectedTypeId = 0;
    //二级类型的子ID
    public int selectedSubTypeId = 0;
    /**
     * Set just before addFeedback is called and cleared in both of its callbacks; while true, a
     * second submit tap only shows the wait toast.
     */
    public boolean isSubmitting = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        // titleBarLayout is assigned in initView, so this call depends on initView having run
        // first.
        StatusBarUtil.adapterTitleBar(this, titleBarLayout);
        loadFeedbackTypes();
    }

    @Override
    public void initView() {
        super.initView();

        // Read once at view creation, so the id sent on submit is the one current when the screen
        // opened.
        userId = UserManager.Companion.getInstance().getUserId();
        primaryTypeGroup = findViewById(R.id.type_group);
        secondaryTypeGroup = findViewById(R.id.type_group2);
        titleEdit = findViewById(R.id.title);
        contentEdit = findViewById(R.id.content);
        titleBarLayout = findViewById(R.id.title_bar_layout);
        firstImageRow = findViewById(R.id.first_line);
        secondImageRow = findViewById(R.id.second_line);
        ImageView imageView1 = findViewById(R.id.image1);
        ImageView imageView2 = findViewById(R.id.image2);
        ImageView imageView3 = findViewById(R.id.image3);
        ImageView imageView4 = findViewById(R.id.image4);
        ImageView imageView5 = findViewById(R.id.image5);
        ImageView imageView6 = findViewById(R.id.image6);
        // Insertion order fixes each slot's index for both the click listeners and
        // refreshPictureViews.
        pictureViews.add(imageView1);
        pictureViews.add(imageView2);
        pictureViews.add(imageView3);
        pictureViews.add(imageView4);
        pictureViews.add(imageView5);
        pictureViews.add(imageView6);
        // Must come after the six adds, because it loops over pictureViews to attach listeners.
        bindPictureClickListeners();
        findViewById(R.id.upload_voice_btn).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);


    }

    /**
     * Bound to the main looper so the request callbacks can reach the views through
     * sendHandlerMessage: 3 shows msg.obj as a toast, 4 builds the category buttons, 5 closes the
     * screen, and any other code is ignored.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: {
                    // A null or non-String obj shows nothing.
                    if (msg.obj instanceof String) {
                        ToastManager.showDefineToast(getBaseContext(), (String) msg.obj);
                    }
                    break;
                }
                case 4: {
                    renderFeedbackTypes();
                    break;
                }
                case 5: {
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Expects a JSON array of objects with level, name and id, plus parentId when level is not 0.
     * For example, {level:0,id:7} and {level:1,id:12,parentId:7} give primaryTypes=[7] and
     * childTypes={7:[12]}. Entries are appended, not replacing earlier ones.
     */
    public final void loadFeedbackTypes() {
        RequestUtils.getInstance().getQuestionCategory(new RequestUtils.ResponseListener() {
            @Override
            public void getResult(String result) {
                LogUtils.d("result--> " + result);
                JSONObject jsonObj = null;
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        jsonObj = array.getJSONObject(i);
                        int level = jsonObj.getInt("level");
                        String name = jsonObj.getString("name");
                        int id = jsonObj.getInt("id");
                        if (level == 0) {
                            FeedbackTypeBean bean = new FeedbackTypeBean(level, name, id);
                            primaryTypes.add(bean);
                        } else {
                            int parentId = jsonObj.getInt("parentId");
                            FeedbackTypeBean bean = new FeedbackTypeBean(level, name, id, parentId);
                            List<FeedbackTypeBean> lst = new ArrayList<>();
                            // Reuses the existing list for this parent so siblings collect
                            // together; put stores the new list the first time a parent appears.
                            if (childTypes.containsKey(parentId)) {
                                lst = childTypes.get(parentId);
                            }
                            lst.add(bean);
                            childTypes.put(parentId, lst);
                        }
                    }
                    // Sent only after the whole array parses; a JSONException midway sends
                    // nothing, but entries parsed before the failure stay in the lists.
                    sendHandlerMessage(4, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getError(int errno, String error) {
                // Server error text goes to the toast path.
                sendHandlerMessage(3, error);
            }
        });
    }

    /**
     * Builds the primary buttons, then shows the first type's children. childTypes.get returns
     * null for a type with no children, and renderSecondaryTypes treats that as an empty list.
     */
    public final void renderFeedbackTypes() {
        renderPrimaryTypes(primaryTypes);
        if (primaryTypes != null && primaryTypes.size() > 0) {
            // Repeats the selection renderPrimaryTypes already made for index 0, keeping
            // selectedTypeId and the shown children consistent.
            int id = primaryTypes.get(0).getId();
            selectedTypeId = id;
            renderSecondaryTypes(childTypes.get(id));
        }
    }

    public final void renderPrimaryTypes(List<FeedbackTypeBean> primaryTypes) {
        primaryTypeGroup.removeAllViews();
        for (int i = 0; i < primaryTypes.size(); i++) {
            FeedbackTypeBean type = primaryTypes.get(i);
            RadioButton button = new RadioButton(this);

            // Sized from the secondary group's width
            ViewGroup.MarginLayoutParams params = new RadioGroup.LayoutParams(secondaryTypeGroup.getWidth() / 3 * 9 / 10, 100);
            // Integer math splits the group width into three columns: a width of 900 gives buttons
            // 900/3*9/10 = 270 wide and margins 900/3/20 = 15 each side, so a row holds 3*(270+30)
            // = 900. If the width is still 0, both values are 0.
            int margin = secondaryTypeGroup.getWidth() / 3 / 20;
            params.setMargins(margin, 15, margin, 15);
            button.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.bg_feedback_type_radio));
            // A drawable with no bitmap removes the radio circle, so only the background drawable
            // shows the checked state.
            button.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            button.setText(type.getName());
            button.setGravity(Gravity.CENTER);
            button.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black_223041));
            button.setTextSize(14);
            // The view id is the list index, not the category id; the category id is captured by
            // the click listener below.
            button.setId(i);
            // The first type starts checked and selected, so selectedTypeId is non-zero whenever
            // any type exists; selectedSubTypeId stays 0 until a child is tapped.
            if (i == 0) {
                button.setChecked(true);
                selectedTypeId = type.getId();
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-tapping the current type keeps the sub-selection. Switching types resets
                    // selectedSubTypeId to 0, so submit requires a child of the new type.
                    // primaryTypes here is the method parameter.
                    if (selectedTypeId != type.getId()) {
                        selectedSubTypeId = 0;
                        selectedTypeId = type.getId();
                        if (primaryTypes != null && primaryTypes.size() > 0) {
                            List<FeedbackTypeBean> lst = childTypes.get(selectedTypeId);
                            renderSecondaryTypes(lst);
                        }

                    }
                }
            });
            primaryTypeGroup.addView(button, params);
        }
    }

    /**
     * Clears and rebuilds the second group; a null or empty list leaves it empty, and no child
     * starts selected.
     */
    public final void renderSecondaryTypes(List<FeedbackTypeBean> subTypes) {
        secondaryTypeGroup.removeAllViews();
        for (int i = 0; subTypes != null && i < subTypes.size(); i++) {
            FeedbackTypeBean bean = subTypes.get(i);
            RadioButton button = new RadioButton(this);
            ViewGroup.MarginLayoutParams params = new RadioGroup.LayoutParams(secondaryTypeGroup.getWidth() / 3 * 9 / 10, 100);
            int margin = secondaryTypeGroup.getWidth() / 3 / 20;
            params.setMargins(margin, 15, margin, 15);
            button.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.bg_feedback_type_radio));
            button.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            button.setText(bean.getName());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(14);
            button.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black_223041));
            button.setId(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the child id is recorded; its parent is whatever selectedTypeId holds.
                    selectedSubTypeId = bean.getId();
                }
            });

            secondaryTypeGroup.addView(button, params);
        }
    }

    /**
     * Each listener captures its own final copy of the loop index. A tap opens the preview with
     * the whole path list and that index, under request code 2.
     */
    public final void bindPictureClickListeners() {
        for (int i = 0; i < pictureViews.size(); i++) {
            final int index = i;
            ImageView view = pictureViews.get(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FeedbackActivity.this, PicturePreviewActivity.class);
                    // Sent under "lstBean", the same key onActivityResult reads back when the
                    // preview returns result code 2.
                    intent.putExtra("lstBean", (Serializable) selectedPicturePaths);
                    intent.putExtra("finalI", index);
                    startActivityForResult(intent, 2);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch checks the result code, not the request code, and replaces the whole list
        // with the one the preview returns.
        if (2 == resultCode) {
            LogUtils.d("requestCode-->" + requestCode);
            if (data != null) {
                selectedPicturePaths = (List<String>) data.getSerializableExtra("lstBean");
                LogUtils.d("fileList-->" + selectedPicturePaths.toString());
                refreshPictureViews();

            }
        } else if (requestCode == 0) {
            if (data != null) {
                ArrayList<String> filePaths = data.getStringArrayListExtra("select_result");
                data.getBooleanExtra("is_camera_image", false);
                for (String filePath : filePaths) {
                    if (!selectedPicturePaths.contains(filePath)) {
                        this.selectedPicturePaths.add(filePath);
                    }
                }
                LogUtils.d("fileList-->" + selectedPicturePaths.toString());
                refreshPictureViews();
            }
        }
    }

    /**
     * Hides everything, then reveals only what the list fills. Four paths, for example, show both
     * rows, slots 0 to 3 visible and slots 4 and 5 invisible. INVISIBLE keeps their space in the
     * row, while an empty list hides both rows entirely.
     */
    public final void refreshPictureViews() {
        for (int i = 0; i < pictureViews.size(); i++) {
            pictureViews.get(i).setVisibility(View.INVISIBLE);
        }
        firstImageRow.setVisibility(View.GONE);
        secondImageRow.setVisibility(View.GONE);

        if (selectedPicturePaths.size() > 0) {
            firstImageRow.setVisibility(View.VISIBLE);
            if (selectedPicturePaths.size() > 3) {
                secondImageRow.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < selectedPicturePaths.size(); i++) {
                pictureViews.get(i).setVisibility(View.VISIBLE);
                try {
                    pictureViews.get(i).setImageBitmap(FileUtils.getImageDrawable(selectedPicturePaths.get(i)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_voice_btn:
                // With six pictures attached, the button does nothing.
                if (selectedPicturePaths.size() < 6) {
                    checkPicturePermission();
                }

                break;
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                submitFeedback();
                break;

        }
    }

    /**
     * With storage permission already held, the picker opens at once. Otherwise an explanatory
     * dialog comes first, then the system request, and a denial leads to the settings dialog.
     */
    public final void checkPicturePermission() {
        if (!HeXinPermission.isHasPermission(this, Permission.getPictureStoragePermission())) {
            PermissionUtils.showRequestPermissionPreDialog(this, getString(R.string.storage_permission_find_pictures), getString(R.string.storage_permission_title), new PermissionUtils.OnPermissionPreListener() {
                @Override
                public void onNext() {
                    HeXinPermission.with(FeedbackActivity.this)
                            .permission(Permission.getPictureStoragePermission())
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, List<String> aNever, List<String> never) {
                                    // Re-checks the full permission set rather than trusting the
                                    // granted list, which can cover only part of it.
                                    if (HeXinPermission.isHasPermission(FeedbackActivity.this, Permission.getPictureStoragePermission())) {
                                        openImagePicker();
                                    } else {
                                        showPermissionSettingDialog();
                                    }
                                }

                                @Override
                                public void noPermission() {
                                    showPermissionSettingDialog();
                                }
                            });
                }

                @Override
                public void onCancel() {
                    LogUtils.e(" checkPicturePermission onCancel");
                }
            });


        } else {
            openImagePicker();
        }
    }

    public final void openImagePicker() {
        // maxCount is the number of free slots: with two pictures already chosen, the picker
        // allows four more. Its result returns to onActivityResult with request code 0.
        x2.ImagePicker.create()
                .e(false)
                .c(false)
                .a(false)
                .maxCount(6 - this.selectedPicturePaths.size())
                .start(this, 0);
    }

    /**
     * Callable from the request callbacks, since sendMessage enqueues onto the main looper;
     * messages run in the order sent.
     */
    public final void sendHandlerMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }


    /**
     * Both listener callbacks only log.
     */
    public final void showPermissionSettingDialog() {
        PermissionUtils.showRequestPermissionSettingDialog(this, getString(R.string.permission_setting_message), getString(R.string.permission_setting_title), new PermissionUtils.OnPermissionSettingListener() {
            @Override
            public void onSetting() {
                LogUtils.d("checkPicturePermission onCancel2");

            }

            @Override
            public void onCancel() {
                LogUtils.e("checkPicturePermission onCancel2");
            }
        });
    }


    /**
     * Checks run in order (request in flight, type, subtype, title, content), and the first
     * failure shows its toast and returns. Only selectedSubTypeId is sent as the category, and a
     * whitespace-only title or body passes TextUtils.isEmpty.
     */
    public final void submitFeedback() {
        if (this.isSubmitting) {
            sendHandlerMessage(3, getString(R.string.wait_submit));
            return;
        }
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        if (selectedTypeId == 0) {
            sendHandlerMessage(3, getString(R.string.lable_type_validation_toast));
            return;
        }
        if (selectedSubTypeId == 0) {
            sendHandlerMessage(3, getString(R.string.lable_subtype_validation_toast));
            return;
        }
        if (TextUtils.isEmpty(title)) {
            sendHandlerMessage(3, getString(R.string.lable_title_validation_toast));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            sendHandlerMessage(3, getString(R.string.lable_content_validation_toast));
            return;
        }

        isSubmitting = true;
        RequestUtils.getInstance().addFeedback(this.userId, String.valueOf(selectedSubTypeId), title, content, selectedPicturePaths, new RequestUtils.ResponseListener() {
            @Override
            public void getResult(String result) {
                // The toast message is queued before the finish message, so it is handled first.
                sendHandlerMessage(3, getString(R.string.submit_success));
                isSubmitting = false;
                sendHandlerMessage(5, true);

            }

            @Override
            public void getError(int errno, String error) {
                // On failure the screen stays open with its input intact, and submitting is
                // allowed again.
                sendHandlerMessage(3, error);
                isSubmitting = false;
            }
        });
    }
}
