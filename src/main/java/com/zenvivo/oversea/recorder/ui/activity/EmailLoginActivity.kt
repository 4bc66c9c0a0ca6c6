/*
 * Email and password login screen. initData styles part of the sign-up line as a link and wires
 * the buttons, text watchers and focus listeners, sending click events through CbasTracker;
 * onResume and onPause record a show event and start and stop a PageTimer. Login is enabled only
 * for a valid trimmed email and a password of at least eight characters. A tap shows loading and
 * calls emailLogin, and the presenter answers through showLoginSuccess or showLoginFailure.
 * Success runs a READ_PHONE_STATE check, with PhonePermissionCallback taking the system result,
 * before MainActivity opens. Sign-up and forgot-password both open EmailInputActivity, and only
 * the sign-up request reads back an email.
 */
package com.zenvivo.oversea.recorder.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.analytics.CbasTracker
import app.contract2.EmailLoginResultView
import app.contract2.EmailLoginActions
import app.dialog2.ConfirmDialog
import com.zenvivo.oversea.recorder.PrivacyCacheHolder
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity
import com.zenvivo.oversea.recorder.util.LogUtils
import com.zenvivo.oversea.recorder.util.PageTimer
import com.zenvivo.oversea.recorder.util.RegexUtil
import com.zenvivo.oversea.recorder.util.StatusBarUtil
import com.zenvivo.oversea.recorder.util.onClickDebounced
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils
import app.storage.KeyValueStore
import presenter.EmailLoginPresenter
import app.toast.ShareToastHelper
import androidx.core.content.ContextCompat

class EmailLoginActivity : BasePresenterActivity<EmailLoginActions>(), EmailLoginResultView {
    private var backButton: ImageView? = null
    private var clearButton: ImageView? = null
    private var emailInput: EditText? = null
    private var passwordInput: EditText? = null
    private var passwordToggle: ImageView? = null
    private var forgotPasswordView: TextView? = null
    private var loginButton: TextView? = null
    private var signUpText: TextView? = null
    /**
     * True means the password is masked and the eye-hide icon shows, so the field starts masked;
     * the toggle flips this value.
     */
    private var passwordVisible = true
    /**
     * Set when login fails with code 2400008. The next time the password field gains focus, the
     * field is cleared and this is reset.
     */
    private var passwordError = false
    private var pageTimer: PageTimer? = null

    companion object {
        private const val PARAM_EMAIL = "email"
        private const val PARAM_IS_REGISTER = "isRegister"
        /**
         * Request codes for EmailInputActivity: 100 is used for forgot password and 101 for
         * sign-up, and onActivityResult handles only 101.
         */
        private const val REQUEST_OPEN_COMPANY = 100
        private const val REQUEST_OPEN_COMPANY_UPDATE = 101
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_email_login
    }

    override fun shouldAdaptStatusBar(): Boolean {
        return false
    }

    override fun initView() {
        backButton = findViewById(R.id.backButton)
        clearButton = findViewById(R.id.clearButton)
        emailInput = findViewById(R.id.emailInput)
        passwordInput = findViewById(R.id.passwordInput)
        passwordToggle = findViewById(R.id.passwordToggle)
        forgotPasswordView = findViewById(R.id.forgotPasswordButton)
        loginButton = findViewById(R.id.loginButton)
        signUpText = findViewById(R.id.signUpText)
    }

    override fun initData() {
        StatusBarUtil.transparencyBar(this)
        pageTimer = PageTimer("VC_vc_emlogin")
        // Applies the initial masked state before any text exists.
        updatePasswordVisibility()

        val spannable = SpannableStringBuilder(getString(R.string.dont_have_an_account_sign_up))
        // Characters 10 to 16 of the sign-up string become a tap target that opens registration,
        // because the end index 17 is exclusive. The span draws them in primaryBlue with no
        // underline.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                CbasTracker.instance.trackClick("VC_vc_emlogin_mainbutton_signup")
                openEmailInput(true)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@EmailLoginActivity, R.color.primaryBlue)
                ds.isUnderlineText = false
            }
        }, 10, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the press colour.
        signUpText?.movementMethod = LinkMovementMethod.getInstance()
        signUpText?.highlightColor = Color.TRANSPARENT
        signUpText?.text = spannable

        backButton?.setOnClickListener {
            CbasTracker.instance.trackClick("VC_vc_emlogin_mainbutton_back")
            finish()
        }

        clearButton?.setOnClickListener {
            emailInput?.setText("")
        }

        loginButton?.let {
            // Debounced to avoid duplicate login requests; both fields are trimmed before sending.
            it.onClickDebounced {
                CbasTracker.instance.trackClick("VC_vc_emlogin_mainbutton_login")
                showLoading("Loading...")
                presenter.emailLogin(emailInput?.text.toString().trim(), passwordInput?.text.toString().trim())
            }
        }

        forgotPasswordView?.let {
            it.onClickDebounced {
                CbasTracker.instance.trackClick("VC_vc_emlogin_respond_forgetpassword")
                openEmailInput(false)
            }
        }

        passwordToggle?.setOnClickListener {
            passwordVisible = !passwordVisible
            updatePasswordVisibility()
        }

        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                updateLoginButton()
            }

        })
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                updateLoginButton()
            }

        })

        // A password marked by a 2400008 failure is wiped when the user returns to the field, so
        // the next entry starts empty.
        passwordInput?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                CbasTracker.instance.trackClick("VC_vc_emlogin_respond_password")
                if (passwordError) {
                    passwordError = false
                    passwordInput?.setText("")
                }
            }
        }
        emailInput?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                CbasTracker.instance.trackClick("VC_vc_emlogin_respond_emaillogin")
            }
        }
    }

    /**
     * Each resume logs a page show and restarts timing, and onPause stops the timer before the
     * base call.
     */
    override fun onResume() {
        super.onResume()
        CbasTracker.instance.trackShow("VC_vc_emlogin")
        pageTimer?.start()
    }

    override fun onPause() {
        pageTimer?.stop()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful sign-up result is used, and a missing email extra becomes an empty
        // string that clears the field. For example, confirming an already registered address in
        // EmailInputActivity writes that address back here.
        if (requestCode == REQUEST_OPEN_COMPANY_UPDATE && resultCode == Activity.RESULT_OK && data != null) {
            val email = data.getStringExtra(PARAM_EMAIL) ?: ""
            emailInput?.setText(email)
        }
    }

    private fun openEmailInput(isRegister: Boolean) {
        val intent = Intent(this, EmailInputActivity::class.java)
        // The current trimmed email prefills the next screen; isRegister true maps to request 101
        // and false to 100.
        intent.putExtra(PARAM_EMAIL, emailInput?.text.toString().trim())
        intent.putExtra(PARAM_IS_REGISTER, isRegister)
        val requestCode = if (isRegister) REQUEST_OPEN_COMPANY_UPDATE else REQUEST_OPEN_COMPANY
        startActivityForResult(intent, requestCode)
    }

    private fun updatePasswordVisibility() {
        if (passwordVisible) {
            passwordToggle?.setImageResource(R.drawable.ic_eye_hide)
            passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            passwordToggle?.setImageResource(R.drawable.ic_eye_show)
            passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
        // After the transformation changes, the cursor goes to the trimmed length. That value can
        // never exceed the text length.
        if (!TextUtils.isEmpty(passwordInput?.text.toString().trim())) {
            passwordInput?.setSelection(passwordInput?.text.toString().trim().length)
        }
    }

    private fun updateLoginButton() {
        val isValid = RegexUtil.isValidEmail(emailInput?.text.toString().trim())
        // Elvis binds tighter than >=, so a null length counts as 0. The password length is
        // untrimmed while the email is trimmed: with a valid email, seven characters keep the
        // button disabled and eight enable it.
        loginButton?.isEnabled = isValid && passwordInput?.text?.length ?: 0 >= 8
    }

    override fun createPresenter(): EmailLoginActions {
        return EmailLoginPresenter(this)
    }

    /**
     * Statistics start after login, then the permission check decides how MainActivity is reached;
     * this screen is not finished here.
     */
    override fun showLoginSuccess() {
        dismissLoading()
        PrivacyCacheHolder.getInstanceLazy().initStatistics(this)
        checkPhonePermission()
    }

    override fun showLoginFailure(code: Int, msg: String?) {
        dismissLoading()
        // A null or empty server message falls back to the default failure text.
        val message = if (msg.isNullOrEmpty()) getString(R.string.request_failure_default_tips) else msg
        // Code 2400003 opens the not-registered dialog instead of a toast. Code 2400008 also flags
        // the password for clearing on the next focus. Any other code only shows a toast.
        when (code) {
            2400003 -> {
                showAccountNotFoundDialog()
            }

            2400008 -> {
                passwordError = true
                ShareToastHelper.INSTANCE.show(message)
            }

            else -> {
                ShareToastHelper.INSTANCE.show(message)
            }
        }
    }

    private fun showAccountNotFoundDialog() {
        ConfirmDialog.createWithCancelButton(this).setPositiveText(getString(R.string.not_registered_yet_join_now))
            .setTitleText(getString(R.string.email_not_registered))
            .setDescriptionText(getString(R.string.account_not_found_tips))
            .setSecondaryText(getString(R.string.try_another_email)).setCancelableFlags(false)
            .setPrimaryListeners { dialog, which ->
                dialog.dismiss()
                // Confirm opens registration with request 101, and the other button only dismisses
                // the dialog so another email can be tried.
                when (which) {
                    R.id.btn_confirm -> {
                        openEmailInput(true)
                    }
                }
            }
    }

    /**
     * 检测是否携带权限
     */
    private fun checkPhonePermission() {
        // PhonePermissionCallback writes the stored flag: true after a grant, false after a
        // refusal. The pre-dialog appears only when the permission is missing and the flag is
        // false; otherwise MainActivity opens directly.
        val isHasPermission = HeXinPermission.isHasPermission(this, "android.permission.READ_PHONE_STATE")
        val requestPhonePermission = KeyValueStore.getInstance().decodeBool("request_read_phone_state", false)
        // If the pre-dialog is cancelled, MainActivity opens without the permission.
        if (!isHasPermission && !requestPhonePermission) {
            requestPhonePermission()
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
    }

    private fun requestPhonePermission() {
        val title = getString(R.string.text_phone_info)
        val content = getString(R.string.text_phone_info_tip)
        try {
            PermissionUtils.showRequestPermissionPreDialog(this, title, content, object : PermissionUtils.OnPermissionPreListener {
                override fun onCancel() {
                    LogUtils.e(" checkPhonePermission onCancel")
                    startActivity(Intent(this@EmailLoginActivity, MainActivity::class.java))
                }

                override fun onNext() {
                    // Hands the system request to HeXinPermission, and PhonePermissionCallback
                    // starts MainActivity from its result.
                    HeXinPermission.with(this@EmailLoginActivity).permission("android.permission.READ_PHONE_STATE").request(PhonePermissionCallback(this@EmailLoginActivity))
                }
            })
        } catch (e: Exception) {
            // A failure while showing the pre-dialog is only logged, and the method then returns.
            LogUtils.e("EmailLoginActivity  showPermission   err :" + e.message)
        }
    }
}
