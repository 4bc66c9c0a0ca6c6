/*
 * Links the explanation dialog from PersonalDataActivity.checkStoragePermission to the system
 * request. Declining reports false, and continuing requests the picture-storage permission and
 * hands the outcome to StoragePermissionCallback.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;

// Pre-permission explanation dialog flow that triggers the storage permission request
public class StoragePermissionHandler implements PermissionUtils.OnPermissionPreListener {
    public final PersonalDataActivity activity;
    public final PersonalDataActivity.PermissionCallback callback;

    public StoragePermissionHandler(PersonalDataActivity activity, PersonalDataActivity.PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        callback.onResult(false);
    }

    @Override
    public void onNext() {
        // Requests Permission.getPictureStoragePermission(); checkStoragePermission tests
        // Permission.getStoragePermission(), and StoragePermissionCallback checks the picture
        // permission again.
        HeXinPermission.with(activity)
            .permission(Permission.getPictureStoragePermission())
            .request(new StoragePermissionCallback(this));
    }
}
