/*
 * Turns the outcome of the image-storage permission request started by StoragePermissionHandler
 * into one PermissionCallback result. Success comes from checking
 * Permission.getPictureStoragePermission() again; any failure opens the activity's settings dialog
 * with the image-read texts, and that dialog reports false whichever button is pressed.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;

import java.util.List;

// Result handler for the storage permission request trigger
public class StoragePermissionCallback implements OnPermission {
    public final StoragePermissionHandler handler;

    public StoragePermissionCallback(StoragePermissionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void hasPermission(List<String> granted, List<String> denied, List<String> notDenied) {
        // Success is decided by a fresh check of the permission StoragePermissionHandler requested,
        // not by the granted list.
        if (HeXinPermission.isHasPermission(handler.activity, Permission.getPictureStoragePermission())) {
            handler.callback.onResult(true);
        } else {
            // A request that returns but leaves the permission missing gets the same settings
            // dialog as an outright refusal.
            handler.activity.showPermissionSettingDialog(
                handler.callback,
                handler.activity.getString(R.string.str_permission_setting_image_read_title),
                handler.activity.getString(R.string.str_permission_setting_image_read_description));
        }
    }

    @Override
    public void noPermission() {
        // Uses the same dialog and texts as the failed-check branch, so every refusal ends with
        // the callback receiving false.
        handler.activity.showPermissionSettingDialog(
            handler.callback,
            handler.activity.getString(R.string.str_permission_setting_image_read_title),
            handler.activity.getString(R.string.str_permission_setting_image_read_description));
    }
}
