/*
 * Shows a customer service screen whose save button stores a bundled QR image in the device
 * gallery. A click decodes the drawable and asks PermissionUtil for picture permission. Through a
 * callback, it then saves the image and reports the result with a toast.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.util.MediaStoreUtils;
import com.zenvivo.oversea.recorder.util.PermissionUtil;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import app.toast.IdeaToast;

public final class CustomerServiceActivity extends BaseActivity {
    public ImageView backButton;
    public FrameLayout titleBarContainer;
    public TextView saveButton;

    public Map<Integer, View> viewCache6 = new LinkedHashMap<>();


    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    @Override
    public void initData() {
        StatusBarUtil.adapterTitleBar(this, titleBarContainer);
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClick);
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(this::onSaveClick);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        // Decodes the bitmap again on every click, on the thread that handles the click.
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.speech_customer_service_qr);
        saveQrCode(mBitmap);
    }

    public final void saveQrCode(Bitmap bitmap) {
        // A Kotlin function type, so the grant arrives as a Boolean object and invoke must return
        // Unit.INSTANCE.
        Function1 callback = new Function1() {
            @Override
            public Object invoke(Object o) {
                onPermissionResult((Boolean) o);
                return Unit.INSTANCE;
            }

            public void onPermissionResult(boolean grant) {
                // If permission is denied nothing happens. If it is granted, the result of
                // MediaStoreUtils.saveImage picks the success toast or the warning toast.
                if (Boolean.TRUE.equals(grant)) {
                    if (MediaStoreUtils.saveImage(CustomerServiceActivity.this, bitmap)) {
                        IdeaToast.makeSuccessToast(CustomerServiceActivity.this, CustomerServiceActivity.this.getResources().getString(R.string.text_save_picture_success)).show();
                    } else {
                        IdeaToast.makeWarningToast(CustomerServiceActivity.this, CustomerServiceActivity.this.getResources().getString(R.string.text_save_picture)).show();
                    }
                }
            }
        };
        PermissionUtil.INSTANCE.checkPicturePermission(CustomerServiceActivity.this, callback);
    }

    @Override
    public void initView() {
        // initData uses these views and null-checks both buttons before attaching click handlers.
        backButton = findViewById(R.id.imvBack);
        titleBarContainer = findViewById(R.id.titleBarContainer);
        saveButton = findViewById(R.id.tvSaveToAlbum);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_service;
    }
}
