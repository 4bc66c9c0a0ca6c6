package com.zenvivo.oversea.recorder.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.toast.IdeaToast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.util.FileUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.Url2Drawable;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;
import com.zenvivo.oversea.recorder.util.request.UserInfoRequestUtil;

import java.io.IOException;

import app.storage.KeyValueStore;
import app.toast.ShareToastHelper;
import com.zenvivo.oversea.recorder.util.StringUtils;

/**
 * The {@code PersonalDataActivity} allows users to view and edit their profile details,
 * including nickname changes and avatar selection or updates.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    /** Displays user's nickname */
    public TextView nickNameText;

    /** Displays user's unique ID */
    public TextView userIdText;

    /** Root title bar layout */
    public FrameLayout titleBar;

    /** User avatar displayed in the main page */
    public RoundedImageView avatarView;

    /** Avatar preview in the dialog */
    public RoundedImageView dialogAvatarView;

    /** Cached avatar drawable loaded from a URL */
    public Drawable avatarDrawable;

    /** Cached selected bitmap (from camera/gallery or preset avatar) */
    public Bitmap selectedBitmap;

    /**
     * UI thread handler that updates the avatar on message from worker threads.
     * Message codes:
     * <ul>
     *     <li>0: show a toast</li>
     *     <li>1: apply selectedBitmap to avatarView</li>
     *     <li>2: apply avatarDrawable to avatarView</li>
     * </ul>
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("UPDATE_IMAGE1");
            // Only code 0 casts obj, and it casts it to String. Codes 1 and 2 ignore obj and read
            // the shared fields, so the field must be set before sending.
            switch (msg.what) {
                case 0:
                    IdeaToast.makeSuccessToast(getBaseContext(), (String) msg.obj).show();
                    break;
                case 1:
                    LogUtils.d("UPDATE_IMAGE2");
                    // The handler reads selectedBitmap when the message is handled, not when it
                    // was sent. If the user picks another image while the upload runs, that newer
                    // pick is what gets shown.
                    avatarView.setImageBitmap(selectedBitmap);
                    break;
                case 2:
                    LogUtils.d("UPDATE_IMAGE3");
                    avatarView.setImageDrawable(avatarDrawable);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_data;
    }

    @Override
    public void initView() {
        super.initView();
        avatarView = findViewById(R.id.user_avatar);
        titleBar = findViewById(R.id.fl_title_bar);
        RelativeLayout nicknameRow = findViewById(R.id.rl_nick_name);
        RelativeLayout bgImageRow = findViewById(R.id.rl_bg_image);
        nickNameText = findViewById(R.id.user_nick_name);
        userIdText = findViewById(R.id.user_id);

        findViewById(R.id.rl_set_avatar).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        nicknameRow.setOnClickListener(this);
        bgImageRow.setOnClickListener(this);
        userIdText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        StatusBarUtil.adapterTitleBar(this, titleBar);
        // The empty defaults make a missing entry show as blank text.
        nickNameText.setText(KeyValueStore.getInstance().decodeString("USER_NAME", ""));
        userIdText.setText(KeyValueStore.getInstance().decodeString("USER_ID", ""));

        String avatarUrl = KeyValueStore.getInstance().decodeString("USER_IMAGE", "");
        if (!TextUtils.isEmpty(avatarUrl)) {
            // The network load runs off the main thread and the result comes back as code 2.
            // initData also runs from onResume, so every resume with a stored URL starts another
            // load.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The field is assigned before the message is posted. The message queue then
                    // lets the handler on the main thread see the new drawable.
                    avatarDrawable = Url2Drawable.loadImageFromNetwork(avatarUrl, 1);
                    sendUiMessage(2, "");
                }
            }).start();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_nick_name:
                openEditInfo();
                break;
            case R.id.rl_set_avatar:
                showAvatarEditDialog();
                break;
            case R.id.rl_bg_image:
                onPlaceholderClick();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.user_id:
                copyUserId();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The store is re-read on every resume, so values changed while another screen was on top
        // show up on return.
        initData();
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    /** Opens the user-info edit page (nickname editing). */
    public final void openEditInfo() {
        Intent intent = new Intent(this, EditInfoActivity.class);
        Bundle bundle = new Bundle();
        // The nickname travels inside a Bundle under "parameter", not as a top-level extra.
        bundle.putString("user_nick_name", nickNameText.getText().toString());
        intent.putExtra("parameter", bundle);
        startActivity(intent);
    }

    /** Builds and shows the avatar editing dialog. */
    public final void showAvatarEditDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog_profile);
        View view = View.inflate(this, R.layout.dialog_edit_avatar, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialogAvatarView = view.findViewById(R.id.iv_upload_avatar);
        if (selectedBitmap != null) {
            dialogAvatarView.setImageBitmap(selectedBitmap);
        }
        // The drawable is applied after the bitmap. When both exist, the URL-loaded image is what
        // the preview shows.
        if (avatarDrawable != null) {
            dialogAvatarView.setImageDrawable(avatarDrawable);
        }

        view.findViewById(R.id.btn_selectPhoto).setOnClickListener(this::onAvatarPreviewClick);

        // A preset click only decodes the drawable into selectedBitmap. Nothing is uploaded until
        // the upload button is pressed.
        bindPresetAvatarOption(view, R.id.item_1, R.drawable.icon_setting_avatar_1);
        bindPresetAvatarOption(view, R.id.item_2, R.drawable.icon_setting_avatar_2);
        bindPresetAvatarOption(view, R.id.item_3, R.drawable.icon_setting_avatar_3);
        bindPresetAvatarOption(view, R.id.item_4, R.drawable.icon_setting_avatar_4);
        bindPresetAvatarOption(view, R.id.item_5, R.drawable.icon_setting_avatar_5);
        bindPresetAvatarOption(view, R.id.item_6, R.drawable.icon_setting_avatar_6);

        view.findViewById(R.id.upload_avatar).setOnClickListener(v -> uploadAvatar(dialog, v));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissAvatarDialog(dialog, v));

        dialog.show();
    }

    /** Shows the "select photo source" dialog (camera / gallery). */
    public final void showPhotoSourceDialog() {
        final Dialog dialog = new Dialog(this, R.style.NoBgDialog);
        View view = View.inflate(this, R.layout.dialog_select_photo, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menuAnim);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.btn_take_photnum).setOnClickListener(v -> requestCameraPermission(dialog, v));
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(v -> requestGalleryPermission(dialog, v));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissDialog(dialog, v));

        dialog.show();
    }

    /**
     * Uploads the selected bitmap as the new avatar after persisting it to a local file.
     *
     * @param dialog dialog to dismiss
     * @param v      click source view
     */
    private void uploadAvatar(Dialog dialog, View v) {
        // With no selection, the dialog just closes and no request is sent.
        if (selectedBitmap != null) {
            // The file name is always the same, so each upload overwrites the previous local copy.
            String filePath = mContext.getExternalFilesDir(null).toString() + "/icon.jpg";
            UserInfoRequestUtil.getInstance().modifyNickImage(
                FileUtils.saveBitmapFile(selectedBitmap, filePath),
                new UserInfoRequestUtil.StrListener() {
                    @Override
                    public void getError(String s) {
                        LogUtils.d("头像设置失败-->" + s);
                        // Failure shows a toast with a generic error string. Success only updates
                        // the main avatar and shows no toast.
                        sendUiMessage(0, getString(R.string.str_error_mser_data));
                    }

                    @Override
                    public void getResult(String s) {
                        sendUiMessage(1, "");
                    }
                });
        }
        // The dialog is dismissed at once, without waiting for the request to complete.
        dialog.dismiss();
    }

    /** Sets the preset drawable into the dialog preview and caches it as selectedBitmap. */
    private void showPresetAvatar(Resources res, int drawableResId, View v) {
        selectedBitmap = BitmapFactory.decodeResource(res, drawableResId);
        dialogAvatarView.setImageBitmap(selectedBitmap);
    }

    /** Opens the photo source dialog. */
    private void onAvatarPreviewClick(View v) {
        showPhotoSourceDialog();
    }

    /** Click handler for the background-image row; does nothing. */
    public final void onPlaceholderClick() {
    }

    /**
     * Dismisses the bottom photo-source dialog.
     *
     * @param dest   dialog to dismiss
     * @param source click source view
     */
    public static void dismissDialog(Dialog dest, View source) {
        dest.dismiss();
    }

    /**
     * Requests camera permission (with a pre-permission explanation dialog).
     *
     * @param dialog        the photo-source dialog, dismissed once the check completes
     * @param clickSource   click source view
     */
    private void requestCameraPermission(Dialog dialog, View clickSource) {
        checkCameraPermission(hasPermission -> {
            if (hasPermission) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request codes 1 (camera) and 2 (gallery) are the values onActivityResult
                // matches. Change them together.
                startActivityForResult(intent, 1);
            }
            // The source dialog closes whether or not the permission was granted.
            dialog.dismiss();
        });
    }

    /**
     * Requests storage/image-read permission (with a pre-permission explanation dialog).
     *
     * @param dialog      the photo-source dialog, dismissed once the check completes
     * @param clickSource click source view
     */
    private void requestGalleryPermission(Dialog dialog, View clickSource) {
        checkStoragePermission(hasPermission -> {
            if (hasPermission) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog.dismiss();
        });
    }

    /**
     * Dismisses the avatar editing dialog.
     *
     * @param dialog the avatar editing dialog
     * @param v      click source view
     */
    public static void dismissAvatarDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /** Binds a click listener to a preset-avatar option row. */
    public final void bindPresetAvatarOption(
        View contentView, int presetResId, int drawableResId) {
        final Resources res = getResources();
        contentView.findViewById(presetResId)
            .setOnClickListener(v -> showPresetAvatar(res, drawableResId, v));
    }

    /** Callback that delivers the result of a permission check. */
    public interface PermissionCallback {
        /** @param granted whether the requested permission is granted */
        void onResult(boolean granted);
    }

    /** Ensures CAMERA permission is available, showing an explanation dialog if needed. */
    public final void checkCameraPermission(PermissionCallback callback) {
        // When the permission is already held, the callback runs synchronously, before this method
        // returns.
        if (!HeXinPermission.isHasPermission(this, Manifest.permission.CAMERA)) {
            PermissionUtils.showRequestPermissionPreDialog(this,
                getString(R.string.str_permission_use_camera_title),
                getString(R.string.str_permission_use_camera_description),
                new CameraPermissionHandler(this, callback));
        } else {
            callback.onResult(true);
        }
    }

    /** Ensures storage/image-read permission is available, showing an explanation dialog if needed. */
    public final void checkStoragePermission(PermissionCallback callback) {// 图片读取权限
        boolean hasPermission = HeXinPermission.isHasPermission(this, Permission.getStoragePermission());
        if (!hasPermission) {
            PermissionUtils.showRequestPermissionPreDialog(this,
                getString(R.string.str_permission_use_image_read_title),
                getString(R.string.str_permission_use_image_read_description),
                new StoragePermissionHandler(this, callback));
        } else {
            callback.onResult(true);
        }
    }

    /** Copies the current user id and shows a toast. */
    public final void copyUserId() {
        // This copies the text currently shown, which stays empty until initData has filled it.
        String userId = userIdText.getText().toString();
        StringUtils.copyToClipboard(mContext, userId);
        ShareToastHelper.INSTANCE.showToast(getString(R.string.str_copy_success));
    }

    /**
     * Shows a dialog that points the user to the permission settings.
     *
     * @param callback callback that receives false whichever button is chosen
     * @param title    dialog title
     * @param message  dialog body text
     */
    public final void showPermissionSettingDialog(
        final PermissionCallback callback, String title, String message) {
        // Both buttons report false, including the settings button. The pending camera or gallery
        // action is never resumed, so the user has to tap again.
        PermissionUtils.showRequestPermissionSettingDialog(
            this, title, message, new PermissionUtils.OnPermissionSettingListener() {
                @Override
                public void onCancel() {
                    callback.onResult(false);
                }

                @Override
                public void onSetting() {
                    callback.onResult(false);
                }
            });
    }

    /**
     * Handles the result of image picking from camera/gallery. Updates the preview
     * and caches the resulting bitmap for a later upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 is the gallery. The bitmap is decoded first and the preview is set from the
        // URI only when decoding succeeds, so the preview and selectedBitmap stay in step.
        if (requestCode == 2) { // image picked from gallery
            if (data != null && data.getData() != null) {
                Log.e(getClass().getName(), "Result:" + data.toString());
                Uri uri = data.getData();
                // onActivityResult writes into this field, and so do the preset clicks. It is
                // reassigned each time the dialog is built, so both always update the most
                // recently built dialog.
                try {
                    ImageDecoder.Source s = ImageDecoder.createSource(
                        this.getContentResolver(), uri);
                    // ImageDecoder is only available from API 28.
                    selectedBitmap = ImageDecoder.decodeBitmap(s);
                    if (dialogAvatarView != null) {
                        dialogAvatarView.setImageURI(uri);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Request 1 is the camera. ACTION_IMAGE_CAPTURE without an output URI returns only a small
        // thumbnail in the "data" extra, and that thumbnail is what gets uploaded.
        if (requestCode == 1) { // image captured
            if (data != null && data.getExtras() != null) {
                selectedBitmap = (Bitmap) data.getExtras().get("data");
                if (dialogAvatarView != null) {
                    dialogAvatarView.setImageBitmap(selectedBitmap);
                }
            }
        }
    }

    /** Sends a message to the UI handler to apply a state change from a worker thread. */
    public final void sendUiMessage(int what, Object obj) {
        // Message.obtain takes a pooled Message instead of allocating a new one for each update.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }
}
