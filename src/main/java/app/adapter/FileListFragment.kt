/*
 * Shows the audio files of one local folder as a selectable list and imports the chosen ones as
 * records. The presenter loads the folder named by the arguments that newInstance stores, then
 * hands the files back through showFiles. Row taps arrive through onSelectChanged and are kept as
 * positions in selectPositions, a list the adapter also holds. The import button runs importFiles,
 * which copies and checks each file on the IO dispatcher and saves a record for it. onImportResult
 * then reports failures, clears the selection, and either opens the configuration screen for the
 * first record or asks the user first.
 */
package app.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.account2.BaseEvent
import app.contract2.LocalFileView
import app.contract2.FolderFilesActions
import app.dialog2.ConfirmDialog
import app.toast.IdeaToast
import app.ui.popup.ActionCallback
import app.ui.popup.AutoTransferDialog
import audio.RecordStorage
import com.zenvivo.oversea.recorder.MyApplication
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao
import com.zenvivo.oversea.recorder.entity.TbRecordInfo
import com.zenvivo.oversea.recorder.ui.activity.ConfigurationActivity
import com.zenvivo.oversea.recorder.ui.activity.MainActivity
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.FolderInfo
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.LocalFileInfo
import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView
import com.zenvivo.oversea.recorder.util.ClickControl
import com.zenvivo.oversea.recorder.util.FileUtils
import com.zenvivo.oversea.recorder.util.ListUtils
import com.zenvivo.oversea.recorder.util.ThreadUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base.BaseMvpFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import presenter.LocalFilePresenter
import app.storage.KeyValueStore
import ui.binding.ListEmptyBinding

class FileListFragment : BaseMvpFragment<FolderFilesActions>(), LocalFileView,
    LocalFileAdapter.SelectListener {

    /**
     * Replaced on each showFiles call by the list passed in; import reads rows from it by
     * position.
     */
    private var dataSource: ArrayList<LocalFileInfo> = ArrayList()
    /**
     * The import button asks canClick before doing anything, and a refused tap is ignored.
     */
    private val clickControl = ClickControl(2000)
    /**
     * Created lazily by the first showFiles call, so it stays null until files arrive.
     */
    private var adapter: LocalFileAdapter? = null
    /**
     * Holds positions into dataSource, so they refer to the list last passed to showFiles.
     */
    private var selectPositions: ArrayList<Int> = ArrayList()
    /**
     * Used here only as the denominator of the import button title, e.g. three selected rows give
     * "(3/20)".
     */
    private val maxSelectCount = 20

    companion object {
        // 创建本地文件列表页面
        fun newInstance(bean: FolderInfo): FileListFragment {
            val fragment = FileListFragment()
            val args = Bundle()
            // These key strings must match the ones initPresenter reads back.
            args.putString("bundle_key_param_folder_name", bean.folderName);
            args.putString("bundle_key_param_folder_link", bean.path);
            // If the arguments exist but this key is missing, Bundle.getInt on the read side
            // yields 0.
            args.putInt("bundle_key_param_folder_type", bean.type)
            fragment.setArguments(args)
            return fragment
        }
    }



    override fun initPresenter() {
        // context!! throws if the fragment is not attached when the presenter is initialised.
        presenter.loadFolder(
            context!!,
            arguments?.getString("bundle_key_param_folder_name"),
            arguments?.getString("bundle_key_param_folder_link"),
            arguments?.getInt("bundle_key_param_folder_type")
        )
    }

    override fun onSelectChanged(index: Int) {
        // remove here takes the value, not a slot, because Kotlin keeps the index form under
        // removeAt, so tapping row 5 twice adds and then drops the entry 5.
        if (selectPositions.contains(index)) {
            selectPositions.remove(index)
        } else {
            selectPositions.add(index)
        }
        // Example: the first tap on any row makes the size 1, so the title becomes the import text
        // plus "(1/20)" and the button is enabled. Untapping it drops the size to 0, which
        // restores the plain text and disables the button.
        if (selectPositions.size > 0) {
            val title = resources.getText(R.string.btn_import).toString() +
                "(" + selectPositions.size + "/" + maxSelectCount + ")"
            requireView().findViewById<TextView>(R.id.btn_import_file).text = title
            requireView().findViewById<TextView>(R.id.btn_import_file).isEnabled = true
            requireView().findViewById<TextView>(R.id.btn_import_file)
                .setBackgroundResource(R.drawable.btn_import_enabled_bg)
        } else {
            requireView().findViewById<TextView>(R.id.btn_import_file)
                .setText(resources.getText(R.string.btn_import))
            requireView().findViewById<TextView>(R.id.btn_import_file).isEnabled = false
            requireView().findViewById<TextView>(R.id.btn_import_file)
                .setBackgroundResource(R.drawable.btn_import_disabled_bg)
        }
        // Redraws every row so each selection mark matches the shared position list.
        adapter?.notifyDataSetChanged()
    }

    override fun showFiles(files: List<LocalFileInfo>) {
        // 展示本地文件列表数据
        ThreadUtils.runOnMainThread {
            if (adapter == null) {
                // The first adapter starts on the empty initial dataSource, and the files are
                // pushed into it just below.
                adapter = LocalFileAdapter(context, dataSource, selectPositions, "No file now.")
                view?.findViewById<SwipeRefreshRecycleView>(R.id.recycleView)
                    ?.setAdapter(adapter!!)
                adapter?.setSelectListener(this)
            }
            // The unchecked cast throws ClassCastException unless the presenter passes an
            // ArrayList at runtime.
            dataSource = files as ArrayList<LocalFileInfo>
            adapter!!.setData(dataSource, selectPositions)
        }
    }

    override fun showFilesLoading() {
        // 本地文件loading展示
        showLoading("Loading...")
    }

    override fun hideFilesLoading() {
        // 本地文件loading消失
        ThreadUtils.runOnMainThread {
            // Dismissal is posted to the main thread, while showFilesLoading calls showLoading
            // directly.
            dismissLoading()
        }
    }

    private fun onImportResult(errorCount: Int, records: List<TbRecordInfo>) {
        // 选择文件导入结果回调
        if (!hasStoragePermission()) {
            return
        }
        // The summary appears only when several files were chosen. Selecting 3 with 1 failure
        // shows the dialog, and with no failure it shows a toast with the count of 3. A
        // single-file import shows neither.
        if (selectPositions.size > 1) {
            if (errorCount > 0) {
                ConfirmDialog.createWithActions(context)
                    .setPositiveText("知道了")
                    .setDescriptionText("其中" + errorCount + "个文件导入失败")
                    .setSecondaryText("文件大小限制1G，时长限制5小时")
                    .setPositiveListener { dialog, _ -> dialog.dismiss() }
                    .show()
            } else {
                IdeaToast.makeToast(context, selectPositions.size.toString() + "个文件导入成功").show()
            }
        }
        // Must come after the count reads above, because it empties selectPositions.
        resetSelection()
        val autoTransfer = KeyValueStore.getInstance().decodeBool("auto_transfer_setting",false)
        // With no saved record, nothing more happens and the user stays on this list.
        if (records.isNotEmpty()) {
            // Only the first record is opened, whichever path is taken.
            if(autoTransfer){
                // 根据设置，如果是自动转写，就直接进入设置页面
                openConfiguration(records[0])
            }else{
                // Both the primary action and dismissing the dialog finish the host activity. Only
                // the secondary action goes on to configuration.
                AutoTransferDialog.showAutoTransferDialog(context, object : ActionCallback {
                    override fun onPrimaryAction() {
                        activity?.finish()
                    }

                    override fun onSecondaryAction() {
                        openConfiguration(records[0])
                    }

                    override fun onDismissAction() {
                        activity?.finish()
                    }

                })
            }
        }
    }

    override fun getLayoutId(): Int {
        // The view is built in createView from fragment_file_list rather than from this id.
        return 0
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, and only the binding's root is used.
        val viewDataBinding = DataBindingUtil.inflate<ListEmptyBinding>(inflater, R.layout.fragment_file_list, container, false)
        return viewDataBinding.root
    }

    override fun getPageName(): String {
        return "FileListFragment"
    }

    override fun createPresenter(): LocalFilePresenter {
        return LocalFilePresenter(this)
    }

    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.btn_import_file).setOnClickListener(View.OnClickListener{
            // Taps refused by canClick are dropped before the selection is looked at.
            if (!clickControl.canClick()){
                return@OnClickListener
            }
            // With nothing selected the tap does nothing.
            if (selectPositions.size > 0){
                // 点击 开始导入
                importFiles()
            }
        })
        requireView().findViewById<SwipeRefreshRecycleView>(R.id.recycleView).isEnabled = false
    }

    private fun importFiles(){
        // Starts on the main dispatcher so onImportResult can update views; copies, duration
        // reads and database writes run on the IO dispatcher, over a copy of the selection.
        GlobalScope.launch(Dispatchers.Main) {
            // Create a list to hold the records
            val records = ArrayList<TbRecordInfo>()
            // Counts each selected file that fails any step: the first check, the copy, the
            // decoded path lookup, or the second check.
            var errorCount = 0
            val ctx = requireContext()
            // Copied so that taps made during the import do not change the positions being
            // processed.
            val positions = ArrayList(selectPositions)
            val files = dataSource
            withContext(Dispatchers.IO) {
            positions.forEach {
                val selectInfo = files[it]
                // Check if the file can be imported
                if (FileUtils.checkCanImport(selectInfo, positions.size == 1)){
                    // Generate a new path for the file in the record directory
                    val path = FileUtils.checkFileExists(RecordStorage.getWavDir() + File.separator + selectInfo.name, 1)
                    // Copy the file to the record directory
                    val copyState = FileUtils.copyFile(ctx, selectInfo.path, path)
                    if (copyState){
                        // If the file was copied successfully, fix the path and create a new file object
                        val newPath = path.replace("%3A",":")
                        // Decodes the escaped colon and slash in the copy target, e.g. "a%3Ab%2Fc"
                        // becomes "a:b/c", so File can find the copied file.
                        val wavPath = newPath.replace("%2F","/")
                        val wavFile = File(wavPath)
                        // If no file exists at the decoded path, it counts as a failure and no
                        // record is created.
                        if (wavFile.exists()){
                            // Update the selectInfo object with the new path, size, and time length
                            selectInfo.path = wavPath
                            // The size and timeLen written here are what the second checkCanImport
                            // judges.
                            selectInfo.size = wavFile.length()
                            selectInfo.timeLen = FileUtils.getTimeLen(wavFile)
                            // Check if the file can be imported
                            if (FileUtils.checkCanImport(selectInfo, positions.size == 1)){
                                // Create the record for the copied file
                                val fileName = selectInfo.name
                                // A null result from saveRecord adds no record and also does not
                                // raise errorCount.
                                presenter.saveRecord(
                                    ctx,
                                    wavPath,
                                    fileName,
                                    selectInfo.timeLen
                                )?.let {
                                    records.add(it)
                                }
                            }else{
                                // If the file cannot be imported, delete it
                                wavFile.delete()
                                // The rejected copy is deleted so it does not stay in the WAV
                                // directory.
                                errorCount++
                            }
                        }else{
                            errorCount++
                        }
                    }else{
                        // If the file could not be copied, increment the error count
                        errorCount++
                    }
                }else{
                    errorCount++
                }
            }
            // Save the records to the database
            saveRecords(records)
            }
            // Notify the user of the import result
            if (!isAdded) return@launch
            // Runs only if the fragment is still added after the IO work, back on the main
            // dispatcher, so onImportResult can touch views.
            onImportResult(errorCount, records)
        }
    }

    private fun openConfiguration(tbRecordInfo: TbRecordInfo) {
        // 进入设置页面
        val intent = Intent(
            activity,
            ConfigurationActivity::class.java
        )
        // CLEAR_TOP removes activities above an existing ConfigurationActivity instance in the
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("flutterStr", "")

        val bundle = Bundle()
        // The record travels as a Serializable extra under the key "tbRecordInfo".
        bundle.putSerializable("tbRecordInfo", tbRecordInfo)
        intent.putExtras(bundle)
        startActivity(intent)

        //关闭 MainActivity 之外的所有页面
        val activityList = MyApplication.getActivityStack()
        // Walks the activity stack from newest to oldest and finishes every activity that is not a
        // MainActivity.
        if (ListUtils.isNotEmpty(activityList)) {
            for (activity in activityList.asReversed()) {
                if (activity !is MainActivity) {
                    activity.finish()
                }
            }
        }
    }

    private fun resetSelection(){
        // 重置文件选择状态
        selectPositions.clear()
        view?.findViewById<TextView>(R.id.btn_import_file)
            ?.setBackgroundResource(R.drawable.btn_import_disabled_bg)
        view?.findViewById<TextView>(R.id.btn_import_file)?.isEnabled = false
        adapter?.notifyDataSetChanged()
    }

    /**
     * Called on the IO dispatcher from importFiles; each record goes through
     * TbRecordInfoDao.updateRecord.
     */
    private fun saveRecords(records: List<TbRecordInfo>) {
        // 保存录音任务到数据库
        records.forEach { info ->
            context?.let {
                TbRecordInfoDao(it).updateRecord(
                    info
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 监听事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun parseEvent(eventBus: BaseEvent) {
    }
}
