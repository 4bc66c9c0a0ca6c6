/*
 * Keeps the user's privacy-policy consent and shows the two dialogs that collect or withdraw it.
 * Consent, and whether the policy dialog was shown, are stored as booleans in KeyValueStore and
 * read as false until written. showPolicyPopup builds a SimpleDialog whose policy text gets
 * clickable spans that open the policy and agreement pages in WebViewActivity, and it routes the
 * dialog's buttons to handleFirstDialogResult. showPolicyConfirm builds a ConfirmDialog whose
 * buttons go to handlePolicyResult.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.WebViewActivity;
import com.zenvivo.oversea.recorder.util.DisplayUtil;
import com.zenvivo.oversea.recorder.util.ListUtils;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.PerformanceUtil;

import app.account2.UserManager;
import app.recorder.play.RecordPlayManager;
import app.storage.KeyValueStore;

public class PrivacyPolicyManager {

    public static PrivacyPolicyManager instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static final PrivacyPolicyManager getInstance() {
        if (instance == null) instance = new PrivacyPolicyManager();
        return instance;
    }


    public String getPrivacyUrl() {
        return "https://www.app.example/sea_privacy.html";
    }

    public String getAgreementUrl() {
        return "https://www.app.example/sea_agreement.html";
    }

    public boolean isPolicyAgreed() {
        return KeyValueStore.getInstance().decodeBool("AGREE_POLICY", false);
    }

    public boolean isPolicyDialogShown() {
        return KeyValueStore.getInstance().decodeBool("SHOW_AGREE_POLICY", false);
    }

    public void showPolicyConfirm(Context context) {
        String content = context.getString(R.string.privacy_no_agree_content);
        // Back-key and outside-tap cancelling are turned off, so the dialog leaves only through
        // the cancel or confirm button, both wired below.
        ConfirmDialog.createWithCancelButton(context)
                .setPositiveText("继续使用")
                .setTitleText("撤回同意")
                .setSecondaryText(content)
                .setCancelableFlags(false)
                .setPrimaryListeners((dialog, viewId) -> handlePolicyResult(context, dialog, viewId));
    }

    /**
     * Dismisses the dialog first in every case. Confirm stores consent. Cancel stores refusal,
     * stops the RecordPlayManager service, updates the analytics user id and finishes every
     * tracked activity except LoginActivity instances.
     */
    private void handlePolicyResult(Context context, Dialog dialog, int viewId) {
        dialog.dismiss();
        if (viewId == R.id.btn_confirm) {
            setPolicyAgreed(true);
        } else if (viewId == R.id.btn_cancel) {
            setPolicyAgreed(false);

            RecordPlayManager.getInstance().stopService(context);
            UserManager.Companion.getInstance().updateAnalyticsUserId();

            // 关闭除登录页外的所有activity
            if (ListUtils.isNotEmpty(MyApplication.getActivityStack())) {
                for (Activity activity : MyApplication.getActivityStack()) {
                    if (activity instanceof LoginActivity) continue;
                    activity.finish();
                }
            }
        }
    }

    public void setPolicyAgreed(boolean agree) {
        KeyValueStore.getInstance().encode("AGREE_POLICY", agree);
    }

    public void setPolicyDialogShown(boolean shown) {
        KeyValueStore.getInstance().encode("SHOW_AGREE_POLICY", shown);
    }

    /**
     * 展示隐私政策说明弹窗
     */
    public void showPolicyPopup(Context context, PrivacyPolicyManager.PolicyListener listener) {
        SimpleDialog firstDialog = SimpleDialog.showIfAlive(context, R.layout.dialog_privacy_policy);
        RelativeLayout rlPopup = (RelativeLayout) firstDialog.findView(R.id.rl_popup);
        // showIfAlive may return a dialog that was never shown, whose layout has not been set;
        // this check ends setup in that case.
        if (rlPopup == null) return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlPopup.getLayoutParams();
        int maxHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_600);
        // 高度取屏幕高度的65%，但不小于dp_600
        int flexHeight = (int) (DisplayUtil.getScreenHeight(context) * 0.65);
        // The height is the larger of 65% of the screen and the dp_600 size: on a 2000-pixel
        // screen 65% is 1300, so 1300 is used unless dp_600 converts to more pixels.
        layoutParams.height = flexHeight > maxHeight ? (int) (DisplayUtil.getScreenHeight(context) * 0.65) : maxHeight;

        rlPopup.setLayoutParams(layoutParams);

        LinearLayout firstLayout = firstDialog.findView(R.id.ll_first_main);
        LinearLayout secondLayout = firstDialog.findView(R.id.ll_second_main);
        // The first page of the layout is shown and the second hidden each time the popup opens.
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);

        TextView tvPolicy = firstDialog.findView(R.id.tv_policy_content);
        setupLinks(context, tvPolicy.getText().toString(), tvPolicy);

        firstDialog.setCancelableFlag(false);
        firstDialog.setCanceledOnTouchOutside(false);
        // SimpleDialog puts the title text on btn_cancel and the message text on tv_tip_left,
        // which is why the result handler treats those ids as refuse and exit.
        firstDialog.setPositiveText(context.getString(R.string.dialog_agree))
                .setTitleText(context.getString(R.string.dialog_privacy_title))
                .setMessageText(context.getString(R.string.dialog_privacy_tips))
                .setAllListeners((dialog, viewId) -> handleFirstDialogResult(listener, dialog, viewId));
    }

    /**
     * Confirm stores consent, starts the performance monitor if it has not been started, then
     * calls onAgree. Cancel only calls onRefuse and stores nothing. tv_tip_left ends the process
     * through System.exit(0).
     */
    private void handleFirstDialogResult(PolicyListener listener, Dialog dialog, int viewId) {
        dialog.dismiss();
        if (viewId == R.id.btn_confirm) {
            setPolicyAgreed(true);
            if (!PerformanceUtil.getInstance().isHasInit())
                PerformanceUtil.getInstance().initPerformanceMonitor(MyApplication.getAppContext());
            if (listener != null) listener.onAgree();
        } else if (viewId == R.id.btn_cancel) {
            if (listener != null) listener.onRefuse();
        } else if (viewId == R.id.tv_tip_left) {
            Log.d("EXIT--> System.exit(0)");
            System.exit(0);
        }
    }

    /**
     * Each link covers the first occurrence of its title wrapped in 《 》, and a title not found in
     * the text gets no span. For a match at index 10 of a four-character title, the wrapped line
     * is six characters long, so the span covers 10 to 16.
     */
    public final void setupLinks(Context context, String finalContent, TextView tvContent) {
        SpannableString spannableContent = new SpannableString(finalContent);
        PolicyLinkSpan privacySpan = new PolicyLinkSpan(() -> openPrivacyPolicy(context));
        String privacyLine = "《" + context.getString(R.string.statement_privacy_policy) + "》";
        int privacyIndex = finalContent.indexOf(privacyLine);
        if (privacyIndex >= 0)
            spannableContent.setSpan(privacySpan, privacyIndex, privacyIndex + privacyLine.length(), 33);

        PolicyLinkSpan agreementSpan = new PolicyLinkSpan(() -> openUserAgreement(context));
        String agreementLine = "《" + context.getString(R.string.statement_user_protocol) + "》";
        int agreementIndex = finalContent.indexOf(agreementLine);
        if (agreementIndex >= 0)
            spannableContent.setSpan(agreementSpan, agreementIndex, agreementIndex + agreementLine.length(), 33);

        // Without LinkMovementMethod the TextView would not pass taps on to the spans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableContent);
    }

    /**
     * 打开用户协议
     */
    private void openUserAgreement(Context context) {
        WebViewActivity.start(context, getAgreementUrl());
    }

    /**
     * 打开隐私政策
     */
    private void openPrivacyPolicy(Context context) {
        WebViewActivity.start(context, getPrivacyUrl());
    }

    /**
     * 隐私政策结果的交互事件
     */
    public interface PolicyListener {
        void onAgree();

        void onRefuse();
    }
}
