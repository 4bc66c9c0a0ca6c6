/*
 * Shows one notification message. onBundleReceived reads the bundle fields, and isCustomLayout
 * inflates the layout through data binding. initView, initData and onPostInit then fill the header
 * and the embedded message item. Opening the screen also asks MessageViewModel to clear the
 * message with notifyId.
 */
package com.zenvivo.oversea.recorder.ui.activity

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.MessageViewModel
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.base.BaseActivity
import com.zenvivo.oversea.recorder.util.onClickDebounced
import ui.binding.HeaderBinding
import ui.binding.ItemMessageBinding

class MessageContentActivity : BaseActivity() {

    private lateinit var viewModel: MessageViewModel
    private lateinit var mBinding: HeaderBinding
    /**
     * Both bindings are assigned only in isCustomLayout, so it must run before initView, initData
     * and onPostInit, or reading these lateinit properties throws.
     */
    private lateinit var topBinding: ItemMessageBinding

    private lateinit var senderName: String
    private lateinit var notifyTitle: String
    private lateinit var senderTime: String
    private lateinit var notifyText: String
    private lateinit var notifyId: String

    /**
     * A missing key yields an empty string rather than null, so every lateinit string is set once
     * this runs; initData depends on notifyId from here.
     */
    override fun onBundleReceived(bundle: Bundle) {
        senderName = bundle.getString("senderName", "")
        notifyTitle = bundle.getString("notifyTitle", "")
        senderTime = bundle.getString("senderTime", "")
        notifyText = bundle.getString("notifyText", "")
        notifyId = bundle.getString("notifyId", "")
    }

    override fun initData() {
        viewModel = ViewModelProvider(this)[MessageViewModel::class.java]
        viewModel.clearMessageById(notifyId)
        topBinding.nameText.text = "发给我"
        topBinding.timeText.text = senderName
        topBinding.messageText.text = senderTime
        mBinding.titleText.text = notifyText
    }

    override fun initView() {
        topBinding.countText.visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_content
    }

    override fun isCustomLayout(): Boolean {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_message_content)
        topBinding = mBinding.itemMessage
        return true
    }

    override fun onPostInit() {
        mBinding.subtitleText.text = notifyTitle
        mBinding.leftIcon.onClickDebounced {
            finish()
        }
    }
}
