/*
 * Handles the loginSuccess bridge call by storing the posted user info and, when a user id
 * results, leading the user through checks that end at the main screen or in logout. handle resets
 * this user's record upload states, tags analytics with the id and starts syncUserData, whose
 * account check picks the privacy dialog, the phone permission step or the failure path. The
 * permission step opens MainActivity at once when READ_PHONE_STATE is held or the stored
 * request_read_phone_state flag is true. Otherwise it opens MainActivity after a permission
 * request, whose grant sets that flag true and whose refusal sets it false. Every failure path
 * logs out, which finishes the current activity, and shows a toast.
 */
package welrarex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.zenvivo.event_capture_api.provider.HxCbasAgentProvider;
import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.util.ListUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;

import activity.BaseBridgeHandler;

import app.account.AccountRepository;
import app.account2.UserManager;
import app.analytics.CbasTracker;
import app.dialog2.CommonDialog;

import java.util.List;

import jsbridge.BridgeCallback;

import com.zenvivo.oversea.recorder.util.Log;

import app.storage.KeyValueStore;

import app.toast.ShareToastHelper;
import com.zenvivo.oversea.recorder.util.StringUtils;

public class LoginSuccessHandler extends BaseBridgeHandler {
    @Override
    public String getName() {
        return "loginSuccess";
    }

    @Override
    public void handle(String date, BridgeCallback callback) {
        Log.d("用户信息 = " + date);
        // The user id is read back from UserManager after this save, not taken from the payload,
        // and an empty id sends control to showLoginFailure.
        AccountRepository.INSTANCE.saveUserInfo(date);
        String userId = UserManager.Companion.getInstance().getUserId();
        if (StringUtils.isNotEmpty(userId)) {
            // Runs synchronously, before the analytics id is set and before the account sync
            // starts.
            resetRecordUploadStates();
            HxCbasAgentProvider.INSTANCE.setUserId(CbasTracker.instance.getAppId(), userId);
            LogUtils.d("HxCbasAgentProvider.INSTANCE.setUserId userId=" + userId);
            // The bridge callback is never invoked on any path here; the outcome is shown by
            // navigation, a dialog or a toast instead.
            syncUserData(userId);
        } else {
            showLoginFailure();
        }
    }
    /**
     * 检测授权权限
     */
    public void checkPhonePermission() {
        // Either an existing grant or a stored true flag skips the request; only
        // requestPhonePermission's result handlers write the flag, so a user whose earlier refusal
        // stored false is asked again.
        boolean isHasReadPhoneStatePermission = HeXinPermission.isHasPermission(getCurrentActivity(),
                "android.permission.READ_PHONE_STATE");
        boolean isRequestReadPhoneState = KeyValueStore.getInstance()
                .decodeBool("request_read_phone_state", false);
        if (isHasReadPhoneStatePermission || isRequestReadPhoneState) {
            //跳转到主页
            Intent intent = new Intent(getCurrentActivity(), MainActivity.class);
            getCurrentActivity().startActivity(intent);
            return;
        }
        requestPhonePermission();
    }

    /**
     * 显示登录失败
     */
    public final void showLoginFailure() {
        // The activity is finished before the toast is shown; the toast gets a duration argument
        // of 0.
        logout();
        ShareToastHelper.INSTANCE.show("登录失败",0);
    }

    /**
     * 退出登录
     */
    public final void logout() {
        UserManager.Companion.getInstance().updateAnalyticsUserId();
        getCurrentActivity().finish();
    }


    /**
     * 重置录音数据
     */

    public static void resetRecordUploadStates() {
        // Scoped to the current user's id; both lists are queried before either is written, so the
        // waiting query sees states as they were on entry.
        String userId = UserManager.Companion.getInstance().getUserId();
        TbRecordInfoDao recordInfoDao = new TbRecordInfoDao(MyApplication.getAppContext());
        //从上传中的数据中，全部更新为失败状态
        List<TbRecordInfo> uploadingInfoList = recordInfoDao.queryRecordUploading(userId);
        List<TbRecordInfo> waitUploadInfoList = recordInfoDao.queryRecordWaitUploading(userId);
        if (ListUtils.isNotEmpty(uploadingInfoList)) {
            // Records found uploading are set to -1, while records found waiting are set to 2
            // below; an empty or missing list skips its write entirely.
            for (TbRecordInfo tbRecordInfo : uploadingInfoList) {
                // Null entries are skipped, but the whole list, including them, is passed to the
                // update.
                if (tbRecordInfo != null) {
                    tbRecordInfo.uploadState = -1;
                }
            }
            recordInfoDao.updateRecordListNoUpdateTime(uploadingInfoList);
        }
        if (ListUtils.isNotEmpty(waitUploadInfoList)) {
            for (TbRecordInfo tbRecordInfo : waitUploadInfoList) {
                if (tbRecordInfo != null) {
                    tbRecordInfo.uploadState = 2;
                }
            }
            recordInfoDao.updateRecordListNoUpdateTime(waitUploadInfoList);
        }
    }

    /**
     * 显示授权权限
     */
    public final void showPrivacyDialog(Context context) {
        // Both buttons are routed to onPrivacyDialogClick, which dismisses the dialog before
        // acting.
        CommonDialog.showDefault(context)
                .setCancelButtonText(context.getString(R.string.permit_app_use_phone_func_title))
                .setConfirmButtonText(context.getString(R.string.permit_app_use_phone_func_msg))
                .setCancelButtonText(context.getString(R.string.privacy_dialog_title_tip))
                .setConfirmButtonColor(context.getResources().getColor(R.color.color_666666))
                .setDescriptionText(context.getString(R.string.privacy_dialog_button_disagree_continue))
                .setButtonListeners((dialog, which) -> onPrivacyDialogClick(dialog, which));
    }

    private void onPrivacyDialogClick(Dialog dialog, int which) {
        dialog.dismiss();
        // Only the confirm button logs out; any other button id continues to checkPhonePermission,
        // which can open MainActivity.
        if (which == R.id.btn_confirm) {
            //退出登录
            logout();
        } else {
            checkPhonePermission();
        }
    }

    public final void requestPhonePermission() {
        final String permissionTitle = getCurrentActivity().getString(R.string.permission_dialog_phone_title);
        final String permissionMessage = getCurrentActivity().getString(R.string.permission_dialog_phone_message);
        try {
            // The pre-dialog comes first, and only its onNext triggers the permission request;
            // onCancel just logs and leaves the user on the current screen.
            PermissionUtils.showRequestPermissionPreDialog(getCurrentActivity(), permissionTitle, permissionMessage,
                    new PermissionUtils.OnPermissionPreListener() {

                        @Override
                        public void onNext() {
                            //申请电话权限
                            HeXinPermission.with(getCurrentActivity()).permission("android.permission.READ_PHONE_STATE").request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> grantedList, List<String> sourceGrantedList, List<String> deniedList) {
                                    // A result whose granted list lacks READ_PHONE_STATE leaves
                                    // the flag unchanged and opens nothing.
                                    if (grantedList.contains("android.permission.READ_PHONE_STATE")) {
                                        //申请权限之后赋值，用于区分 是第一次进入还是 已申请权限进入
                                        KeyValueStore.getInstance().encode("request_read_phone_state",
                                                true);
                                        //跳转到主页
                                        Intent i = new Intent(getCurrentActivity(), MainActivity.class);
                                        getCurrentActivity().startActivity(i);
                                    }
                                }

                                @Override
                                public void noPermission() {
                                    // A refusal still reaches the main screen, and the false flag
                                    // makes checkPhonePermission request again next time.
                                    KeyValueStore.getInstance().encode("request_read_phone_state",
                                            false);
                                    //跳转到主页
                                    Intent i = new Intent(getCurrentActivity(), MainActivity.class);
                                    getCurrentActivity().startActivity(i);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            LogUtils.e(" checkPhonePermission onCancel");
                        }

                    });
        } catch (Exception e) {
            // Exceptions thrown while setting up the pre-dialog are logged and otherwise
            // swallowed, leaving the user where they are.
            LogUtils.e("LoginSuccessHandler  showPermission   err :" + e.getMessage());
        }
    }

    public final void syncUserData(String userId) {
        // virtualLogin2 must succeed before the account check runs; its failure goes straight to
        // showLoginFailure.
        AccountRepository.INSTANCE.virtualLogin2(new AccountRepository.LoginCallback() {
            @Override
            public void onSuccess() {
                AccountRepository.INSTANCE.checkDeleteAccount(userId, result -> {
                    // Result mapping, for example: 1 shows the privacy dialog, 0 goes to the phone
                    // permission step, and null or any other value such as 2 counts as a failed
                    // login.
                    if (result != null) {
                        if (result.intValue() == 1) {
                            showPrivacyDialog(getCurrentActivity());
                        } else if (result.intValue() == 0) {
                            checkPhonePermission();
                        } else {
                            showLoginFailure();
                        }
                    } else {
                        showLoginFailure();
                    }
                    // Returns null because the callback type expects a return value.
                    return null;
                });
            }

            @Override
            public void onFailure() {
                showLoginFailure();
            }
        });
    }
}
