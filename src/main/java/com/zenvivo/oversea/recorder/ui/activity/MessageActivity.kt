package com.zenvivo.oversea.recorder.ui.activity

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.zenvivo.oversea.recorder.ui.widget.recycleview.LoadListener
import app.adapter2.MessageAdapter
import app.viewmodel.MessageViewModel
import com.zenvivo.oversea.recorder.MyApplication
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.base.BaseActivity
import com.zenvivo.oversea.recorder.bean.MsgResponse
import com.zenvivo.oversea.recorder.util.LogUtils
import com.zenvivo.oversea.recorder.util.onClickDebounced
import ui.binding.RecordListBinding

class MessageActivity : BaseActivity(), LoadListener {

    private lateinit var mBinding: RecordListBinding
    private lateinit var adapter: MessageAdapter
    private lateinit var viewModel: MessageViewModel
    private lateinit var footView: View

    private var unreadCount: Int = 0
    private var isLoadingMore: Boolean = false
    private var filterUnread: Boolean = false

    override fun initData() {
        viewModel = ViewModelProvider(this)[MessageViewModel::class.java]
        viewModel.messageResponse.observe(this) { messages: MsgResponse ->
            if (messages.array.isNullOrEmpty()) {
                if (messages.total > 20 &&
                    MyApplication.getContext() != null &&
                    !isLoadingMore
                ) {
                    adapter.addFooterView(footView)
                    isLoadingMore = true
                    finishRefreshing()
                }
            } else {
                adapter.setShowEmpty(false)
                adapter.appendMessages(messages.array)
                finishRefreshing()
            }
        }
        viewModel.unreadCount.observe(this) { integer ->
            unreadCount = integer
            if (unreadCount > 0) {
                mBinding.subtitleText.text = if (unreadCount in 1..99) {
                    "($unreadCount)"
                } else {
                    "($unreadCount+)"
                }
                mBinding.subtitleText.visibility = View.VISIBLE
                mBinding.contentLayout.visibility = View.VISIBLE
                mBinding.moreButton.visibility = View.VISIBLE
            } else {
                mBinding.subtitleText.visibility = View.GONE
                mBinding.moreButton.visibility = View.GONE
            }
        }
        viewModel.getCurrentMessages().observe(this) { clear ->
            if (clear) {
                filterUnread = false
                mBinding.actionText.setTextColor(Color.BLACK)
                onRefresh()
            }
        }
    }

    override fun initView() {
        initAdapter()
        mBinding.backButton.onClickDebounced {
            finish()
        }
        mBinding.moreButton.onClickDebounced {
            viewModel.clearAllStatus()
        }
        mBinding.contentLayout.onClickDebounced {
            filterUnread = !filterUnread
            mBinding.actionText.setTextColor(if (filterUnread) Color.BLUE else Color.BLACK)
            if (filterUnread) {
                initAdapter()
                viewModel.clearAllMessages()
                viewModel.getUnreadMessagesFromDB(0)
            } else {
                initAdapter()
                viewModel.clearAllMessages()
                viewModel.getMessagesFromDB()
            }
        }
        footView = LayoutInflater.from(MyApplication.getContext())
            .inflate(R.layout.layout_foot_view, null, false)
    }

    private fun initAdapter() {
        isLoadingMore = false
        adapter = MessageAdapter(mutableListOf(), this)
        adapter.setShowEmpty(true)
        adapter.setFooterWithEmpty(true)
        mBinding.recyclerView.setListener(this)
        mBinding.recyclerView.setAdapter(adapter)
        mBinding.lifecycleOwner = this
    }

    private fun finishRefreshing() {
        mBinding.recyclerView.finishRefresh()
        mBinding.recyclerView.finishLoadMore()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun isCustomLayout(): Boolean {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_message)
        return true
    }

    override fun onRefresh() {
        LogUtils.d("onRefresh")
        Handler(Looper.getMainLooper()).postDelayed({
            isLoadingMore = false
            adapter.removeFooterView(footView)
            adapter.replaceMessages(emptyList())
            viewModel.clearAllMessages()
            loadMessages()
            viewModel.getUnreadMessages()
        }, 100)
        finishRefreshing()
    }

    override fun onLoadMore() {
        if (!isLoadingMore) {
            loadMessages()
            finishRefreshing()
        } else {
            finishRefreshing()
        }
    }

    private fun loadMessages() {
        if (filterUnread) {
            viewModel.getUnreadMessagesFromDB(0)
        } else {
            viewModel.getMessagesFromDB()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("onResume")
        onRefresh()
    }
}
