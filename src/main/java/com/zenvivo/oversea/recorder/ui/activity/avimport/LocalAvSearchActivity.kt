/*
 * Search screen for picking local files and importing them into the recording library. initData
 * loads the presenter's file list into a LocalFileAdapter, handing it the same selectedPositions
 * list. Typing or the keyboard search action calls presenter.searchLocalFiles, and showLocalFiles
 * replaces the list and clears the selection. The adapter reports taps through onSelectChanged,
 * which toggles positions and updates the import button. Import copies the selected files on an IO
 * coroutine and registers each copy via presenter.importRecord. It then returns the first record
 * to the caller on the main thread and finishes.
 */
package com.zenvivo.oversea.recorder.ui.activity.avimport

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.adapter.LocalFileAdapter
import app.contract2.LocalFileListView
import app.contract2.LocalFileSearchActions
import app.dialog2.ConfirmDialog
import app.account2.BaseEvent
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity
import com.zenvivo.oversea.recorder.entity.TbRecordInfo
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.LocalFileInfo
import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView
import com.zenvivo.oversea.recorder.util.ClickControl
import com.zenvivo.oversea.recorder.util.FileUtils
import audio.RecordStorage
import com.zenvivo.oversea.recorder.util.ThreadUtils
import presenter.LocalFileModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocalAvSearchActivity : BasePresenterActivity<LocalFileSearchActions>(), LocalFileAdapter.SelectListener,
    LocalFileListView {

    private var adapter: LocalFileAdapter? = null
    /**
     * Used only in the import button title. For example, three selected files give the label
     * followed by "(3/20)".
     */
    private val maxSelectCount = 20//选择文件的上限为20个
    /**
     * Replaced by every search result. selectedPositions indexes into whichever list is current.
     */
    private var fileList = ArrayList<LocalFileInfo>()
    /**
     * Holds indexes into fileList, not file identities. This is why showLocalFiles clears it
     * whenever the list changes.
     */
    private val selectedPositions = ArrayList<Int>()
    private val clickControl = ClickControl(2000)

    override fun getLayoutId(): Int {
        return R.layout.av_search
    }

    override fun createPresenter(): LocalFileSearchActions {
        return LocalFileModel(this)
    }

    /**
     * Tapping a position already present removes it, and any other position is added. A count of
     * zero resets the title and disables the button with the gray background. A positive count
     * enables it with the blue background.
     */
    override fun onSelectChanged(position: Int) {
        //记录选中的item
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
        } else {
            selectedPositions.add(position)
        }
        if (selectedPositions.size > 0) {
            val title =
                resources.getText(R.string.local_file_import).toString() + "(" + selectedPositions.size + "/" + maxSelectCount + ")"
            findViewById<TextView>(R.id.btn_import_file).text = title
            findViewById<TextView>(R.id.btn_import_file).isEnabled = true
            findViewById<TextView>(R.id.btn_import_file).setBackgroundResource(R.drawable.btn_bg_blue_radius24)
        } else {
            findViewById<TextView>(R.id.btn_import_file).text = resources.getText(R.string.local_file_import)
            findViewById<TextView>(R.id.btn_import_file).isEnabled = false
            findViewById<TextView>(R.id.btn_import_file).setBackgroundResource(R.drawable.btn_bg_gray_radius24)
        }
        // The whole list is redrawn so each row's selection mark matches selectedPositions.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Selection is cleared before the adapter gets the new list, so old indexes cannot mark rows
     * of the new results.
     */
    override fun showLocalFiles(result: List<LocalFileInfo>) {
        fileList = result as ArrayList<LocalFileInfo>
        selectedPositions.clear()
        adapter?.setData(result, selectedPositions)
    }

    /**
     * The initial list comes from presenter.getLocalFiles synchronously. Searches later arrive
     * through showLocalFiles.
     */
    override fun initData() {
        super.initData()
        fileList = presenter.getLocalFiles() as ArrayList<LocalFileInfo>
        adapter = LocalFileAdapter(this, fileList, selectedPositions, getString(R.string.dialog_file_to_long))
        findViewById<SwipeRefreshRecycleView>(R.id.recycleView).setAdapter(adapter!!)
        adapter!!.setSelectListener(this)
    }

    override fun initView() {
        super.initView()

        findViewById<SwipeRefreshRecycleView>(R.id.recycleView).setEnabled(false)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.etSearchInput).windowToken, 0) //强制隐藏键盘
            finish()
        }

        findViewById<EditText>(R.id.etSearchInput).requestFocus()
        ThreadUtils.runOnMainThreadDelayed({ showKeyboard() }, 500L)

        findViewById<EditText>(R.id.etSearchInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // A search runs on every edit, including when the field becomes empty.
            override fun afterTextChanged(s: Editable) {
                presenter.searchLocalFiles(s.toString())
            }

        })
        // A tap with nothing selected does nothing. A tap is also dropped whenever
        // clickControl.canClick() returns false.
        findViewById<TextView>(R.id.btn_import_file).setOnClickListener {
            //导入
            if (selectedPositions.size > 0) {
                if (!clickControl.canClick()) return@setOnClickListener
                importFiles()
            }
        }
        // Consumes only the search action, re-running the query with the current text. Other
        // actions return false and fall through to default handling.
        findViewById<EditText>(R.id.etSearchInput).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.searchLocalFiles(findViewById<EditText>(R.id.etSearchInput).getText().toString())
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun showKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(findViewById<EditText>(R.id.etSearchInput), 2)
        imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY) //强制显示键盘
    }


    /**
     * 导入文件到录音库
     */
    private fun importFiles() {
        // Runs on the IO dispatcher. Each file is checked before copying and again after, using
        // the copy's real size and length. A copy that fails the second check is deleted. The true
        // flag means exactly one file is selected. failCount counts every file not imported.
        val positions = ArrayList(selectedPositions)
        // Both the positions copy and this captured list reference keep the loop reading the state
        // from tap time. A search that later replaces fileList or clears the selection therefore
        // does not change which files are imported.
        val files = fileList
        GlobalScope.launch(Dispatchers.IO) {
            //把选中的文件结果返回
            // 在 IO 线程执行耗时任务
            val importFileList = ArrayList<TbRecordInfo>()
            var failCount = 0
            positions.forEach {
                val fileInfo = files[it]
                if (FileUtils.checkCanImport(fileInfo, positions.size == 1)) {
                    // The copy goes to the path returned by checkFileExists for this WAV-directory
                    // name, not necessarily to audioUrl itself.
                    val audioUrl = RecordStorage.getWavDir() + File.separator + fileInfo.name
                    val path = FileUtils.checkFileExists(audioUrl, 1)
                    if (FileUtils.copyFile(
                            mContext, fileInfo.path,
                            path
                        ) == true
                    ) {
                        // Encoded separators are turned back into ":" and "/" before the file is
                        // checked on disk. For example, "a%2Fb" becomes "a/b".
                        val newFilePath = path.replace("%3A", ":").replace("%2F", "/")
                        val file = File(newFilePath)
                        if (file.exists()) {
                            fileInfo.path = newFilePath
                            fileInfo.size = file.length()
                            fileInfo.timeLen = FileUtils.getTimeLen(file)
                            if (FileUtils.checkCanImport(fileInfo, positions.size == 1)) {
                                // A null result from importRecord adds nothing to the list and
                                // does not raise failCount.
                                presenter.importRecord(context, newFilePath, fileInfo.name, fileInfo.timeLen)?.let {
                                    importFileList.add(it)
                                }
                            } else {
                                file.delete()
                                failCount++
                            }
                        } else {
                            failCount++
                        }
                    } else {
                        failCount++
                    }
                } else {
                    failCount++
                }
            }
            // If no file was imported, nothing reaches the main thread: the screen stays open and
            // no message is shown. The isDestroyed check skips view work when the activity is
            // already gone.
            if (importFileList.isNotEmpty()) {
                runOnUiThread { if (!isDestroyed) finishImport(failCount, importFileList[0]) }
            }
        }
    }

    /**
     * 导入完成
     */
    private fun finishImport(failCount: Int, item: TbRecordInfo) {
        // The summary shows only for multiple selections. One file goes straight to the result.
        // The IO coroutine hands this to the main thread (it updates views).
        if (selectedPositions.size > 1) {
            if (failCount > 0) {
                ConfirmDialog.createWithActions(mContext)
                    .setPositiveText("知道了")
                    .setDescriptionText("其中${failCount}个文件导入失败")
                    .setSecondaryText("文件大小限制1G，时长限制5小时")
                    .setPositiveListener { dialog, _ -> dialog.dismiss() }
            } else {
                // The count shown is the live selection size, which equals the number of selected
                // files here because failCount is zero.
                showToast("${selectedPositions.size}个文件导入成功")
            }
        }
        // Only the first imported record is returned, under "tbRecordInfo". With three imported
        // files, the caller receives just the first.
        clearSelection()
        val intent = Intent()
        val bundle = Bundle()
        bundle.putSerializable("tbRecordInfo", item)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }


    private fun clearSelection() {
        selectedPositions.clear()
        findViewById<TextView>(R.id.btn_import_file).setBackgroundResource(R.drawable.btn_bg_gray_radius24)
        findViewById<TextView>(R.id.btn_import_file).isEnabled = false
        adapter?.notifyDataSetChanged()
    }

    /**
     * Receives BaseEvent on the main thread, including sticky ones, and ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun parseEvent(eventBus: BaseEvent) {

    }
}
