/*
 * Wraps the Tencent QQ SDK so the app can share either a link card or a single local image to a QQ
 * friend or to Qzone. The constructor creates the Tencent instance and installs a result listener
 * in a static field. onActivityResult, which is static, hands SDK results back to whichever
 * listener was installed last. Each share method first checks that the QQ app is installed. It
 * then compresses a bitmap, writes it to a file through FileUtils, and builds a Bundle whose keys
 * depend on whether the type is SHARE_TYPE_QZONE.
 */
package com.zenvivo.oversea.recorder.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.FileUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.QQUtils;
import com.zenvivo.oversea.recorder.util.glide.ImageUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.toast.IdeaToast;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.toast.ShareToastHelper;

/**
 * 封装了分享到QQ上面的方法
 */
public class QQShare {
    /**
     * File provider authority, passed as the third argument to Tencent.createInstance.
     */
    public static final String AUTHORITIES = "com.zenvivo.oversea.recorder.fileProvider";

    //分享图片时，原始图片缩小到THUMB_SIZE
    public static final int THUMB_SIZE = 150;

    //上传前手动压缩缩略图时传入的参数
    public static final int UPLOAD_THUMB_SIZE = 100;
    // 腾讯对接的AppID
    public static final String APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Static and shared by all instances: each new QQShare replaces it, and the static
     * onActivityResult forwards results to the most recent one.
     */
    private static IUiListener mListener;
    private static final String TAG = "QQIShare";

    private Context mContext;
    private Tencent mTencent;

    /**
     * The context must be an Activity for sharing, because both share methods cast it to Activity.
     * The permission flag is set before createInstance is called.
     */
    public QQShare(Context context) {
        mContext = context;
        Tencent.setIsPermissionGranted(true);
        mTencent = Tencent.createInstance(APP_ID, mContext, AUTHORITIES);
        initListener();
    }

    private void initListener() {
        mListener = createListener(new WeakReference<>(mContext));
    }

    /**
     * The context is held only through a WeakReference, so the listener stored in the static field
     * does not keep the Activity reachable.
     */
    private static IUiListener createListener(final WeakReference<Context> contextRef) {
        return new IUiListener() {
            @Override
            public void onCancel() {
                LogUtils.d("onCancel");
            }

            @Override
            public void onComplete(Object o) {
                LogUtils.d("onComplete");
                // Uses the constructing context while it is still alive; a null one makes IdeaToast
                // fall back to the application context.
                IdeaToast.makeWarningToast(contextRef.get(),
                        MyApplication.getAppContext().getString(R.string.txt_share_success)).show();
            }

            @Override
            public void onError(UiError uiError) {
                LogUtils.d(uiError.errorDetail);
            }

            @Override
            public void onWarning(int i) {
                LogUtils.d("onWarning : " + i);
            }
        };
    }

    /**
     * Returns true when QQUtils reports QQ installed. Otherwise it logs and shows a toast, and
     * each share method returns without sending anything.
     */
    private boolean isInstallTencentApk() {
        if (QQUtils.checkApkInstalled(mContext)) {
            return true;
        }
        Log.d(TAG, "QQ is not installed");
        ShareToastHelper.INSTANCE.showToast("\u60a8\u6ca1\u6709\u5b89\u88c5QQ");
        return false;
    }

    /**
     * The host Activity must call this from its own onActivityResult. Only request codes 10103 and
     * 10104 reach the SDK with mListener; any other code is only logged.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, " onActivityResult requestCode ==" + requestCode + ";resultCode == " + resultCode);
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }

        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }
    }

    /**
     * 分享标题、图片、摘要、链接
     * @param type          分享的类型
     * @param title         标题
     * @param summary       摘要
     * @param audioPoster   缩略图，为空或已回收时使用默认图片
     * @param targeUrl 链接
     */
    public void shareImageAndText(int type, String title, String summary, Bitmap audioPoster,
                                  String targeUrl) {
        // Stops before any bitmap work when QQ is missing; the user has already seen the toast.
        if (!isInstallTencentApk()) {
            return;
        }
        Bundle bundle = new Bundle();
        Bitmap bitmap;
        // A usable caller bitmap is scaled to a THUMB_SIZE square, and aspect ratio is not kept
        // (for example 600x400 becomes 150x150). A null or recycled bitmap falls back to the
        // bundled default thumbnail.
        if (audioPoster != null && !audioPoster.isRecycled()) {
            bitmap = Bitmap.createScaledBitmap(audioPoster, THUMB_SIZE, THUMB_SIZE, true);
        } else {
            // 默认分享缩略图
            Bitmap defaultPoster = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.share_thumb_default);
            bitmap = Bitmap.createScaledBitmap(defaultPoster, THUMB_SIZE, THUMB_SIZE, true);
            // Only the scaled copy is used after this point, so the decoded default is released at
            // once.
            if (defaultPoster != null && !defaultPoster.isRecycled()) {
                defaultPoster.recycle();
            }
        }

        // The scaled thumbnail is compressed with UPLOAD_THUMB_SIZE and saved. Its file path is
        // the only form of the image that goes into the Bundle.
        ByteArrayOutputStream bytes = ImageUtils.compressImage(bitmap, UPLOAD_THUMB_SIZE);
        String imagePath = FileUtils.saveBitmapAndGetPath(mContext, bytes);
        // SHARE_TYPE_QZONE goes to shareToQzone. Every other type value, including the WeChat
        // constants, takes the QQ friend branch below.
        if (type == ShareConstants.SHARE_TYPE_QZONE) {
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", targeUrl);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("appName", mContext.getString(R.string.app_name));
            // Qzone takes a list of image paths; the list is left out entirely when saving
            // produced no path.
            if (!TextUtils.isEmpty(imagePath)) {
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(imagePath);
                bundle.putStringArrayList("imageUrl", imageUrls);
            }
            bundle.putInt("cflag", 1);
            // When mTencent is null the Qzone share is skipped silently, with no log or toast.
            if (mTencent != null) {
                mTencent.shareToQzone((Activity) mContext, bundle, mListener);
            }
        } else {
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", targeUrl);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("appName", mContext.getString(R.string.app_name));
            // Put without an empty check, unlike the Qzone branch, so a failed save still sends
            // this key.
            bundle.putString("imageLocalUrl", imagePath);

            LogUtils.d("mTencent begin share image and text");
            if (mTencent != null) {
                mTencent.shareToQQ((Activity) mContext, bundle, mListener);
            } else {
                LogUtils.d("mTencent ==null");
            }
        }
    }

    /**
     * 分享一张本地图片到QQ好友或者Qzone空间
     *
     * @param type      分享到QQ好友：2， 分享到Qzone：3
     * @param bitmap    要分享的图片
     */
    public void shareLocalImage(int type, Bitmap bitmap) {
        // A null bitmap returns before the install check, so no toast appears.
        if (bitmap == null) {
            return;
        }

        if (!isInstallTencentApk()) {
            return;
        }
        Bundle bundle = new Bundle();

        // Passed to compressImage, where the link share passes UPLOAD_THUMB_SIZE.
        int MAX_IMAGE_SIZE = 1024;
        ByteArrayOutputStream thumbData = ImageUtils.compressImage(bitmap, MAX_IMAGE_SIZE);

        String imagePath = FileUtils.saveBitmapAndGetPath(mContext, thumbData);
        LogUtils.d("imagePath:" + imagePath);

        // Qzone uses publishToQzone with req_type 3. Any other type uses shareToQQ with req_type 5
        // and cflag 2, and no title or link.
        if (type == ShareConstants.SHARE_TYPE_QZONE) {
            bundle.putInt("req_type", 3);
            ArrayList<String> imageUrls = new ArrayList<>();
            // Added without the empty-path check that shareImageAndText applies.
            imageUrls.add(imagePath);
            bundle.putStringArrayList("imageUrl", imageUrls);
            bundle.putInt("cflag", 1);
            if (mTencent != null) {
                mTencent.publishToQzone((Activity) mContext, bundle, mListener);
            }
        } else {

            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", imagePath);
            bundle.putString("appName", mContext.getString(R.string.app_name));
            bundle.putInt("cflag", 2);

            LogUtils.d("mTencent begin share image");
            if (mTencent != null) {
                mTencent.shareToQQ((Activity) mContext, bundle, mListener);
            } else {
                LogUtils.d("mTencent==null");
            }
        }
    }
}
