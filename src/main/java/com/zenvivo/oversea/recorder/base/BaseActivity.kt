/*
 * A base activity that runs one fixed setup sequence in onCreate for every screen: it chooses the
 * backend environment, sets the layout, adapts the status bar, registers with ActivityManager and
 * EventBus, then calls the subclass hooks in the order preInit, initView, onBundleReceived,
 * onPostInit, initData. onDestroy reverses the registrations. It also holds a single
 * loading-dialog reference that showLoading and dismissLoading share, along with small toast
 * helpers.
 */
package com.zenvivo.oversea.recorder.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import audio.RecordStorage
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.util.ActivityManager
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils
import env.EnvConfig
import event.JumpToLoginEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.storage.KeyValueStore
import app.toast.IdeaToast
import app.toast.IdeaToastDialog

abstract class BaseActivity : AppCompatActivity() {
    lateinit var mContext: Context
    private var startTime: Long = 0;
    private var loadingDialog: IdeaToastDialog? = null

    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    protected var flagEnabled = true

    fun showToast(toast: String) {
        IdeaToast.makeToast(this, toast).show()
    }

    private var contentView: View? = null
    /**
     * Looks up the first child of the content frame once and caches it, so it only works after a
     * layout has been set.
     */
    fun setRootFitsSystemWindows(enable: Boolean) {
        contentView ?: (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0).also {
            contentView = it
        }
        contentView!!.fitsSystemWindows = enable
    }

    /**
     * Lets the layout draw behind a transparent status bar and requests dark icons on both system
     * bars with a white navigation bar. The divider colour is set only on API 28 and above,
     * because that property does not exist below that level.
     */
    fun applyTransparentStatusBar() {
        val sdkInt = Build.VERSION.SDK_INT
        val window: Window = this.window
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            navigationBarColor = resources.getColor(R.color.white)
        }
        if (sdkInt >= 28) {
            window.navigationBarDividerColor = resources.getColor(R.color.white)
        }
    }

    @SuppressLint("CheckResult")
    fun showLoading(text: String) {
        // Dismisses any spinner already showing before its reference is overwritten, so the new
        // dialog is the only one this activity tracks.
        dismissLoading()
        loadingDialog = IdeaToast.makeSpinnerToast(this, text)
        loadingDialog?.show()
    }

    fun showTip(text: String) {
        IdeaToast.makeSuccessToast(this, text).show()
    }

    fun showAlert(text: String) {
        IdeaToast.makeWarningToast(this, text).show()
    }

    @SuppressLint("WrongConstant")
    open fun initData() {
    }

    @SuppressLint("WrongConstant")
    open fun initView() {
    }

    @SuppressLint("WrongConstant")
    @Subscribe
    fun jumpToLogin(event: JumpToLoginEvent) {
        val context = this
        AlertDialog.Builder(context).setMessage(getString(R.string.need_re_login))
                .setTitle(getString(R.string.hint))
                .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    //跳转到登录
                    IdeaCloudUtils.goLoginPage(context)
                    dialog.dismiss()
                }.setNegativeButton(getString(R.string.confirm_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }.show()
    }

    open fun isCustomLayout(): Boolean {
        return false
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        val store = KeyValueStore.getInstance()
        // Reads the stored "environment_state" flag, defaulting to the debug-mode value, before
        // super.onCreate. It can only switch the environment to SANDBOX and never switches it
        // back.
        if (store.decodeBool("environment_state", RecordStorage.isDebugMode())) {
            EnvConfig.setEnvironment(EnvConfig.Environment.SANDBOX)
        }
        super.onCreate(savedInstanceState)
        // The window feature has to be requested before setContentView adds content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawableResource(R.color.window_background)
        // Subclasses that return true from isCustomLayout set their own content, and getLayoutId
        // is not called here for them.
        if (!isCustomLayout()) {
            setContentView(getLayoutId())
        }
        if (shouldAdaptStatusBar()) {
            // The portrait lock and transparent bar apply only on API 28 and above, while
            // fitsSystemWindows is applied on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                applyTransparentStatusBar()
            }
            setRootFitsSystemWindows(true)
        }
        // Balanced by finishActivity in onDestroy.
        ActivityManager.getInstance().pushActivity(this)
        mContext = this
        preInit()
        startTime = System.currentTimeMillis()
        // EventBus.register throws for a class with no @Subscribe method; jumpToLogin supplies one
        // for every subclass. Registration happens before initView, so events posted during setup
        // can reach this activity.
        EventBus.getDefault().register(this)
        initView()
        // The bundle is taken from the "parameter" extra and handed over only when present, after
        // initView so views already exist.
        intent.getBundleExtra("parameter").also { bundle ->
            if (bundle != null) {
                onBundleReceived(bundle)
            }
        }
        onPostInit()
        initData()
    }

    abstract fun getLayoutId(): Int

    open fun onBundleReceived(bundle: Bundle) {

    }

    open fun releaseResources() {

    }

    open fun preInit() {

    }

    override fun onDestroy() {
        // Subclass cleanup runs first, while the activity is still registered and intact;
        // super.onDestroy runs last.
        releaseResources()
        ActivityManager.getInstance().finishActivity(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    open fun shouldAdaptStatusBar(): Boolean {
        return true
    }

    fun dismissLoading() {
        // Only a dialog that is currently showing gets dismissed, and the reference is kept after
        // dismissal.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    open fun onPostInit() {}
}
