/*
 * Checks a remote update record against the installed versionName and shows a forced or optional
 * update dialog. From that dialog it requests storage permission and the install-unknown-apps
 * permission, then downloads the APK with a progress dialog. If that dialog is dismissed early, a
 * notification takes over the progress display. Before launching the installer it verifies the
 * package name and signatures. The single shared instance keeps state across these callbacks:
 * isQzUpdate, isRequestPermission, the download dialog and notification fields. Paths that abandon
 * the update, such as a bad response, no newer version, an empty URL, a failed download or a bad
 * APK, call sendCheckUserGuild, which posts RecordStartEvent.
 */
package com.zenvivo.oversea.recorder.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenvivo.oversea.recorder.R;
import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.entity.NewVersionInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.DownloadApi;
import com.zenvivo.oversea.recorder.util.download.DownLoadListener;
import com.zenvivo.oversea.recorder.util.download.DownloadUtil;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;

import app.dialog2.CommonDialog;
import app.toast.IdeaToast;
import audio.RecordStorage;
import androidx.core.app.NotificationCompat;
import org.greenrobot.eventbus.EventBus;
import recorder.RecordStartEvent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UpdateAppUtil {
    /**
     * Installed versionName, read in parseVersionInfo before the checks below run.
     */
    private String installedVersion;

    /**
     * True only when newVersion sorts after the installed version by plain String comparison,
     * character by character. A null value throws, and parseVersionInfo catches that.
     */
    private  boolean checkNewVersion(String newVersion){
        // Example: new "2.1.0" against installed "2.0.5" first differs at index 2, where '1' >
        // '0', so the result is true.
        return newVersion.compareTo(installedVersion) > 0;
    }

    /**
     * Uses >= so a value equal to the installed version still counts; same character-by-character
     * String comparison as checkNewVersion.
     */
    private  boolean checkWithVersion(String lowVersion){
        // Example: lowVersion "1.6.0" against installed "1.5.0" gives a positive result, so the
        // installed build is at or below the threshold.
        return lowVersion.compareTo(installedVersion) >= 0 ;
    }
    /**
     * Set in showDownloadDialog. installAPK later reads mDownloadName from it to rebuild the file
     * path.
     */
    private DownloadUtil downLoadUtil;
    private static String DOWNLOAD_CHANNEL_ID = "channel_10";
    /**
     * Used as the notification channel name and as the prefix of the progress title, e.g. the name
     * followed by "42%".
     */
    private static String DOWNLOAD_CHANNEL_NAME = "正在下载新版安装包";
    private static int DOWNLOAD_SHOW_ID = 10;
    /**
     * Both notification fields stay null until showNotification runs, which happens only when the
     * progress dialog closes before 100. doComplete clears them again.
     */
    private NotificationCompat.Builder notification;
    private NotificationManager notificationManager;
    private ProgressDialog downloadDia;

    /**
     * Instances come only from the SingletonUpdateApp holder.
     */
    private UpdateAppUtil() {
    }

    /**
     * The holder's static field is created when that class is first initialized, so every call
     * returns the same object.
     */
    public static UpdateAppUtil getInstance() {
        return SingletonUpdateApp.updateAppUtils;
    }

    /**
     * Gson target for the response body. Only the android entry is read.
     */
    public class OutPack{
        public NewVersionInfo ios;
        public NewVersionInfo android;
    }
    /**
     * The request runs on the io scheduler and results arrive on the main thread. Only status_code
     * 1 with non-empty data is parsed; any other result or an error falls back to
     * sendCheckUserGuild.
     */
    public void requestNewInfo(Context context){
        isRequestPermission = false;
        RM.getInstance().create(DownloadApi.class)
                .getUpdateAppInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<String>>() {
                    @Override
                    public void onNext(NetData<String> jsonObjectNetData) {
                        if(jsonObjectNetData.status_code == 1){
                            if(!TextUtils.isEmpty(jsonObjectNetData.data)){
                                parseVersionInfo(context,jsonObjectNetData.data);
                            }else {
                                sendCheckUserGuild();
                            }
                        }else {
                            sendCheckUserGuild();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        sendCheckUserGuild();
                    }
                });
    }

    /**
     * 解析版本信息，低版本强制升级，高版本提示升级
     */
    private void parseVersionInfo(Context context, String dataInfo) {
        try {
            // A body without an "android" key leaves androidInfo null, and the
            // NullPointerException at the next field access is caught below.
            OutPack jsonInfo = new Gson().fromJson(dataInfo, OutPack.class);
            NewVersionInfo androidInfo = jsonInfo.android;
            // installedVersion must be set here, before the compare helpers run.
            installedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Example with installed "1.5.0" and newVersion "1.8.0": lowVersion "1.6.0" forces the
            // update. With lowVersion "1.4.0" and tipVersion "1.7.0" the update is optional. With
            // tipVersion "1.2.0" no dialog is shown.
            if(checkNewVersion(androidInfo.newVersion)){
                if(checkWithVersion(androidInfo.lowVersion)){
                    showUpdateDialog(context,true,androidInfo);
                }else if(checkWithVersion(androidInfo.tipVersion)){
                    showUpdateDialog(context,false,androidInfo);
                }else {
                    sendCheckUserGuild();
                }
            }else {
                sendCheckUserGuild();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendCheckUserGuild();
        }
    }

    /**
     * Remembers the forced flag of the last dialog shown. showRequestPermissionSettingDialog reads
     * it to reopen the dialog, and showProcessDialog reads it for cancelability.
     */
    private Boolean isQzUpdate = false;
    /**
     * Set true only at the points where the flow hands off to a permission request, the
     * unknown-sources settings screen or the installer. Most other steps reset it to false.
     */
    public Boolean isRequestPermission = false;
    /**
     * Tells the dismiss listener whether the confirm button caused the dismiss, since every button
     * press ends in dialog.dismiss().
     */
    static boolean isDialogDismissByOKBtn = false;

    /**
     * For a destroyed or finishing Activity it returns without a dialog and without posting the
     * fallback event.
     */
    final void showUpdateDialog(Context context,boolean isQz,NewVersionInfo androidInfo){
        isQzUpdate = isQz;
        if(context instanceof Activity){
            Activity activity = ((Activity) context);
            if(activity.isDestroyed() || activity.isFinishing()){
                return;
            }
        }

        // Reset before each new dialog so a stale true cannot suppress the dismiss handling.
        isDialogDismissByOKBtn = false;
        CommonDialog commonDialog = CommonDialog.showLayout(context, R.layout.layout_custom_dialog);
        commonDialog.setDescriptionText(context.getString(R.string.uploading_right_add));
        TextView updateText = (TextView)commonDialog.findView(R.id.title);
        updateText.setText(androidInfo.description);
        updateText.setVisibility(View.VISIBLE);
        updateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        commonDialog.setConfirmButtonText(context.getString(R.string.upload_tip_1));
        commonDialog.setCancelButtonText(context.getString(isQz ? R.string.dialog_title_2 : R.string.uploading));
        // A forced update cannot be closed by back or outside touch. It closes only through a
        // button press.
        commonDialog.setDismissable(!isQz);
        commonDialog.setCanceledOnTouchOutside(!isQz);
        // Both buttons reach dialog.dismiss() below. Only the confirm path sets the flag first, so
        // cancel goes to the exit or fallback logic in the dismiss listener.
        commonDialog.setButtonListeners((dialog, which) -> {
            if(which == R.id.btn_confirm){
//                确认
                isDialogDismissByOKBtn = true;
//                请求文件存储权限
                if(HeXinPermission.isHasPermission(context, Permission.StorageGroup.PERMISSION_LIST)){
                    startUpdate(context,androidInfo);
                }else {
                    // Declining this explanation dialog reopens the update dialog with the same
                    // arguments, returning the user to the choice.
                    PermissionUtils.showRequestPermissionPreDialog(context, context.getString(R.string.apply_storage_permission), context.getString(R.string.apply_storage_permission_tip), new PermissionUtils.OnPermissionPreListener() {
                        @Override
                        public void onCancel() {
                            isRequestPermission = false;
                            showUpdateDialog(context,isQz,androidInfo);
                        }

                        @Override
                        public void onNext() {
                            isRequestPermission = true;
                            // The cast requires the context passed in to be an Activity on this
                            // path.
                            HeXinPermission.with((Activity)context)
                                    .permission(Permission.StorageGroup.PERMISSION_LIST)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
                                            // Both read and write storage must appear in granted.
                                            // Granting only one still leads to the settings
                                            // dialog.
                                            if(!granted.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || !granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                                showRequestPermissionSettingDialog(context,androidInfo);
                                            }else {
                                                startUpdate(context, androidInfo);
                                            }
                                        }

                                        @Override
                                        public void noPermission() {
                                            showRequestPermissionSettingDialog(context,androidInfo);
                                        }
                                    });
                        }
                    });
                }
            }
            // Runs after the permission dialogs are started, so the update dialog closes while
            // they stay open.
            dialog.dismiss();
        });
//        dismiss监听
        commonDialog.setOnDismissListener(dialog -> {
//            确认dismiss，不需要处理
            if(isDialogDismissByOKBtn){
                // Consumes the flag so the next dismiss is judged fresh.
                isDialogDismissByOKBtn = false;
                return;
            }
//            强制更新的情况下，关闭升级提示，就杀进程
            if(isQz){
                // Closing a forced update dialog without confirming exits the whole app.
                ActivityManager.getInstance().appExit();
            }else {
                sendCheckUserGuild();
            }
        });
    }

    /**
     * 获取存储权限和读取权限
     */
    final void showRequestPermissionSettingDialog(Context context, NewVersionInfo androidInfo) {
        PermissionUtils.showRequestPermissionSettingDialog(context, context.getString(R.string.permission_tip_2), context.getString(R.string.permission_tip_3), new PermissionUtils.OnPermissionSettingListener() {
            @Override
            public void onSetting() {

            }

            @Override
            public void onCancel() {
                isRequestPermission = false;
                showUpdateDialog(context,isQzUpdate,androidInfo);
            }
        });
    }

    final void startUpdate(Context context, NewVersionInfo androidInfo){
        isRequestPermission = false;
        // If the app may not install packages, it opens the unknown-sources settings screen for
        // this package. This call then stops without starting the download.
        boolean b = context.getPackageManager().canRequestPackageInstalls();
        if(!b){
            isRequestPermission = true;
//          去请求安装apk的权限
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            intent.setData(packageURI);
            context.startActivity(intent);
        }else {
            showDownloadDialog(androidInfo, context);
        }
    }

    private void showDownloadDialog(NewVersionInfo model, Context context) {
        // An empty URL shows a toast and posts the fallback event instead of downloading.
        if (TextUtils.isEmpty(model.downloadUrl)) {
            IdeaToast.makeSuccessToast(context, "下载地址为空").show();
            sendCheckUserGuild();
            return;
        }
        String downloadName = context.getString(R.string.app_name) + ".apk";
        // The shared DownloadUtil is configured through its public fields before start(). The name
        // and path set here must match what installAPK rebuilds.
        downLoadUtil = DownloadUtil.getInstance();
        downLoadUtil.mDownloadUrl = model.downloadUrl;

        downLoadUtil.mDownloadName = downloadName;
        downLoadUtil.mDownloadPath = RecordStorage.getApkCacheDir(context);
        downLoadUtil.addDownloadListener(new DownLoadListener() {
            @Override
            public void onStart() {
                showProcessDialog(model, context);
            }

            @Override
            public void onProcess(int allLength, int process) {
                // Progress is a 0 to 100 percentage matching setMax(100). The dialog and the
                // notification are each updated only if currently present.
                if (null != downloadDia && downloadDia.isShowing()) {
                    downloadDia.setProgress(process);
                    downloadDia.setMessage(process + "%");
                }

                if (notification != null) {
                    notification.setContentTitle(DOWNLOAD_CHANNEL_NAME + process + "%");
                    notificationManager.notify(DOWNLOAD_SHOW_ID, notification.build());
                }
            }

            @Override
            public void onPause(String rs) {
            }

            @Override
            public void onComplete() {
                // Progress UI is closed before installAPK runs. The flag is set because the
                // installer screen is about to open.
                doComplete();
                isRequestPermission = true;
                installAPK(context);
            }

            @Override
            public void onFail(String mess) {
                // Closes the progress UI, toasts the failure message and posts the fallback event.
                doComplete();
                IdeaToast.makeSuccessToast(context, mess).show();
                sendCheckUserGuild();
            }
        });
        downLoadUtil.start();
    }

    private void installAPK(Context context) {
        // Rebuilt from the same cache directory and file name that showDownloadDialog gave the
        // downloader.
        String downPath = RecordStorage.getApkCacheDir(context) + File.separator + downLoadUtil.mDownloadName;
        File FilePath = new File(downPath);

        if (!FilePath.exists()) {
            Log.e("xiazai", "安装文件不存在");
            sendCheckUserGuild();
            return;
        }
        // A file whose package or signatures differ from the installed app is deleted and not
        // offered for install.
        if (!isSignedLikeInstalledApp(context, FilePath)) {
            Log.e("xiazai", "安装包签名不一致");
            FilePath.delete();
            sendCheckUserGuild();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.i("xiazai", "getPackageName: " + context.getPackageName());
        Log.i("xiazai", "APPLICATION_ID: com.zenvivo.oversea.recorder");
        Log.i("xiazai", "文件地址: " + FilePath.getPath());
        // The APK is exposed through a content URI with a read grant, so the installer can open
        // it. The installer is started from the current activity.
        Uri fileUri = FileProvider.getUriForFile(context, "com.zenvivo.oversea.recorder.fileProvider", FilePath);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        ActivityManager.getInstance().currentActivity().startActivity(intent);
    }

    /**
     * Returns true only if the archive parses, has the same package name and carries exactly the
     * same set of signatures. Because sets are compared, order and duplicates don't matter. Null
     * signature arrays or a missing installed package give false.
     */
    private boolean isSignedLikeInstalledApp(Context context, File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && new HashSet<>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shared exit path: clears isRequestPermission and posts RecordStartEvent on the default
     * EventBus.
     */
    private void sendCheckUserGuild(){
        isRequestPermission = false;
        EventBus.getDefault()
                .post(new RecordStartEvent());
    }

    /**
     * Safe to call twice: each part runs only while its object still exists, and the fields are
     * nulled afterwards.
     */
    private void doComplete() {
        if (null != downloadDia && downloadDia.isShowing()) {
            downloadDia.dismiss();
            downloadDia = null;
        }
        if (notificationManager != null) {
            notificationManager.cancel(DOWNLOAD_SHOW_ID);
            notification = null;
            notificationManager = null;
        }
    }

    /**
     * Creates a low-importance channel under the fixed id, then posts the first notification under
     * DOWNLOAD_SHOW_ID. onProcess later reposts under the same id, which updates it in place.
     */
    private void showNotification(Context mContext) {
        // 创建Notification，传入ChannelId
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(mContext, DOWNLOAD_CHANNEL_ID);
        NotificationChannel mChannel = new NotificationChannel(DOWNLOAD_CHANNEL_ID, DOWNLOAD_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(mChannel);
        notification.setChannelId(DOWNLOAD_CHANNEL_ID);
        notification.setContentTitle(DOWNLOAD_CHANNEL_NAME);
        notification.setSmallIcon(R.drawable.record_app_bg);

        notificationManager.notify(DOWNLOAD_SHOW_ID, notification.build());
    }

    private void showProcessDialog(NewVersionInfo model, Context context) {
        downloadDia = new ProgressDialog(context); // 进度条，在下载的时候实时更新进度，提高用户友好度
        downloadDia.setTitle(context.getString(R.string.update_text) + context.getString(R.string.app_name));
        downloadDia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Only an optional update's progress dialog can be cancelled by back or outside touch.
        downloadDia.setCancelable(!isQzUpdate);
        downloadDia.setCanceledOnTouchOutside(!isQzUpdate);

//        设置进度条的最大值
        downloadDia.setMax(100);
        downloadDia.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing before 100% moves progress reporting to a notification. At 100 nothing
                // is posted.
                if (downloadDia != null && downloadDia.getProgress() < 100) {
                    showNotification(context);
                }
            }
        });
        downloadDia.show();
    }

    /**
     * Holder whose static field creates the single instance on first use.
     */
    public static class SingletonUpdateApp {
        static private UpdateAppUtil updateAppUtils = new UpdateAppUtil();

        private SingletonUpdateApp() {
        }
    }
}
