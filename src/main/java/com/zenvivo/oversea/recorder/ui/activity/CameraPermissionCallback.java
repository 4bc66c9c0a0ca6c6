/*
 * Turns the outcome of the camera permission request started by CameraPermissionHandler into one
 * PermissionCallback result. A grant that includes CAMERA reports true at once; any other outcome
 * opens the activity's settings dialog, which reports false whichever button is pressed.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.Manifest;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;

import java.util.List;

// Result handler for the camera permission request trigger
public class CameraPermissionCallback implements OnPermission {
    public final CameraPermissionHandler handler;

    public CameraPermissionCallback(CameraPermissionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void hasPermission(List<String> granted, List<String> denied, List<String> notDenied) {
        // Only the granted list decides the result; denied and notDenied are ignored, so a grant
        // that lacks CAMERA also ends in the settings dialog.
        if (granted.contains(Manifest.permission.CAMERA)) {
            handler.callback.onResult(true);
        } else {
            handler.activity.showPermissionSettingDialog(
                handler.callback,
                handler.activity.getString(R.string.str_permission_setting_camera_title),
                handler.activity.getString(R.string.str_permission_setting_camera_description));
        }
    }

    @Override
    public void noPermission() {
        // Same dialog and texts as the branch above, so both kinds of refusal end in a false
        // result.
        handler.activity.showPermissionSettingDialog(
            handler.callback,
            handler.activity.getString(R.string.str_permission_setting_camera_title),
            handler.activity.getString(R.string.str_permission_setting_camera_description));
    }
}
