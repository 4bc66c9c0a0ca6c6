/*
 * Obtains picture storage permission in steps and reports the outcome through a Boolean callback.
 * If the permission is already granted, the callback gets true at once. Otherwise an explanatory
 * dialog runs first, and the system request is made only if the user continues. After the request
 * the permission is checked again, and any outcome short of granted leads to a settings dialog
 * that reports false.
 */
package com.zenvivo.oversea.recorder.util;

import android.app.Activity;
import android.content.Context;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PermissionUtil {
    public static final PermissionUtil INSTANCE = new PermissionUtil();

    private PermissionUtil() {
    }

    /**
     * Both buttons report false. Leaving for settings grants nothing yet, so a caller must check
     * again later to see a grant.
     */
    final void showRequestPermissionSettingDialog(final Context context, final Function1<? super Boolean, Unit> callback) {
        String title = context.getString(R.string.no_storage_limits);
        String content = context.getString(R.string.no_storage_limits2);
        PermissionUtils.showRequestPermissionSettingDialog(context, title, content, new PermissionUtils.OnPermissionSettingListener() {
            @Override
            public void onSetting() {
                LogUtils.d("checkPicturePermission onCancel2");
                callback.invoke(false);
            }

            @Override
            public void onCancel() {
                LogUtils.e("checkPicturePermission onCancel2");
                callback.invoke(false);
            }
        });
    }

    public final void checkPicturePermission(final Context context, final Function1<? super Boolean, Unit> callback) {
        if (HeXinPermission.isHasPermission(context, Permission.getPictureStoragePermission())) {
            callback.invoke(true);
            return;
        }
        String title = context.getString(R.string.picture_permission_title);
        String content = context.getString(R.string.picture_permission_msg);
        PermissionUtils.showRequestPermissionPreDialog(context, title, content, new PermissionUtils.OnPermissionPreListener() {
            @Override
            public void onNext() {
                // The context is cast to Activity, so this path needs an Activity context and
                // throws ClassCastException with any other kind.
                HeXinPermission.with((Activity) context).permission(Permission.getPictureStoragePermission()).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, List<String> denied, List<String> children) {
                        // Rechecks the real permission state instead of inspecting the granted and
                        // denied lists.
                        if (HeXinPermission.isHasPermission(context, Permission.getPictureStoragePermission())) {
                            callback.invoke(true);
                        } else {
                            showRequestPermissionSettingDialog(context, callback);
                        }
                    }

                    @Override
                    public void noPermission() {
                        showRequestPermissionSettingDialog(context, callback);
                    }
                });
            }

            @Override
            public void onCancel() {
                LogUtils.e(" checkPicturePermission onCancel");
                // Dismissing the explanatory dialog reports false without making any system
                // request.
                callback.invoke(false);
            }
        });
    }
}
