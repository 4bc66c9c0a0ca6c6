/*
 * Shows a full-screen bottom popup for sharing mShareLink. It offers a WeChat friend, the WeChat
 * timeline, QQ, or copying the link to the clipboard. The constructor creates a WeiXinShare and a
 * QQShare, inflates the layout, and wires every button; show() then places the window at the
 * bottom of the Activity's decor view. Each share button sends the same fixed title and summary
 * strings with a null poster, so both helpers use their default thumbnail. Every action ends by
 * dismissing the popup.
 */
package com.zenvivo.oversea.recorder.util.share;

import android.app.Activity;
import android.content.Context;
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

import app.toast.IdeaToast;

import com.zenvivo.oversea.recorder.util.StringUtils;

/**
 * 分享 PopupWindow
 */
public class ShareBottomPopupWindow {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private WeiXinShare mWeiXinShare;
    private QQShare mQQShare;
    private String mShareLink;

    /**
     * 构造函数
     * @param context
     */
    public ShareBottomPopupWindow(Context context, String shareLink) {
        // With a null context every field stays null, so show() must not be called on such an
        // instance.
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
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_selectshare, null);
        // Width and height are MATCH_PARENT, so the root layout covers the whole screen, and
        // tapping it outside the card closes the popup. Focusable lets the window take key input
        // such as back.
        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(() -> {
            ShareBottomPopupWindow.this.dismiss();
        });
    }

    /**
     * Must run after initPopupWindow, since every view is looked up in mPopupWindow's content
     * view.
     */
    private void initView() {
        RelativeLayout parent = mPopupWindow.getContentView().findViewById(R.id.rl_select_share_parent);
        TextView title = mPopupWindow.getContentView().findViewById(R.id.tv_share);
        LinearLayout weixin = mPopupWindow.getContentView().findViewById(R.id.ll_share_weixin);
        LinearLayout timeline = mPopupWindow.getContentView().findViewById(R.id.ll_share_timeline);
        LinearLayout qq = mPopupWindow.getContentView().findViewById(R.id.ll_share_qq);
        LinearLayout ll_share_copy = mPopupWindow.getContentView().findViewById(R.id.ll_share_copy);
        ImageView iv_share_copy = mPopupWindow.getContentView().findViewById(R.id.iv_share_copy);
        TextView tv_share_copy = mPopupWindow.getContentView().findViewById(R.id.tv_share_copy);
        TextView cancel = mPopupWindow.getContentView().findViewById(R.id.tv_cancel);

        title.setText(R.string.share);
        tv_share_copy.setText(R.string.move_to_url);
        iv_share_copy.setBackgroundResource(R.drawable.share_copy_icon_space);

        String shareTitle = mContext.getResources().getString(R.string.txt_share_show_title);
        String shareSummary = mContext.getResources().getString(R.string.share_show_desciption_2);

        // The cancel text and the full-screen parent both only close the window.
        cancel.setOnClickListener(v -> dismiss());
        parent.setOnClickListener(v -> dismiss());
        weixin.setOnClickListener(v -> {
            // Passing null as the poster makes WeiXinShare fall back to its default thumbnail.
            mWeiXinShare.shareImageAndText(ShareConstants.SHARE_TYPE_WEIXIN_FRIEND, shareTitle, shareSummary,
                    null, mShareLink);
            dismiss();
        });
        timeline.setOnClickListener(v -> {
            mWeiXinShare.shareImageAndText(ShareConstants.SHARE_TYPE_WEIXIN_FRIENDSTER, shareTitle, shareSummary,
                    null, mShareLink);
            dismiss();
        });

        qq.setOnClickListener(v -> {
            // SHARE_TYPE_QQ is not SHARE_TYPE_QZONE, so QQShare takes its friend branch.
            mQQShare.shareImageAndText(ShareConstants.SHARE_TYPE_QQ, shareTitle, shareSummary, null, mShareLink);
            dismiss();
        });

        // Copies the raw link and shows a toast, without calling either share helper.
        ll_share_copy.setOnClickListener(v -> {
            StringUtils.copyToClipboard(mContext, mShareLink);
            IdeaToast.makeWarningToast(mContext, mContext.getResources().getString(R.string.move_to_clipboard)).show();
            dismiss();
        });
    }

    /**
     * 在页面底部显示分享窗口
     */
    public void show() {
        // The context must be an Activity, because its window's decor view anchors the popup at
        // the bottom with no offset.
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
