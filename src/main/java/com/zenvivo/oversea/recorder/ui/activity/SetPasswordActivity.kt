/*
 * Lets the user choose a password after an email code step, then submits it either as a new email
 * registration or as a password reset. The email, verification code and mode come from intent
 * extras, and the submit tap sends them to the presenter. The presenter answers through
 * showResetSuccess or showResetError, which end the loading dialog. Each text watcher re-checks
 * its own field and then recomputes whether submit is enabled. Two flags track whether each field
 * is masked.
 */
package com.zenvivo.oversea.recorder.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvivo.oversea.recorder.MyApplication
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity
import com.zenvivo.oversea.recorder.util.ListUtils
import com.zenvivo.oversea.recorder.util.RegexUtil
import com.zenvivo.oversea.recorder.util.StatusBarUtil
import com.zenvivo.oversea.recorder.util.onClickDebounced
import app.contract2.SetPasswordActions
import app.contract2.ResetPasswordView
import presenter.SetPasswordPresenter

/**
 * Acts as the presenter's view, so the presenter's results come back through the two
 * ResetPasswordView callbacks below.
 */
class SetPasswordActivity : BasePresenterActivity<SetPasswordActions>(), ResetPasswordView {
    private var backButton: ImageView? = null
    private var logoImage: ImageView? = null
    private var passwordUnderline: LinearLayout? = null
    private var passwordInput: EditText? = null
    private var passwordToggle: ImageView? = null
    private var confirmUnderline: LinearLayout? = null
    private var confirmInput: EditText? = null
    private var confirmToggle: ImageView? = null
    private var submitButton: TextView? = null
    private var passwordError: TextView? = null
    private var confirmError: TextView? = null

    /**
     * True means the field is masked: updatePasswordVisibility applies
     * PasswordTransformationMethod when this flag is true, so the screen opens with both fields
     * hidden.
     */
    private var passwordVisible: Boolean = true
    private var confirmVisible: Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_set_password

    override fun shouldAdaptStatusBar(): Boolean = false

    override fun initView() {
        backButton = findViewById(R.id.ivBack)
        logoImage = findViewById(R.id.ivLogo)
        passwordUnderline = findViewById(R.id.u1)
        confirmUnderline = findViewById(R.id.u2)
        passwordInput = findViewById(R.id.etContent)
        confirmInput = findViewById(R.id.etContent2)
        passwordToggle = findViewById(R.id.imgHide)
        confirmToggle = findViewById(R.id.imgHide2)
        submitButton = findViewById(R.id.tvSubmit)
        // The password field's error label is tvError2 and the confirm field's is tvError1, so the
        // ids cross over relative to etContent and etContent2.
        passwordError = findViewById(R.id.tvError2)
        confirmError = findViewById(R.id.tvError1)
    }

    override fun createPresenter(): SetPasswordActions {
        return SetPasswordPresenter(this)
    }

    override fun showResetSuccess() {
        dismissLoading()
        showAlert("Set Password Successfully")
        // Finishes each activity held in the application stack except EmailLoginActivity
        // instances, leaving that login screen as the place the user returns to.
        if (ListUtils.isNotEmpty(MyApplication.getActivityStack())) {
            for (activity in MyApplication.getActivityStack()) {
                if (activity is EmailLoginActivity) {
                    continue
                }
                activity.finish()
            }
        }
    }

    override fun showResetError(msg: String) {
        dismissLoading()
        showTip(msg)
    }

    override fun initData() {
        StatusBarUtil.transparencyBar(this)
        // With no extra, the mode defaults to registration and the email and code default to empty
        // strings.
        val isRegister = intent.getBooleanExtra("isRegister", true)
        val email = intent.getStringExtra("email") ?: ""
        val verifyCode = intent.getStringExtra("verifyCode") ?: ""

        // 初始化密码显示状态
        updatePasswordVisibility()
        updateConfirmVisibility()

        backButton?.setOnClickListener {
            finish()
        }

        // No validation happens here; whether the tap is reachable depends on updateSubmitButton
        // having enabled the button. The loading dialog opened here is closed only by the
        // presenter's success or error callback.
        submitButton?.onClickDebounced {
            showLoading("Loading...")
            if (isRegister) {
                // Only the trimmed first field is sent; the confirm field is used solely to gate
                // the button.
                presenter.emailRegister(email, passwordInput?.text.toString().trim(), verifyCode)
            } else {
                presenter.resetPassword(email, passwordInput?.text.toString().trim(), verifyCode)
            }
        }
        passwordToggle?.setOnClickListener {
            passwordVisible = !passwordVisible
            updatePasswordVisibility()
        }

        confirmToggle?.setOnClickListener {
            confirmVisible = !confirmVisible
            updateConfirmVisibility()
        }

        // Runs after every edit, so the error label and underline colour follow each keystroke.
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // 验证密码格式
                checkPasswordValid()
            }
        })

        // Typing in the confirm field re-checks the match; typing in the first field re-checks
        // only its format, though both paths end by recomputing the button state.
        confirmInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // 验证确认密码是否匹配
                checkConfirmMatch()
            }
        })
    }

    /**
     * 更新提交按钮状态
     */
    private fun updateSubmitButton() {
        // Both values are trimmed, so "abc1" and "abc1 " count as equal here and in
        // checkConfirmMatch.
        val password = passwordInput?.text.toString().trim()
        val confirm = confirmInput?.text.toString().trim()

        // 检查密码是否符合规则
        val isPasswordValid = RegexUtil.isValidPassword(password)

        // 检查确认密码是否与密码一致
        val isConfirmMatch = TextUtils.equals(password, confirm)

        // 只有当密码符合规则且确认密码匹配时，按钮才可用
        submitButton?.isEnabled = isPasswordValid && isConfirmMatch
    }

    /**
     * 检查密码格式是否有效
     */
    private fun checkPasswordValid() {
        // The same rule decides both the red or white underline here and whether submit is enabled
        // in updateSubmitButton.
        val password = passwordInput?.text.toString().trim()
        val isValid = RegexUtil.isValidPassword(password)

        if (isValid) {
            // 密码有效，隐藏错误提示
            passwordError?.visibility = View.INVISIBLE
            passwordUnderline?.setBackgroundResource(R.drawable.shape_divider_white)
        } else {
            // 密码无效，显示错误提示
            passwordError?.visibility = View.VISIBLE
            passwordUnderline?.setBackgroundResource(R.drawable.shape_divider_red)
        }

        // 更新按钮状态
        updateSubmitButton()
    }

    /**
     * 检查确认密码是否匹配
     */
    private fun checkConfirmMatch() {
        val password = passwordInput?.text.toString().trim()
        val confirm = confirmInput?.text.toString().trim()
        // TextUtils.equals treats two empty strings as equal, so an empty confirm field under an
        // empty password shows no mismatch error.
        val isMatch = TextUtils.equals(password, confirm)

        if (isMatch) {
            // 密码匹配，隐藏错误提示
            confirmError?.visibility = View.INVISIBLE
            confirmUnderline?.setBackgroundResource(R.drawable.shape_divider_white)
        } else {
            // 密码不匹配，显示错误提示
            confirmError?.visibility = View.VISIBLE
            confirmUnderline?.setBackgroundResource(R.drawable.shape_divider_red)
        }

        // 更新按钮状态
        updateSubmitButton()
    }

    private fun updatePasswordVisibility() {
        if (passwordVisible) {
            // 隐藏密码
            passwordToggle?.setImageResource(R.drawable.password_true)
            passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            // 显示密码
            passwordToggle?.setImageResource(R.drawable.password_false)
            // HideReturnsTransformationMethod shows the characters in plain text, which is the
            // unmasked state for a false flag.
            passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }

        // 保持光标位置在末尾
        if (!TextUtils.isEmpty(passwordInput?.text.toString().trim())) {
            passwordInput?.setSelection(passwordInput?.text.toString().trim().length)
        }
    }

    /**
     * Mirrors updatePasswordVisibility for the confirm field, driven by confirmVisible and
     * confirmToggle.
     */
    private fun updateConfirmVisibility() {
        if (confirmVisible) {
            // 隐藏密码
            confirmToggle?.setImageResource(R.drawable.password_true)
            confirmInput?.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            // 显示密码
            confirmToggle?.setImageResource(R.drawable.password_false)
            confirmInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }

        // 保持光标位置在末尾
        if (!TextUtils.isEmpty(confirmInput?.text.toString().trim())) {
            // As with the first field, the cursor goes to the trimmed length, not the raw text
            // length.
            confirmInput?.setSelection(confirmInput?.text.toString().trim().length)
        }
    }
}
