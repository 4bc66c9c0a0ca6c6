/*
 * Links the explanation dialog from PersonalDataActivity.checkCameraPermission to the system
 * request. Declining reports false. Continuing asks for CAMERA and passes the outcome to
 * CameraPermissionCallback.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.Manifest;

import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;

// Pre-permission explanation dialog flow that triggers the camera permission request
public class CameraPermissionHandler implements PermissionUtils.OnPermissionPreListener {
    public final PersonalDataActivity activity;
    public final PersonalDataActivity.PermissionCallback callback;

    public CameraPermissionHandler(PersonalDataActivity activity, PersonalDataActivity.PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        callback.onResult(false);
    }

    @Override
    public void onNext() {
        // Passing this handler gives CameraPermissionCallback both the activity, for the settings
        // dialog, and the original PermissionCallback.
        HeXinPermission.with(activity)
            .permission(Manifest.permission.CAMERA)
            .request(new CameraPermissionCallback(this));
    }
}
