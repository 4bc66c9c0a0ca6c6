/*
 * Screen that takes an email, checks it through the presenter, and acts on the answer in one of
 * two ways chosen by the isRegister extra: registration when true, or the path opened with false,
 * such as the login screen's forgot-password link. initData fills the field from the email extra
 * and wires the buttons. It keeps Next enabled only while the trimmed text passes
 * RegexUtil.isValidEmail. A Next tap shows loading and calls checkEmail. The presenter answers
 * through one of three callbacks, each of which dismisses loading first, and the screen then opens
 * VerificationCodeActivity, shows a dialog, or returns the email to its caller.
 */
package com.zenvivo.oversea.recorder.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.contract2.EmailCheckResultView
import app.contract2.EmailCheckActions
import app.dialog2.ConfirmDialog
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity
import com.zenvivo.oversea.recorder.util.RegexUtil
import com.zenvivo.oversea.recorder.util.StatusBarUtil
import com.zenvivo.oversea.recorder.util.onClickDebounced
import presenter.EmailCheckPresenter

class EmailInputActivity : BasePresenterActivity<EmailCheckActions>(), EmailCheckResultView {
    private var backButton: ImageView? = null
    private var clearButton: ImageView? = null
    private var emailInput: EditText? = null
    private var nextButton: TextView? = null
    /**
     * Defaults to true and is overwritten in initData from the isRegister extra; it decides what
     * each presenter callback does.
     */
    private var isRegister = true

    override fun getLayoutId(): Int {
        return R.layout.activity_email_input
    }

    override fun shouldAdaptStatusBar(): Boolean {
        return false
    }

    override fun initView() {
        backButton = findViewById(R.id.backButton)
        clearButton = findViewById(R.id.clearButton)
        emailInput = findViewById(R.id.emailInput)
        nextButton = findViewById(R.id.nextButton)
    }

    override fun initData() {
        StatusBarUtil.transparencyBar(this)
        val email = intent.getStringExtra("email")
        // An absent or empty email extra leaves the field blank. The button state is set once here
        // because the text watcher is only added further down.
        if (!TextUtils.isEmpty(email)) {
            emailInput?.setText(email)
        }
        updateNextButton()
        isRegister = intent.getBooleanExtra("isRegister", true)

        backButton?.setOnClickListener { finish() }

        clearButton?.setOnClickListener { emailInput?.setText("") }

        nextButton?.let {
            // Debounced so repeated taps do not start several checks. The trimmed text is sent,
            // matching what updateNextButton validated.
            it.onClickDebounced {
                showLoading("Loading...")
                // 检测邮箱合法性
                presenter.checkEmail(emailInput?.text.toString().trim())
            }
        }

        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Re-validates after every edit, so Next turns on or off as the text becomes or stops
            // being a valid address.
            override fun afterTextChanged(p0: Editable?) {
                updateNextButton()
            }

        })
    }

    private fun updateNextButton() {
        nextButton?.isEnabled = RegexUtil.isValidEmail(emailInput?.text.toString().trim())
    }

    /**
     * The trimmed email and the given flag travel as extras; this screen is not finished, so back
     * returns to it.
     */
    private fun goToVerificationCode(isRegister: Boolean) {
        val intent = Intent(this, VerificationCodeActivity::class.java)
        intent.putExtra("email", emailInput?.text.toString().trim())
        intent.putExtra("isRegister", isRegister)
        startActivity(intent)
    }

    private fun showExitDialog() {
        ConfirmDialog.createWithCancelButton(this).setPositiveText(getString(R.string.confirm_my_mailbox)).setTitleText(
            getString(
                R.string.sign_in_with_our_apple_id
            )
        ).setSecondaryText(getString(R.string.change_the_email_address))
            .setCancelableFlags(false).setPrimaryListeners { dialog, which ->
                dialog.dismiss()
                // Cancel clears the email so another can be typed. Confirm sends the trimmed email
                // back with RESULT_OK and closes, and EmailLoginActivity reads it in
                // onActivityResult.
                when (which) {
                    R.id.btn_cancel -> {
                        emailInput?.setText("")
                        updateNextButton()
                    }

                    R.id.btn_confirm -> {
                        val intent = Intent()
                        intent.putExtra("email", emailInput?.text.toString().trim())
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
    }

    override fun createPresenter(): EmailCheckActions {
        return EmailCheckPresenter(this)
    }

    /**
     * On the registration path an already registered email brings up the confirm dialog; on the
     * other path the flow continues to code verification with false.
     */
    override fun showEmailRegistered() {
        dismissLoading()
        if (isRegister) {
            showExitDialog()
        } else {
            goToVerificationCode(isRegister)
        }
    }

    private fun showRegisterDialog() {
        ConfirmDialog.createWithCancelButton(this).setPositiveText(getString(R.string.not_registered_yet_join_now))
            .setTitleText(getString(R.string.verification_failed)).setSecondaryText(getString(R.string.try_again))
            .setCancelableFlags(false).setPrimaryListeners { dialog, which ->
                dialog.dismiss()
                // Only confirm acts, switching to registration by opening verification with true;
                // the other button just dismisses the dialog.
                when (which) {
                    R.id.btn_confirm -> {
                        goToVerificationCode(true)
                    }
                }
            }
    }

    /**
     * On the registration path an unknown email goes on to verification; on the other path the
     * user is offered registration instead.
     */
    override fun showEmailNotRegistered() {
        dismissLoading()
        if (isRegister) {
            goToVerificationCode(isRegister)
        } else {
            showRegisterDialog()
        }
    }

    /**
     * The presenter's message is shown as a tip after loading is dismissed.
     */
    override fun showEmailError(msg: String) {
        dismissLoading()
        showTip(msg)
    }
}
