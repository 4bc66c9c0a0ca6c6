/*
 * Helpers for Android runtime permissions: they split request results into granted and denied
 * lists, find permissions that are still missing or permanently denied, check requested
 * permissions against a fixed list, and show confirmation dialogs before a request or before
 * sending the user to system settings. isOverMarshmallow and isOverOreo both return true, so every
 * branch that tests them takes the newer-platform path. Storage and recording checks are delegated
 * to HeXinPermission. Each dialog dismisses itself first and then reports the tapped button to the
 * supplied listener.
 */
package com.zenvivo.oversea.recorder.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.dialog2.ConfirmDialog;

import com.zenvivo.oversea.recorder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限申请工具类
 */
public final class PermissionUtils {

    /**
     * Android6.0+
     */
    public static boolean isOverMarshmallow() {
        // Hard-coded true with no SDK check, so callers always treat the device as 6.0 or newer.
        return true;
    }

    /**
     * Android8.0+
     */
    public static boolean isOverOreo() {
        return true;
    }


    /**
     * permissions[i] is paired with grantResults[i], so both arrays must be in the same order, and
     * permissions must be at least as long as grantResults. Example: permissions {CAMERA,
     * RECORD_AUDIO} with results {GRANTED, DENIED} gives [CAMERA].
     */
    public static List<String> getSucceedPermissions(String[] permissions, int[] grantResults) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                list.add(permissions[i]);
            }
        }
        return list;
    }

    /**
     * Uses the same index pairing as above but keeps only PERMISSION_DENIED entries; the same
     * example gives [RECORD_AUDIO].
     */
    public static List<String> getFailPermissions(String[] permissions, int[] grantResults) {
        List<String> list = new ArrayList<>();

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                list.add(permissions[i]);
            }
        }
        return list;
    }

    public static ArrayList<String> getFailPermissions(Context context, List<String> permissions) {
        // The list is created only when the first missing permission is found, so when nothing is
        // missing, including empty input, this method returns null rather than an empty list.
        ArrayList<String> list = null;
        if (!isOverMarshmallow()) {
            return new ArrayList<>();
        }
        for (String permission : permissions) {
            // Overlay access is not granted through checkSelfPermission, so it is tested with
            // Settings.canDrawOverlays instead.
            if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!isHasOverlaysPermission(context)) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(permission);
                }
            } else if (!permission.equals(Manifest.permission.ANSWER_PHONE_CALLS)
                    && (!permission.equals(Manifest.permission.READ_PHONE_NUMBERS) || isOverOreo())) {
                // ANSWER_PHONE_CALLS is never reported here. READ_PHONE_NUMBERS is checked,
                // because isOverOreo is true. Every other permission is denied when
                // checkSelfPermission says so.
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(permission);
                }
            }
        }
        // Callers must null-check this result: null means every listed permission is held.
        return list;
    }

    public static boolean isHasInstallPermission(Context context) {
        // Because isOverOreo is true, this reduces to PackageManager.canRequestPackageInstalls.
        return !isOverOreo() || context.getPackageManager().canRequestPackageInstalls();
    }

    public static boolean isHasOverlaysPermission(Context context) {
        return !isOverMarshmallow() || Settings.canDrawOverlays(context);
    }

    /**
     * 是否有储存和录音权限
     *
     * @param context 上下文对象
     * @return storage: 储存权限：true 有 false 无
     * record: 录音权限：true 有 false 无
     */
    private static Map<String, Boolean> isHaveStorageRecordPermission(Context context) {
        Map<String, Boolean> map = new HashMap<>();
        // The storage permission name comes from Permission.getStoragePermission, so what counts
        // as storage is decided there.
        map.put("storage", HeXinPermission.isHasPermission(context, Permission.getStoragePermission()));
        map.put("record", HeXinPermission.isHasPermission(context, Manifest.permission.RECORD_AUDIO));
        return map;
    }

    /**
     * 查询储存和录音权限状态
     *
     * @param context 上下文对象
     * @return true 有权限 false 无权限或部分权限
     */
    public static boolean askPermissionStates(Context context) {
        Map<String, Boolean> storageRecordMap = isHaveStorageRecordPermission(context);
        // Both keys are always put above, so unboxing these values cannot hit a null.
        boolean hasStorage = storageRecordMap.get("storage");
        boolean hasRecord = storageRecordMap.get("record");
        return hasStorage && hasRecord;
    }

    /**
     * Returns an empty list, never null, when no permission is permanently denied. Overlay access
     * is skipped because it has no rationale state.
     */
    public static List<String> isRequestDeniedPermission(Activity activity, List<String> permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                continue;
            }
            boolean b = checkSinglePermissionPermanentDenied(activity, permission);
            if (b) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * 权限永久拒绝情况:2次申请选择不在勾选提示框,并选择禁止权限
     * 注意:这个不代表是否有权限,即使有权限,也可能是选择不在勾选,并选择禁止权限,而手动给了权限
     */
    public static boolean checkSinglePermissionPermanentDenied(Activity activity, String permission) {
        // These exemptions mirror the ones in getFailPermissions, so a permission skipped there is
        // never reported as permanently denied.
        if (permission.equals(Manifest.permission.ANSWER_PHONE_CALLS)
                || (permission.equals(Manifest.permission.READ_PHONE_NUMBERS) && !isOverOreo())
        ) {
            return false;
        }

        // Only a currently denied permission can count; a granted one returns false here.
        if (!isOverMarshmallow()
                || activity.checkSelfPermission(permission) != PackageManager.PERMISSION_DENIED) {
            return false;
        }
        // A denied permission with no rationale to show is treated as never-ask. Android also
        // reports no rationale before the first request has been made, so this is true in that
        // case as well.
        boolean userSelectedNeverAsk = !activity.shouldShowRequestPermissionRationale(permission);
        return userSelectedNeverAsk;
    }


    /**
     * Returns a fixed list of 23 permission names built in code, not read from the installed
     * package.
     */
    public static List<String> getManifestPermissions(Context context) {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.READ_CALENDAR);
        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.add(Manifest.permission.WRITE_CALENDAR);
        list.add(Manifest.permission.INTERNET);
        list.add(Manifest.permission.ACCESS_WIFI_STATE);
        list.add(Manifest.permission.ACCESS_NETWORK_STATE);
        list.add(Manifest.permission.RECORD_AUDIO);
        list.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
        list.add(Manifest.permission.VIBRATE);
        list.add(Manifest.permission.READ_PHONE_STATE);
        list.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        list.add(Manifest.permission.FOREGROUND_SERVICE);
        list.add(Manifest.permission.WRITE_SETTINGS);
        list.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        list.add(Manifest.permission.REORDER_TASKS);
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        list.add(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        list.add(Manifest.permission.CAMERA);
        list.add(Manifest.permission.READ_MEDIA_AUDIO);
        list.add(Manifest.permission.READ_MEDIA_VIDEO);
        list.add(Manifest.permission.READ_MEDIA_IMAGES);
        return list;
    }

    public static void checkPermissions(Activity activity, List<String> permissions) {
        List<String> manifestPermissions = getManifestPermissions(activity);
        if (manifestPermissions == null || manifestPermissions.isEmpty()) {
            throw new ManifestRegisterException(null);
        }
        for (String permission : permissions) {
            // Throws on the first requested permission that is not in the fixed list, so later
            // entries are not checked.
            if (!manifestPermissions.contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }

    /**
     * The positive button uses confirm_agree. btn_confirm leads to onNext and btn_cancel leads to
     * onCancel. With a null listener, either button only dismisses the dialog.
     */
    public static void showRequestPermissionPreDialog(Context context, String title, String secondTitle, OnPermissionPreListener listener) {
        ConfirmDialog.createWithCancelButton(context)
                .setPositiveText(context.getString(R.string.confirm_agree))
                .setDescriptionText(title)
                .setSecondaryText(secondTitle)
                .setCancelableFlags(false)
                .setPrimaryListeners((dialog, whichButton) -> {
                    // Dismissing before the callback means any request started in onNext runs with
                    // this dialog already closed.
                    dialog.dismiss();
                    if (whichButton == R.id.btn_confirm) // OK
                    {
                        if (listener != null) {
                            listener.onNext();
                        }
                    } else if (whichButton == R.id.btn_cancel) { // Cancel
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }

    /**
     * Same layout as the pre-request dialog, but the positive button reads gotoSetting and opens
     * the app's permission settings.
     */
    public static void showRequestPermissionSettingDialog(Context context, String title, String secondTitle, OnPermissionSettingListener listener) {
        ConfirmDialog.createWithCancelButton(context)
                .setPositiveText(context.getString(R.string.gotoSetting))
                .setDescriptionText(title)
                .setSecondaryText(secondTitle)
                .setCancelableFlags(false)
                .setPrimaryListeners((dialog, whichButton) -> {
                    dialog.dismiss();
                    if (whichButton == R.id.btn_confirm) // OK
                    {
                        if (listener != null) {
                            listener.onSetting();
                        }
                        // Runs even when the listener is null, and always after onSetting has
                        // returned.
                        HeXinPermission.gotoPermissionSettings(context);
                    } else if (whichButton == R.id.btn_cancel) { // Cancel
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }


    /**
     * onSetting fires just before the settings page is opened; onCancel fires when the user
     * declines.
     */
    public interface OnPermissionSettingListener {

        void onSetting();

        void onCancel();
    }

    public interface OnPermissionPreListener {
        void onNext();

        void onCancel();
    }
}
