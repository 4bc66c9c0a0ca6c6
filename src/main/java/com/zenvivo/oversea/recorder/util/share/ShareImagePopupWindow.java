/*
 * Shows a full-screen popup with a share card built from the stored user name and avatar and a QR
 * code of mShareLink. Each share button renders the card view into a new bitmap at that moment.
 * The bitmap goes to WeiXinShare or QQShare as a local image; the save button instead writes it to
 * the media store after a permission check. Every action then dismisses the popup, and show()
 * places it at the bottom of the Activity's decor view.
 */
package com.zenvivo.oversea.recorder.util.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.GlideUtils;
import com.zenvivo.oversea.recorder.util.MediaStoreUtils;
import com.zenvivo.oversea.recorder.util.PermissionUtil;
import com.zenvivo.oversea.recorder.util.qrcode.QRCodeUtil;

import app.toast.IdeaToast;

import app.storage.KeyValueStore;

/**
 * 图片分享 PopupWindow
 */
public class ShareImagePopupWindow {
    private PopupWindow mPopupWindow;
    private WeiXinShare mWeiXinShare;
    private QQShare mQQShare;
    private String mShareLink;
    private Context mContext;

    /**
     * 构造函数
     * @param context
     */
    public ShareImagePopupWindow(Context context, String shareLink) {
        // With a null context nothing is built, so show() must not be called on such an instance.
        if (context == null) {
            return;
        }
        mContext = context;
        mShareLink = shareLink;
        mWeiXinShare = new WeiXinShare(context);
        mQQShare = new QQShare(context);
        initPopupWindow();
        initView();
    }

    //隐藏窗口
    private void dismiss() {
        if (mPopupWindow == null) {
            return;
        }
        mPopupWindow.dismiss();
    }

    private void initPopupWindow() {
        if (mContext == null) {
            return;
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_selectsharepic, null);
        // Full-screen and focusable, as in the link popup, so a tap on the root layout closes it.
        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(() -> {
            ShareImagePopupWindow.this.dismiss();
        });
    }

    private void initView() {
        RelativeLayout rl_share_image_parent = mPopupWindow.getContentView().findViewById(R.id.rl_select_share_parent);
        TextView tv_share = mPopupWindow.getContentView().findViewById(R.id.tv_share);
        LinearLayout ll_share_weixin = mPopupWindow.getContentView().findViewById(R.id.ll_share_weixin);
        LinearLayout ll_share_timeline = mPopupWindow.getContentView().findViewById(R.id.ll_share_timeline);
        LinearLayout ll_share_qq = mPopupWindow.getContentView().findViewById(R.id.ll_share_qq);
        LinearLayout ll_share_copy = mPopupWindow.getContentView().findViewById(R.id.ll_share_copy);
        ImageView iv_share_copy = mPopupWindow.getContentView().findViewById(R.id.iv_share_copy);
        TextView tv_share_copy = mPopupWindow.getContentView().findViewById(R.id.tv_share_copy);
        View ll_share_parent = mPopupWindow.getContentView().findViewById(R.id.ll_share_parent);
        ImageView iv_share_login_user_image = mPopupWindow.getContentView().findViewById(R.id.iv_share_login_user_image);
        TextView tv_share_login_user_name = mPopupWindow.getContentView().findViewById(R.id.tv_share_login_user_name);
        ImageView iv_share_bottom_qr_code = mPopupWindow.getContentView().findViewById(R.id.iv_share_bottom_qr_code);
        TextView tv_cancel = mPopupWindow.getContentView().findViewById(R.id.tv_cancel);

        tv_share.setText(R.string.share_image_title);
        tv_share_copy.setText(R.string.save_picture);
        iv_share_copy.setBackgroundResource(R.drawable.share_btn_save);
        // Name and avatar come from KeyValueStore keys USER_NAME and USER_IMAGE, defaulting to
        // empty strings, and are read once when the view is built.
        String title = KeyValueStore.getInstance().decodeString("USER_NAME", "");
        tv_share_login_user_name.setText(title);
        String image = KeyValueStore.getInstance().decodeString("USER_IMAGE", "");
        GlideUtils.Companion.loadCircleImage(mContext, image, iv_share_login_user_image);

        // The QR code is built once here. If generation returns null, the ImageView keeps whatever
        // the layout gives it.
        Bitmap qrBitmap = strToQrCode(mShareLink);
        if (qrBitmap != null) {
            iv_share_bottom_qr_code.setImageBitmap(qrBitmap);
        }

        tv_cancel.setOnClickListener(v -> dismiss());
        rl_share_image_parent.setOnClickListener(v -> {
            dismiss();
        });
        // Each click renders ll_share_parent again. The view must already be laid out with
        // non-zero size, since Bitmap.createBitmap rejects a zero width or height.
        ll_share_weixin.setOnClickListener(v -> {
            Bitmap shareBitmap = createBitmap(ll_share_parent);
            // WeiXinShare.shareLocalImage recycles the bitmap it receives, so a fresh one is
            // rendered for every click.
            mWeiXinShare.shareLocalImage(ShareConstants.SHARE_TYPE_WEIXIN_FRIEND, shareBitmap);
            dismiss();
        });

        ll_share_timeline.setOnClickListener(v -> {
            Bitmap shareBitmap = createBitmap(ll_share_parent);
            mWeiXinShare.shareLocalImage(ShareConstants.SHARE_TYPE_WEIXIN_FRIENDSTER, shareBitmap);
            dismiss();
        });

        ll_share_qq.setOnClickListener(v -> {
            Bitmap shareBitmap = createBitmap(ll_share_parent);
            // SHARE_TYPE_QQ leads QQShare to send the image to a QQ friend, not to Qzone.
            mQQShare.shareLocalImage(ShareConstants.SHARE_TYPE_QQ, shareBitmap);
            dismiss();
        });

        ll_share_copy.setOnClickListener(v -> {
            Bitmap shareBitmap = createBitmap(ll_share_parent);
            saveBitmap(shareBitmap);
            dismiss();
        });
    }


    /**
     * The image is saved only when the permission callback reports Boolean.TRUE; a denied or null
     * result does nothing. Returning null satisfies the callback's return type.
     */
    private void saveBitmap(Bitmap bitmap) {
        PermissionUtil.INSTANCE.checkPicturePermission(mContext,
                aBoolean -> {
                    if (Boolean.TRUE.equals(aBoolean)) {
                        boolean saveSuccess =  MediaStoreUtils.saveImage(mContext, bitmap);
                        if (saveSuccess) {
                            IdeaToast.makeWarningToast(mContext,
                                    mContext.getResources().getString(R.string.share_image_done)).show();
                        } else {
                            IdeaToast.makeSuccessToast(mContext,
                                    mContext.getResources().getString(R.string.share_image_fail)).show();
                        }
                    }
                    return null;
                });
    }

    /**
     * The QR side length comes from a dimension resource in pixels and is passed to QRCodeUtil
     * together with the link text.
     */
    private Bitmap strToQrCode(String content) {
        QRCodeUtil qrCodeUtil = new QRCodeUtil();
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.share_zxing_img_width);
        return qrCodeUtil.generateQRBitmap(content, width);
    }

    /**
     * Draws the view's current content into an ARGB_8888 bitmap of the same size. For example, a
     * 300x500 view takes 300*500*4 = 600,000 bytes.
     */
    public Bitmap createBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The context must be an Activity, because its decor view anchors the popup.
     */
    public void show() {
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }
}
