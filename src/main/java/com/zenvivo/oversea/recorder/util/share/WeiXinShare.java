/*
 * Wraps the WeChat OpenSDK IWXAPI to share a web link card or a single local image to a WeChat
 * friend or the timeline. The constructor creates the API and registers the app id.
 * isWXAppSupportAPI guards both share methods, which show a toast and return when it fails. The
 * type argument picks the session scene or, only when isTimeLineSupport passes, the timeline
 * scene. handleIntent forwards intents that reach the WXEntryActivity to the same API instance.
 */
package com.zenvivo.oversea.recorder.util.share;

import com.zenvivo.oversea.recorder.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.glide.ImageUtils;
import com.zenvivo.oversea.recorder.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.toast.ShareToastHelper;

/**
 * 封装了分享到微信朋友或者微信朋友圈的方法
 */
public class WeiXinShare {
    // 微信对接的AppID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //分享图片时，原始图片缩小到THUMB_SIZE
    public static final int THUMB_SIZE = 150;

    //支持分享到朋友圈的最低微信版本
    public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private static final String TAG = "WeiXinShare";
    private Context mContext;
    /**
     * Created once in the constructor; every check and send goes through it.
     */
    private IWXAPI mApi;
    //创建IWXAPI时是否校验签名
    private boolean mIsCheckSig = true;

    //是否向微信注册appid
    private boolean mIsRegisterToWeiXin = true;

    /**
     * Both flags are private and only set where they are declared, so the signature check is on
     * and registerApp always runs.
     */
    public WeiXinShare(Context context) {
        mApi = WXAPIFactory.createWXAPI(context, APP_ID, mIsCheckSig);
        mContext = context;
        if (mIsRegisterToWeiXin) {
            // 向微信注册appid
            mApi.registerApp(APP_ID);
        }
    }

    /**
     * True only when the base support check passes and the installed app reports an API level of
     * at least TIMELINE_SUPPORTED_VERSION.
     */
    private boolean isTimeLineSupport() {
        if (isWXAppSupportAPI(mApi)) {
            int wxSdkVersion = mApi.getWXAppSupportAPI();

            if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                Log.d(TAG, "WX timeline is supported");
                return true;
            } else {
                Log.d(TAG, "WX timeline is not supported");
                return false;
            }
        } else {
            Log.d(TAG, "WX is not installed or WX do not support");
            return false;
        }
    }

    /**
     * False when WeChat is not installed or its reported API level is below the fixed minimum;
     * both share methods depend on this check.
     */
    public static boolean isWXAppSupportAPI(IWXAPI api) {
        if (!api.isWXAppInstalled()) {
            return false;
        }

        // 微信版本过低时不支持分享
        if (api.getWXAppSupportAPI() < 620756993) {
            return false;
        }
        return true;
    }

    public void handleIntent(Intent intent, WXEntryActivity wXEntryActivity) {
        mApi.handleIntent(intent, wXEntryActivity);
    }

    /**
     * 分享标题、图片、摘要、链接
     *  @param type         分享的类型
     * @param title        标题
     * @param description  摘要
     * @param audioPoster  缩略图，为空或已回收时使用默认图片
     * @param targetUrl    目标地址
     */
    public void shareImageAndText(int type, final String title, final String description,
                                  Bitmap audioPoster, String targetUrl) {
        // Nothing is built or sent when the support check fails; the user only sees a toast.
        if (!isWXAppSupportAPI(mApi)) {
            LogUtils.d("WX is not installed or WX do not support");
            ShareToastHelper.INSTANCE.showToast("\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\u6216\u8005\u60a8\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u5206\u4eab\u529f\u80fd");
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = targetUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpageObject);

        Bitmap bitmap;

        // Same thumbnail rule as QQShare: a usable poster or the default image is scaled to a
        // THUMB_SIZE square, and the decoded default is recycled afterwards.
        if (audioPoster != null && !audioPoster.isRecycled()) {
            bitmap = Bitmap.createScaledBitmap(audioPoster, THUMB_SIZE, THUMB_SIZE, true);
        } else {
            // 默认分享缩略图
            Bitmap defaultPoster = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.share_thumb_default);
            bitmap = Bitmap.createScaledBitmap(defaultPoster, THUMB_SIZE, THUMB_SIZE, true);
            if (defaultPoster != null && !defaultPoster.isRecycled()) {
                defaultPoster.recycle();
            }
        }

        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());

        // The timeline gets only the title, and its scene is left unset when unsupported. A type
        // that is neither constant, such as SHARE_TYPE_QQ (2), sets no title, description or
        // scene, yet the request is still sent.
        if (ShareConstants.SHARE_TYPE_WEIXIN_FRIENDSTER == type) {
            if (isTimeLineSupport()) {
                msg.title = title;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
        } else if (type == ShareConstants.SHARE_TYPE_WEIXIN_FRIEND) {
            msg.title = title;
            msg.description = description;
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        req.message = msg;
        mApi.sendReq(req);
    }

    /**
     * 分享一张本地图片到微信好友或者朋友圈
     *
     * @param type      分享到微信好友：0， 分享到微信朋友圈：1
     */
    public void shareLocalImage(int type, Bitmap bitmap) {

        if (!isWXAppSupportAPI(mApi)) {
            LogUtils.d("WX is not installed or WX do not support");
            ShareToastHelper.INSTANCE.showToast("\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\u6216\u8005\u60a8\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u5206\u4eab\u529f\u80fd");
            return;
        }
        // The bitmap must be non-null and at least 4 pixels in each dimension, since the thumbnail
        // below is a quarter of its size.
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        //设置缩略图
        int thumbWidth = bitmap.getWidth() / 4;
        // Integer division: a 1080x1920 image gives a 270x480 thumbnail.
        int thumbHeight = bitmap.getHeight() / 4;

        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);

        // Passed to compressImage for the thumbnail bytes.
        int quality = 30;

        byte[] thumbData = ImageUtils.compressImage(thumbBitmap, quality).toByteArray();
        // The caller's bitmap is recycled here, so callers must not use it after this call.
        bitmap.recycle();
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        // Same scene choice as shareImageAndText: the timeline only when supported, session for a
        // friend, and no scene for any other type.
        if (ShareConstants.SHARE_TYPE_WEIXIN_FRIENDSTER == type) {
            if (isTimeLineSupport()) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
        } else if (type == ShareConstants.SHARE_TYPE_WEIXIN_FRIEND) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        req.message = msg;
        mApi.sendReq(req);
    }
}
