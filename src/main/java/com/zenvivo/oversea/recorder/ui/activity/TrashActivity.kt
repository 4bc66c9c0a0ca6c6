/*
 * Shows recorded files that sit in the recycle bin as a paged, pull-to-refresh list, and lets the
 * user pick records to restore or delete permanently. initView looks up the views and initData
 * then uses them: it restores the saved reminder flag, sets up the list and asks the presenter for
 * page 1. The presenter answers through showRecords or showRecordsFailed, and through
 * onRestoreSuccess, onDeleteSuccess or showRequestFailed. editMode, selectedCount and currentPage
 * are shared by the click, swipe and callback code. A long-press or a left swipe enters edit mode;
 * it ends on cancel, when the last item is deselected, or after any restore or delete result.
 */
package com.zenvivo.oversea.recorder.ui.activity

import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity
import com.zenvivo.oversea.recorder.entity.TbRecordInfo
import com.zenvivo.oversea.recorder.util.LogUtils
import com.zenvivo.oversea.recorder.util.StatusBarUtil
import com.zenvivo.oversea.recorder.util.onClickDebounced
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.contract2.RecycleBinActions
import app.contract2.RecordRequestView
import app.dialog2.DividerItemDecoration
import app.dialog.DeleteConfirmDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import presenter.RecycleBinPresenter
import app.adapter2.FileRecordAdapter
import app.account2.BaseRecyclerAdapter
import app.account2.RecordViewHolder
import app.storage.KeyValueStore

class TrashActivity : BasePresenterActivity<RecycleBinActions>(), RecordRequestView, OnLoadMoreListener, OnRefreshListener {

    companion object {
        /**
         * Rows asked for in every loadRecycleBin call, for the first page and for each later page.
         */
        const val PAGE_SIZE = 20
    }

    private var rootLayout: FrameLayout? = null
    private var manageIcon: ImageView? = null
    private var selectedCountText: TextView? = null
    private var cancelEditText: TextView? = null
    private var selectAllText: TextView? = null
    private var remindToggle: LinearLayout? = null
    private var remindIcon: ImageView? = null
    private var recordList: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var bottomBar: CardView? = null
    private var deleteLayout: RelativeLayout? = null
    private var restoreLayout: RelativeLayout? = null

    private lateinit var adapter: FileRecordAdapter
    private var editMode = false
    /**
     * Kept in step with the records' isSelected flags by hand at each place that changes them;
     * nothing here reads the count back from the adapter.
     */
    private var selectedCount = 0
    private var confirmDialog: DeleteConfirmDialog? = null
    /**
     * Mirrors the "delete_remind" key in KeyValueStore; in this class it only drives the reminder
     * icon and the stored value.
     */
    private var deleteRemind = false
    /**
     * One-based page counter: set to 1 for a fresh load, raised before each load-more request and
     * stepped back when a request fails.
     */
    private var currentPage = 1

    override fun shouldAdaptStatusBar(): Boolean = false

    override fun getLayoutId(): Int = R.layout.ai_activity_trash

    override fun initData() {
        StatusBarUtil.adapterTitleBar(this, rootLayout)

        // Defaults to false when the key has never been written, so the unchecked icon shows on
        // first use.
        deleteRemind = KeyValueStore.getInstance().decodeBool("delete_remind", false)
        updateRemindIcon(deleteRemind)

        setupRecyclerView()
        bindClickListeners()

        loadFirstPage()

    }


    override fun initView() {
        rootLayout = findViewById(R.id.root_layout)
        manageIcon = findViewById(R.id.iv_manage)
        selectedCountText = findViewById(R.id.tv_selected_count)
        cancelEditText = findViewById(R.id.tv_cancel_edit)
        selectAllText = findViewById(R.id.tv_select_all)
        remindToggle = findViewById(R.id.ll_remind)
        remindIcon = findViewById(R.id.iv_remind)
        recordList = findViewById(R.id.record_list)
        refreshLayout = findViewById(R.id.prl_refresh)
        bottomBar = findViewById(R.id.fl_titlebar)
        deleteLayout = findViewById(R.id.rl_delete)
        restoreLayout = findViewById(R.id.rl_restore)
    }

    private fun setupRecyclerView() {
        val lm = LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.VERTICAL
        recordList?.layoutManager = lm
        recordList?.addItemDecoration(
            DividerItemDecoration(
                this, 0,
                resources.getDimensionPixelSize(R.dimen.dp_4),
                androidx.core.content.ContextCompat.getColor(this, R.color.divider_line)
            )
        )

        // The helper only reports left swipes (see swipeCallback); dragging is turned off there.
        ItemTouchHelper(swipeCallback).apply {
            attachToRecyclerView(recordList)
        }

        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        // Load-more stays off until loadFirstPage turns it on.
        refreshLayout?.setEnableLoadMore(false)

        adapter = FileRecordAdapter(this, ArrayList(), true)
        recordList?.adapter = adapter
        adapter.setOnItemClickListener(itemClickListener)
        adapter.setOnItemLongClickListener(itemLongClickListener)
    }

    private fun bindClickListeners() {
        manageIcon?.onClickDebounced { finish() }
        selectAllText?.onClickDebounced {
            adapter.selectAll()
            // Counting the whole list lets later taps decrement from the true total, so
            // deselecting every item one by one still reaches zero and leaves edit mode.
            selectedCount = adapter.getDataList().size
            updateSelectedText()
        }
        cancelEditText?.onClickDebounced { exitEditMode() }
        // Sends the ids of the selected records; the outcome arrives in onRestoreSuccess or
        // showRequestFailed.
        restoreLayout?.onClickDebounced { presenter.restoreRecord(adapter.getSelectedFileIds()) }
        deleteLayout?.onClickDebounced { showDeleteDialog() }
        remindToggle?.onClickDebounced {
            deleteRemind = !deleteRemind
            updateRemindIcon(deleteRemind)
            // Saved on every toggle so the choice survives leaving the screen.
            KeyValueStore.getInstance().encode("delete_remind", deleteRemind)
        }
    }

    /**
     * Stops any spinner still running and resets to page 1 before the request, so showRecords will
     * replace the list rather than append to it.
     */
    private fun loadFirstPage() {
        dismissLoading()
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
        currentPage = 1
        presenter.loadRecycleBin(currentPage, PAGE_SIZE)
    }

    private fun updateRemindIcon(checked: Boolean) {
        if (checked) {
            remindIcon?.setImageResource(R.drawable.ic_remind)
        } else {
            remindIcon?.setImageResource(R.drawable.ic_remind_nor)
        }
    }

    private fun updateSelectedText() {
        // Only counts of 2 or more use the plural string; 0 and 1 both get the singular form.
        val text = if (selectedCount >= 2) {
            String.format(getString(R.string.speech_text_selected_files), selectedCount)
        } else {
            String.format(getString(R.string.speech_text_selected_file), selectedCount)
        }
        selectedCountText?.text = text
    }

    // Swiping an item to the left selects it and enters edit mode
    private val swipeCallback = object : ItemTouchHelper.SimpleCallback(
        0, ItemTouchHelper.LEFT
    ) {
        // Returning false means rows can never be reordered by dragging.
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ) = false

        // Empty on purpose, so the default drawing that slides the row with the finger is skipped
        // and the row stays in place while swiped.
        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            LogUtils.d("HomeFragment onSwiped mSelectedNum=$selectedCount,mIsEditMode=$editMode,position=${viewHolder.adapterPosition}")
            // A swipe made during edit mode changes nothing.
            if (editMode) return

            val position = viewHolder.adapterPosition
            val recordInfo = adapter.getItem(position) as TbRecordInfo?
            recordInfo?.isSelected = true
            selectedCount++

            enterEditMode()
        }
    }

    /**
     * Pull-to-refresh is turned off so that a reload cannot replace the list while items are being
     * picked.
     */
    private fun enterEditMode() {
        editMode = true
        refreshLayout?.setEnableRefresh(false)
        adapter.setSelectMode(editMode)
        manageIcon?.visibility = View.GONE
        cancelEditText?.visibility = View.VISIBLE
        selectAllText?.visibility = View.VISIBLE
        bottomBar?.visibility = View.VISIBLE

        updateSelectedText()
        // Posted so the bar has been laid out and has a real height; it then slides up from one
        // full bar height below to its resting place in 200 ms.
        bottomBar?.post {
            bottomBar?.let { bar ->
                val animator = ObjectAnimator.ofFloat(bar, "translationY", bar.height.toFloat(), 0f)
                animator.duration = 200
                animator.start()
            }
        }
    }

    /**
     * Clears every selection and the count together, so the next edit session starts from zero.
     */
    private fun exitEditMode() {
        editMode = false
        selectedCount = 0
        refreshLayout?.setEnableRefresh(true)
        adapter.setSelectMode(editMode)
        adapter.deselectAll()
        manageIcon?.visibility = View.VISIBLE
        cancelEditText?.visibility = View.GONE
        selectAllText?.visibility = View.GONE
        selectedCountText?.text = getString(R.string.label_edit_choose_files)
        bottomBar?.visibility = View.GONE
    }

    private val itemClickListener = object : BaseRecyclerAdapter.OnItemClickListener<TbRecordInfo> {
        override fun onItemClick(holder: RecordViewHolder, position: Int, recordInfo: TbRecordInfo) {
            val selected = recordInfo.isSelected

            if (editMode) {
                recordInfo.isSelected = !selected
                // The count follows the flag's old value; for example, with a count of 1, tapping
                // that one selected item makes the count 0, and the code then leaves edit mode
                // instead of redrawing.
                if (selected) {
                    --selectedCount
                } else {
                    ++selectedCount
                }
                updateSelectedText()

                if (selectedCount == 0) {
                    exitEditMode()
                } else {
                    // Redraws every row so the toggled item shows its new selection state.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    private val itemLongClickListener = object : BaseRecyclerAdapter.OnItemLongClickListener<TbRecordInfo> {
        override fun onItemLongClick(holder: RecordViewHolder, position: Int, recordInfo: TbRecordInfo) {
            if (editMode) return
            // enterEditMode sets this flag too; the early return above is what blocks a second
            // long-press.
            editMode = true
            recordInfo.isSelected = true
            ++selectedCount
            enterEditMode()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadFirstPage()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is raised before the request so that showRecords treats the reply as a
        // later page; showRecordsFailed lowers it again.
        presenter.loadRecycleBin(++currentPage, PAGE_SIZE)
    }

    /**
     * On later pages the item-count check runs before this page is added, so it counts earlier
     * pages only; page 1 turns the flag off only when it comes back empty.
     */
    override fun showRecords(total: Int, recordList: MutableList<TbRecordInfo>) {
        // Example with total 45: page 2 is checked against 20 items and page 3 against 40, so
        // load-more stays on; a page-4 reply is checked against 45 and turns it off.
        if ((currentPage == 1 && recordList.isEmpty()) || (currentPage != 1 && adapter.getItemCount() >= total)) {
            refreshLayout?.setEnableLoadMore(false)
        } else {
            refreshLayout?.setEnableLoadMore(true)
        }

        if (currentPage == 1) {
            adapter.replaceFiles(recordList)
        } else {
            adapter.appendFiles(recordList)
        }
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
    }

    /**
     * On a later page the counter steps back, so the next load-more asks for the same page again;
     * a failed first page with an empty list turns load-more off.
     */
    override fun showRecordsFailed() {
        showTip(getString(R.string.network_not_connect_try_later))
        if (currentPage == 1) {
            if (adapter.getItemCount() == 0) {
                refreshLayout?.setEnableLoadMore(false)
            } else {
                --currentPage
            }
        } else {
            --currentPage
        }
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    /**
     * Leaves edit mode and reloads from page 1 so the restored records drop out of the list.
     */
    override fun onRestoreSuccess() {
        showAlert(getString(R.string.text_restore_success))
        exitEditMode()
        loadFirstPage()
    }

    override fun onDeleteSuccess() {
        showAlert(getString(R.string.text_delete_success))
        exitEditMode()
        loadFirstPage()
    }

    /**
     * Also leaves edit mode and reloads page 1, so the list shows the server's state after a
     * failed restore or delete.
     */
    override fun showRequestFailed(msg: String?) {
        if (msg != null) {
            showTip(msg)
        } else {
            showTip(getString(R.string.network_not_connect_try_later))
        }
        exitEditMode()
        loadFirstPage()
    }

    override fun createPresenter(): RecycleBinActions {
        return RecycleBinPresenter(this)
    }

    private fun showDeleteDialog() {
        // Any earlier dialog is closed first, so only one confirmation is on screen at a time.
        confirmDialog?.dismiss()
        confirmDialog = DeleteConfirmDialog(this) {
            presenter.shiftDeleteRecords(adapter.getSelectedFileIds())
        }
        confirmDialog?.show()
    }

    override fun onDestroy() {
        // Closed before the activity is torn down so the dialog does not outlive its window.
        confirmDialog?.dismiss()
        super.onDestroy()
    }
}
