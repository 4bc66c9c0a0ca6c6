/*
 * Lets the user enter the verification code sent to an email address, then moves on to
 * SetPasswordActivity. On open, initData reads the "email" extra, shows it in the hint, locks the
 * resend text and asks the presenter to send a code. The presenter answers through this activity's
 * VerificationCodeView callbacks. onCodeSent starts the resend countdown, showResendCountdown and
 * onCountdownFinished lock and unlock resend, and showSendCodeError unlocks it. Continue is
 * enabled only once the code view reports complete input. It shows a loading indicator that either
 * onCodeVerified or showVerifyError dismisses.
 */
package com.zenvivo.oversea.recorder.ui.activity

import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.zenvivo.oversea.recorder.R
import app.contract2.VerificationCodeActions
import app.contract2.VerificationCodeView
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity
import com.zenvivo.oversea.recorder.ui.widget.SecurityCodeView
import com.zenvivo.oversea.recorder.util.LogUtils
import com.zenvivo.oversea.recorder.util.StatusBarUtil
import com.zenvivo.oversea.recorder.util.onClickDebounced
import androidx.core.content.ContextCompat
import presenter.LoginPresenter

/**
 * 输入验证码
 */
class VerificationCodeActivity : BasePresenterActivity<VerificationCodeActions>(), VerificationCodeView {

    /**
     * All views are nullable and bound in initView. Every later access goes through ?., so a
     * missing view silently skips that step.
     */
    private var closeButton: ImageView? = null
    private var logoImage: ImageView? = null
    private var emailHintText: TextView? = null
    private var resendText: TextView? = null
    private var codeView: SecurityCodeView? = null
    private var continueButton: TextView? = null

    override fun shouldAdaptStatusBar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_verification
    }

    /**
     * The presenter is a LoginPresenter built with this activity, which implements
     * VerificationCodeView.
     */
    override fun createPresenter(): VerificationCodeActions {
        return LoginPresenter(this)
    }

    override fun initView() {
        closeButton = findViewById(R.id.btn_close)
        logoImage = findViewById(R.id.img_logo)
        emailHintText = findViewById(R.id.text_confirm_code_to)
        codeView = findViewById(R.id.code_view)
        resendText = findViewById(R.id.text_resend)
        continueButton = findViewById(R.id.btn_continue)
    }

    override fun initData() {
        StatusBarUtil.transparencyBar(this)
        // A missing "email" extra becomes an empty string here. That local value is used for the
        // hint, sending and checking.
        val email = intent.getStringExtra("email") ?: ""
        emailHintText?.text = String.format(getString(R.string.speech_text_code_sent_to_email), email)
        // onInputChanged ignores hasInput and disables continue on every change. Continue
        // therefore stays enabled only between a completed entry and the next edit.
        codeView?.setInputCompleteListener(object : SecurityCodeView.InputCompleteListener {
            override fun onInputComplete() {
                LogUtils.d("输入完成,code=" + codeView?.editContent)
                hideKeyboard()
                continueButton?.isEnabled = true
            }

            override fun onInputChanged(hasInput: Boolean) {
                continueButton?.isEnabled = false
            }

        })

        closeButton?.setOnClickListener { finish() }
        continueButton?.let {
            it.onClickDebounced {
                LogUtils.d("点击continue")
                showLoading("Loading...")
                // Sends an empty code if codeView is null. The loading shown here is dismissed in
                // onCodeVerified or showVerifyError.
                presenter.checkVerificationCode(email, codeView?.editContent ?: "")
            }
        }
        resendText?.let {
            it.onClickDebounced {
                presenter.sendCode(email)
            }
        }
        // Resend stays unclickable while the first code is sent on open. showResendCountdown keeps
        // it locked during the countdown; onCountdownFinished or showSendCodeError unlocks it.
        resendText?.isClickable = false
        presenter.sendCode(email)
    }

    /**
     * Uses the code view's window token, so nothing is hidden when codeView is null.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        codeView?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    override fun onCodeVerified() {
        dismissLoading()
        // The email is read again from the launching intent, so it may be null here unlike the
        // local value. isRegister defaults to true when absent. verifyCode is whatever the code
        // view holds at this moment.
        val intent = Intent(this, SetPasswordActivity::class.java).apply {
            putExtra("email", this@VerificationCodeActivity.intent.getStringExtra("email"))
            putExtra("isRegister", this@VerificationCodeActivity.intent.getBooleanExtra("isRegister", true))
            putExtra("verifyCode", codeView?.editContent)
        }
        startActivity(intent)
    }

    /**
     * Resend is unlocked on a send failure so the user can request another code without waiting.
     */
    override fun showSendCodeError(msg: String) {
        showTip(msg)
        resetResendButton()
    }

    override fun showResendCountdown(seconds: Long) {
        resendText?.isClickable = false
        resendText?.setTextColor(ContextCompat.getColor(this, R.color.gray_E5E5E5))
        // The remaining seconds are formatted into the countdown text while resend is locked.
        resendText?.text = String.format(getString(R.string.speech_text_send_in_seconds), seconds)
    }

    override fun onCountdownFinished() {
        resetResendButton()
    }

    /**
     * Reverses showResendCountdown: it makes resend clickable, blue, and shows the plain resend
     * label.
     */
    private fun resetResendButton() {
        resendText?.isClickable = true
        resendText?.setTextColor(ContextCompat.getColor(this, R.color.blue_0169D4))
        resendText?.text = getString(R.string.resend_code)
    }

    /**
     * The countdown starts only after a send succeeds. Until then resend stays locked as set in
     * initData.
     */
    override fun onCodeSent() {
        presenter.startResendCountdown()
    }

    override fun showVerifyError(msg: String) {
        dismissLoading()
        //清除输入内容
        codeView?.clearCode()
        showTip(msg)
    }
}
