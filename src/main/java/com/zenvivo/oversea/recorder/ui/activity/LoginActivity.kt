/*
 * Shows the sign-in screen: a back button, an email sign-in entry, and an agreement line with two
 * fixed character ranges that open the user agreement and privacy policy URLs in WebViewActivity.
 * initView looks up the views, and initData then wires them, so initView must run first; every
 * view is held as nullable and used through safe calls. A PageTimer created in initData is started
 * on each onResume and stopped on each onPause, and a show event is tracked on each resume.
 */
package com.zenvivo.oversea.recorder.ui.activity

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.CbasTracker
import androidx.core.content.ContextCompat
import app.dialog2.PrivacyPolicyManager
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.base.BaseActivity
import com.zenvivo.oversea.recorder.util.PageTimer
import com.zenvivo.oversea.recorder.util.StatusBarUtil
import com.zenvivo.oversea.recorder.util.onClickDebounced

class LoginActivity : BaseActivity() {

    private var backButton: ImageView? = null
    private var logoView: ImageView? = null
    private var emailLoginText: TextView? = null
    private var agreementLayout: LinearLayout? = null
    private var agreementText: TextView? = null
    private var timer: PageTimer? = null

    override fun initView() {
        backButton = findViewById(R.id.back_button)
        logoView = findViewById(R.id.logo_image)
        emailLoginText = findViewById(R.id.email_login_text)
        agreementLayout = findViewById(R.id.agreement_bar)
        agreementText = findViewById(R.id.agreement_text)
    }

    override fun initData() {
        StatusBarUtil.transparencyBar(this)
        timer = PageTimer("VC_vc_signin")
        // 创建 SpannableString
        val spannable = SpannableStringBuilder(getString(R.string.login_agreement))

        // 用户协议 Span
        val userAgreementSpan = object : ClickableSpan() {
            // This only fires because agreementText uses LinkMovementMethod below; without it the
            // span would draw but ignore taps.
            override fun onClick(widget: View) {
                WebViewActivity.start(this@LoginActivity, PrivacyPolicyManager.getInstance().getAgreementUrl())
            }

            // super applies the paint's default link colour and underline, which are then replaced
            // with the app colour and no underline; the privacy span below does the same.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.login_agreement_color)
                ds.isUnderlineText = false
            }
        }

        // 隐私政策 Span
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@LoginActivity, PrivacyPolicyManager.getInstance().getPrivacyUrl())
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.login_agreement_color)
                ds.isUnderlineText = false
            }
        }

        // Link ranges are fixed character positions within the agreement text
        spannable.apply {
            // Ranges are start-inclusive and end-exclusive, so 32..48 links 16 characters and
            // 55..69 links 14. The login_agreement string must be at least 69 characters long in
            // every translation, or setSpan throws IndexOutOfBoundsException.
            setSpan(userAgreementSpan, 32, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(privacySpan, 55, 69, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 设置到 TextView
        agreementText?.movementMethod = LinkMovementMethod.getInstance()
        agreementText?.highlightColor = Color.TRANSPARENT // 取消点击时背景颜色
        agreementText?.text = spannable

        backButton?.setOnClickListener {
            finish()
        }

        emailLoginText?.onClickDebounced {
            CbasTracker.instance.trackClick("VC_vc_signin_loginsucc_emailSuc")
            // No finish follows, so this screen stays on the back stack under EmailLoginActivity.
            startActivity(Intent(this@LoginActivity, EmailLoginActivity::class.java))
        }

        agreementLayout?.setOnClickListener {

        }
    }

    override fun shouldAdaptStatusBar(): Boolean {
        return false
    }

    override fun onPause() {
        timer?.stop()
        super.onPause()
    }

    /**
     * Runs on every return to the foreground, so the show event and timer start repeat each time,
     * not just on first launch.
     */
    override fun onResume() {
        CbasTracker.instance.trackShow("VC_vc_signin")
        timer?.start()
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
}
