/*
 * Home screen of the recorder: it lists the user's recordings page by page, shows a banner, an
 * unread-message badge and queued popups, and lets the user open, rename or delete records. It is
 * the view half of an MVP pair. User actions and lifecycle callbacks call the HomeActions
 * presenter, and the presenter answers through RecordDetailView methods such as showCount,
 * showRecordsPage and showMoreRecords, which fill FileRecordAdapter and settle the pull-to-refresh
 * layout. A swipe or a long press puts the list into an edit mode tracked by isEditMode and
 * selectedNum, which the click, title and exit helpers keep in step. On first show it can also
 * rebuild a recording left behind as a PCM file into a WAV file and a database row.
 */
package home

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.bean.ImageBean
import com.zenvivo.oversea.recorder.db.base.BaseDao
import com.zenvivo.oversea.recorder.db.dao.AudioMarkDao
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao
import com.zenvivo.oversea.recorder.entity.NotifyMsgData
import com.zenvivo.oversea.recorder.entity.PCMInfo
import com.zenvivo.oversea.recorder.entity.TbRecordInfo
import com.zenvivo.oversea.recorder.entity.User
import com.zenvivo.oversea.recorder.ui.activity.AudioDetailActivity
import com.zenvivo.oversea.recorder.ui.activity.ConfigurationActivity
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity
import com.zenvivo.oversea.recorder.ui.activity.MainActivity
import com.zenvivo.oversea.recorder.ui.activity.MessageActivity
import com.zenvivo.oversea.recorder.ui.activity.SearchActivity
import com.zenvivo.oversea.recorder.util.FileUtils
import com.zenvivo.oversea.recorder.util.HxUtils
import com.zenvivo.oversea.recorder.util.ListUtils
import com.zenvivo.oversea.recorder.util.Log
import com.zenvivo.oversea.recorder.util.LogFileUtils
import com.zenvivo.oversea.recorder.util.LogUtils
import com.zenvivo.oversea.recorder.util.PageTimer
import com.zenvivo.oversea.recorder.util.PhoneInfoUtils
import com.zenvivo.oversea.recorder.util.ServerManager
import com.zenvivo.oversea.recorder.util.StatusBarUtil
import com.zenvivo.oversea.recorder.util.UmAgentUtils
import com.zenvivo.oversea.recorder.util.guide.GuideBuilder
import com.zenvivo.oversea.recorder.util.guide.component.AudioListComponent
import com.zenvivo.oversea.recorder.util.onClickDebounced
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

import app.adapter2.FileRecordAdapter
import listener.BannerItemClickListener
import app.analytics.CbasTracker
import audio.AudioConverter
import audio.RecordStorage
import app.dialog2.ConfirmDialog
import app.dialog2.DividerItemDecoration
import app.dialog2.CustomDialog
import app.dialog2.PrivacyPolicyManager
import androidx.core.content.ContextCompat
import app.contract2.HomeActions
import app.contract2.RecordDetailView
import app.account2.BaseEvent
import app.account2.BaseRecyclerAdapter
import app.account2.RecordManager
import app.account2.RecordViewHolder
import app.account2.UserManager
import app.dialog.DeleteConfirmDialog
import app.dialog.CloseOnlyDialog
import app.dialog.CountdownGiftDialog
import androidx.core.graphics.drawable.DrawableCompat
import recorder.CancelEvent
import recorder.RecordUpdateEvent
import app.toast.ShareToastHelper
import com.zenvivo.oversea.recorder.util.StringUtils
import com.zenvivo.oversea.recorder.util.ThreadUtils
import app.base.BaseMvpFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.popup.InputDialog
import app.ui.popup.SortMenuPopup
import app.prefs.RecordListPrefs
import presenter.HomePresenter
import ui.dialog.DialogQueue
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zenvivo.oversea.recorder.flutter.FlutterRouter
import app.storage.KeyValueStore
import app.toast.IdeaToast
import app.viewmodel.MessageViewModel

import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * fileListAdapter is lateinit and is assigned only in initRecyclerView during onFirstShow.
 * Presenter callbacks that touch it therefore expect onFirstShow to have run with a non-null
 * context.
 */
class HomeFragment : BaseMvpFragment<HomeActions>(), RecordDetailView, OnRefreshListener, OnLoadMoreListener {

    /**
     * Read on every use, so a login that happens later is seen by this fragment.
     */
    private val userId: String
        get() = UserManager.getInstance().userId

    private var refreshLayout: SmartRefreshLayout? = null
    private var deleteView: TextView? = null
    private var cardView: CardView? = null
    private var deleteLayout: RelativeLayout? = null
    private var renameLayout: RelativeLayout? = null
    private var guideTargetView: LinearLayout? = null
    private var renameDialog: InputDialog? = null
    /**
     * True while rows show selection state. The long-press handler and enterEditMode set it, and
     * only exitEditMode clears it.
     */
    private var isEditMode = false
    /**
     * Counts the rows marked selected. It is kept by hand beside each item's isSelected flag
     * rather than recomputed from the adapter, and it drives the edit title and the exit from edit
     * mode when it falls back to zero.
     */
    private var selectedNum = 0
    private var bottomDialog: DeleteConfirmDialog? = null
    private var pageTimer: PageTimer? = null
    private var banner: Banner<ImageBean, BannerImageAdapter<ImageBean>>? = null
    private var moreMenu: SortMenuPopup? = null
    private var viewModel: MessageViewModel? = null
    /**
     * Lets the first unread-count emission, and only that one, send the open-time report.
     */
    private var firstVisit = true
    private var titleText: TextView? = null
    private var sortIcon: ImageView? = null
    private var messageLayout: RelativeLayout? = null
    private var searchLayout: RelativeLayout? = null
    private var titleBar: FrameLayout? = null
    private var badgeView: TextView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * 1-based page for loadRecordPage. hideRefresh resets it to 1, onLoadMore pre-increments it,
     * and the page callbacks may lower it again. For example, after a first page with rows,
     * showRecordsPage leaves 0, so the next load-more asks for page 1 again.
     */
    private var pageNumber = 1
    private var unRecordList: List<TbRecordInfo>? = null
    /**
     * Total reported by showCount. showMoreRecords compares the adapter size with it to stop
     * load-more, and exitEditMode callers print it in the title.
     */
    private var totalCount = 0

    /**
     * Times of the last five title taps, oldest first, used by isDoubleClick as a sliding window.
     */
    private val clickTimes = LongArray(5)

    private lateinit var fileListAdapter: FileRecordAdapter

    /**
     * Left swipe only, no drag. A swipe is a second gesture for selecting a row and entering edit
     * mode.
     */
    private val itemTouchCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            LogUtils.d("HomeFragment onSwiped mSelectedNum=$selectedNum,mIsEditMode=$isEditMode,position=${viewHolder.adapterPosition}")
            // Ignored while already editing, so a swipe cannot count a row a second time.
            if (isEditMode) {
                return
            }
            val position = viewHolder.adapterPosition
            // Marks the row and counts it; enterEditMode then sets isEditMode and redraws the list
            // in select mode.
            fileListAdapter.getItem(position)?.isSelected = true
            selectedNum++
            enterEditMode()
        }

        // Left empty, so the default swipe translation is not drawn and the row stays in place
        // while it is swiped.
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
    }

    private val onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener<TbRecordInfo> {
        override fun onItemClick(holder: RecordViewHolder, position: Int, item: TbRecordInfo) {
            LogUtils.d("HomeFragment mOnItemClickListener mSelectedNum=$selectedNum,mIsEditMode=$isEditMode,position=$position")
            val checked = item.isSelected
            // In edit mode a tap toggles the row and moves selectedNum by one in the matching
            // direction. Deselecting the last row leaves edit mode instead of redrawing: one
            // selected row tapped gives 0, which calls exitEditMode.
            if (isEditMode) {
                item.isSelected = !checked
                if (checked) {
                    selectedNum--
                } else {
                    selectedNum++
                }
                updateEditTitle()
                if (selectedNum == 0) {
                    exitEditMode(totalCount)
                } else {
                    // A full redraw is needed because only the item's field changed, not the list
                    // itself.
                    fileListAdapter.notifyDataSetChanged()
                }
            } else {
                // Outside edit mode a tap opens the record, which openRecord may refuse with a
                // toast.
                openRecord(item, position)
            }
        }
    }

    private val onItemLongClickListener = object : BaseRecyclerAdapter.OnItemLongClickListener<TbRecordInfo> {
        override fun onItemLongClick(holder: RecordViewHolder, position: Int, item: TbRecordInfo) {
            LogUtils.d("HomeFragment mOnItemLongClickListener mSelectedNum=$selectedNum,mIsEditMode=$isEditMode,position=$position")
            // A long press while editing does nothing; otherwise it selects this row as the first
            // one.
            if (isEditMode) {
                return
            }
            isEditMode = true
            item.isSelected = true
            selectedNum++
            enterEditMode()
        }
    }

    /**
     * Each fragment instance builds its own presenter, which reports back through this view.
     */
    override fun createPresenter(): HomeActions = HomePresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_home_records

    /**
     * Only looks up views; listeners and the adapter are attached later, in onFirstShow.
     */
    override fun bindViews(view: View) {
        super.bindViews(view)
        titleBar = view.findViewById(R.id.title_bar)
        badgeView = view.findViewById(R.id.badge_tv)
        messageLayout = view.findViewById(R.id.message_layout)
        searchLayout = view.findViewById(R.id.search_layout)
        banner = view.findViewById(R.id.banner)
        titleText = view.findViewById(R.id.title_tv)
        sortIcon = view.findViewById(R.id.sort_iv)
        recyclerView = view.findViewById(R.id.rv)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        deleteView = view.findViewById(R.id.delete_tv)
        cardView = view.findViewById(R.id.card)
        deleteLayout = view.findViewById(R.id.delete_layout)
        renameLayout = view.findViewById(R.id.rename_layout)
        guideTargetView = view.findViewById(R.id.ll_target_view)
    }

    override fun onFirstShow() {
        super.onFirstShow()
        StatusBarUtil.adapterTitleBar(hostActivity, titleBar)

        // Created here and started or stopped in onVisible and onInvisible, which skip it while it
        // is still null.
        pageTimer = PageTimer("VC_vc_home")
        // Has to run before any presenter result arrives, because the show methods use
        // fileListAdapter.
        initRecyclerView()
        updateSortIcon()
        initViewModel()
        setClickListeners()
        showNewUserGuide()
        // Phone-area upload and lost-recording recovery wait for the privacy policy; banner and
        // user info are requested regardless.
        if (PrivacyPolicyManager.getInstance().isPolicyAgreed) {
            requestPhoneArea()
            checkLostRecording()
        }
        presenter.getBanner()
        presenter.loadUserInfo(userId)
    }

    private fun initRecyclerView() {
        // Nothing here is set up without a context, which would leave fileListAdapter unassigned.
        context?.let { ctx ->
            val linearLayoutManager = LinearLayoutManager(ctx)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            recyclerView?.layoutManager = linearLayoutManager
            recyclerView?.addItemDecoration(
                DividerItemDecoration(
                    context,
                    0,
                    ctx.resources.getDimensionPixelSize(R.dimen.px_1),
                    ContextCompat.getColor(ctx, R.color.color_EDF0F7)
                )
            )

            // Attaches the swipe callback that turns a left swipe into a selection.
            val itemTouchHelper = ItemTouchHelper(itemTouchCallback)
            itemTouchHelper.attachToRecyclerView(recyclerView)

            refreshLayout?.setOnRefreshListener(this)
            refreshLayout?.setOnLoadMoreListener(this)
            fileListAdapter = FileRecordAdapter(ctx, ArrayList(), false)
            recyclerView?.adapter = fileListAdapter
            fileListAdapter.setOnItemClickListener(onItemClickListener)
            fileListAdapter.setOnItemLongClickListener(onItemLongClickListener)
        }
    }

    /**
     * Takes the newest entry from the PCM backup directory. The name between the last separator
     * and the last dot is the key, so '/backup/12345.pcm' gives '12345'. When a WAV with that name
     * already exists, the recording is treated as finished and no dialog appears.
     */
    private fun checkLostRecording() {
        val pcmFilePath = findLatestPcmFile()
        LogUtils.d("showLostRecordingFileRecoverDialog->$pcmFilePath")
        if (pcmFilePath.isNullOrEmpty()) {
            return
        }
        val fileName = pcmFilePath.substring(pcmFilePath.lastIndexOf(File.separator) + 1, pcmFilePath.lastIndexOf("."))
        LogUtils.d("pcmName$fileName")
        if (hasWavFile(fileName)) {
            return
        }

        // Not cancelable, so the user has to pick one of the two buttons.
        ConfirmDialog
            .createWithCancelButton(context)
            .setPositiveText("Recover")
            .setDescriptionText("Recording file recovery")
            .setSecondaryText("Whether to restore a recording file that exit unexpectedly?")
            .setCancelableFlags(false)
            .setPrimaryListeners { dialog, itemId: Int ->
                dialog.dismiss()
                when (itemId) {
                    R.id.btn_confirm -> {
                        // Conversion runs first because buildLostRecordInfo reads the duration and
                        // size of the WAV it produces. Both steps run inside the click handler.
                        val filePath = RecordStorage.getWavDir() + File.separator + "$fileName.wav"
                        recoverRecordFile(pcmFilePath, filePath, fileName)
                        uploadLostRecord(pcmFilePath, filePath, fileName)
                    }
                    R.id.btn_cancel -> {
                        // Refusing removes the whole PCM working directory and then the backup
                        // file itself, so this backup is not offered again.
                        FileUtils.deleteFolder(RecordStorage.getPcmDir())
                        FileUtils.deleteFolder(pcmFilePath)
                    }
                }
            }
    }

    /**
     * Needs the metadata saved at pcm_info/<name>.txt; without it no row is written. Otherwise it
     * inserts one TbRecordInfo with its update time replaced by the current time, and stores every
     * audio flag tagged with that row's recordLID. After 800 ms hideRefresh reloads page 1 so the
     * recovered record appears.
     */
    private fun uploadLostRecord(pcmFilePath: String, filePath: String, fileName: String) {
        context?.let {
            val pcmInfoJson =
                FileUtils.readContentFromDir("${RecordStorage.getPcmDir()}${File.separator}pcm_info", "$fileName.txt")
            if (pcmInfoJson == null) {
                return@let
            }
            val pcmInfo: PCMInfo? = Gson().fromJson(pcmInfoJson, PCMInfo::class.java)
            val recordInfo = buildLostRecordInfo(pcmInfo, pcmFilePath, filePath, fileName)
            val tbRecordInfoDao: BaseDao<TbRecordInfo, Int> = TbRecordInfoDao(it)
            recordInfo?.updateTime = System.currentTimeMillis()
            recordInfo?.uploadState = 2
            tbRecordInfoDao.create(recordInfo)
            if (pcmInfo != null) {
                val audioTagList = pcmInfo.audioFlags
                if (!audioTagList.isNullOrEmpty()) {
                    pcmInfo.audioFlags!!.forEach { mark ->
                        mark.fileId = recordInfo?.recordLID.toString()
                    }
                    val recordTagDao = AudioMarkDao(it)
                    recordTagDao.create(pcmInfo.audioFlags)
                }
            }

            ThreadUtils.runOnMainThreadDelayed({ hideRefresh() }, 800)
        }
    }

    /**
     * Returns null unless the path ends in .pcm. The base name must parse as a Long because it
     * becomes createTime, updateTime and lastOpenTime; '12345' gives 12345 for all three, and a
     * non-numeric name throws NumberFormatException. Duration and size come from the WAV at
     * filePath, so conversion has to run first. The sample rate is fixed at 16000.
     */
    private fun buildLostRecordInfo(
        pcmInfo: PCMInfo?,
        pcmFilePath: String,
        filePath: String,
        fileName: String
    ): TbRecordInfo? {
        if (StringUtils.isNotEmpty(pcmFilePath) && pcmFilePath.endsWith(".pcm")) {
            Log.e("uploadLostRecordFile", "pcmFilePath = $pcmFilePath;fileName=$fileName")
            val audioFileItem = TbRecordInfo()
            val timeLen = FileUtils.getTimeLen(File(filePath))
            audioFileItem.format = "wav"
            // The name falls back to an empty string when no metadata was parsed.
            audioFileItem.fileName = if (pcmInfo == null) "" else pcmInfo.recordName
            audioFileItem.createTime = fileName.toLong()
            audioFileItem.updateTime = fileName.toLong()
            audioFileItem.lastOpenTime = fileName.toLong()
            audioFileItem.timeLen = timeLen
            audioFileItem.filePath = filePath
            audioFileItem.pcmFilePath = pcmFilePath
            audioFileItem.userInfoID = UserManager.getInstance().userId
            audioFileItem.sampleRate = 16000
            audioFileItem.menuId = 2
            audioFileItem.fileType = 0
            try {
                audioFileItem.fileSize = File(filePath).length()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return audioFileItem
        }
        return null
    }

    /**
     * Converts the PCM to a WAV at wavFilePath and writes file states and sizes to the log file
     * before and after. A WAV that already exists is only logged, and conversion still runs.
     * Conversion errors are logged and swallowed, so the caller goes on to write the database row
     * even when the WAV is missing or partial.
     */
    private fun recoverRecordFile(pcmFilePath: String, wavFilePath: String, fileName: String) {
        try {
            val pcmFile = File(pcmFilePath)
            val wavFile = File(wavFilePath)
            LogFileUtils.writeToFile(
                "HomePage恢复Before-Pcm2Wav Pcm -> ${pcmFile.exists()}, Wav->${wavFile.exists()}"
            )

            if (wavFile.exists()) {
                LogFileUtils.writeToFile("HomePage恢复,Wav文件存在,异常情况Path-->$wavFilePath")
            }

            try {
                LogFileUtils.writeToFile("HomePage 恢复  convertAudioFiles  Pcm Size --> ${pcmFile.length()}")
                AudioConverter.convertPcmToWav(
                    pcmFilePath, wavFilePath,
                )
                LogFileUtils.writeToFile("HomePage 恢复  convertAudioFiles  Wav Size --> ${wavFile.length()}")
            } catch (e: Exception) {
                LogFileUtils.writeToFile("HomePage Pcm2Wav Exception$e")
            }
            val pcmInfoFile = File(RecordStorage.getPcmDir() + File.separator + "pcm_info", "$fileName" + "txt")
            if (pcmInfoFile.exists()) {
                pcmInfoFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否存在同名的wav文件
     */
    private fun hasWavFile(fileName: String?): Boolean {
        // Compares fileName with the base name of each entry in the WAV directory. It returns
        // false for an empty name or a missing directory.
        if (fileName.isNullOrEmpty()) {
            return false
        }
        val wavFile = File(RecordStorage.getWavDir())
        if (!wavFile.exists()) {
            return false
        }
        val list = wavFile.list()
        for (fileNameTemp in list) {
            // File.list gives bare names, so the separator search returns -1 and the substring
            // starts at 0; '12345.wav' becomes '12345'.
            val tmp = fileNameTemp.substring(fileNameTemp.lastIndexOf(File.separator) + 1, fileNameTemp.lastIndexOf("."))
            LogUtils.d("substring$tmp")
            if (fileName == tmp) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the last path in the list FileUtils.orderByDate gives for the backup directory, or
     * null when the directory or the list is empty.
     */
    private fun findLatestPcmFile(): String? {
        val file = File(RecordStorage.getPcmBackupDir())
        if (!file.exists()) {
            return null
        }
        val orderByDate = FileUtils.orderByDate(file.path)
        if (!orderByDate.isNullOrEmpty()) {
            return orderByDate[orderByDate.size - 1]
        }
        return null
    }

    /**
     * Tints the same down-arrow icon in one of two colors: the first only for sort type 0 in
     * descending order, the second for every other choice. Called at first show and after each
     * sort change.
     */
    private fun updateSortIcon() {
        context?.let {
            val drawable = ContextCompat.getDrawable(it, R.drawable.icon_order_down)
            if (drawable != null) {
                val tintedDrawable = DrawableCompat.wrap(drawable)
                if (isDescSort()) {
                    DrawableCompat.setTint(tintedDrawable, ContextCompat.getColor(it, R.color.color_7B5FF0))
                } else {
                    DrawableCompat.setTint(tintedDrawable, ContextCompat.getColor(it, R.color.color_B9A4FF))
                }
                sortIcon?.setImageDrawable(tintedDrawable)
            }
        }
    }

    private fun isDescSort(): Boolean {
        val sortType = RecordListPrefs.getInstance().sortType
        val sortOrder = RecordListPrefs.getInstance().sortOrder
        return sortType == 0 && "desc" == sortOrder
    }

    /**
     * Runs only for a logged-in user and only until the stored flag is set. The flag is written
     * when the dialog is queued, not when it closes. When the queued task finishes, the host
     * MainActivity shows its import guide.
     */
    private fun showNewUserGuide() {
        if (userId.isEmpty()) {
            return
        }
        val showGuide = KeyValueStore.getInstance().decodeBool(KEY_SHOW_GUIDE, false)
        if (!showGuide) {
            context?.let {
                KeyValueStore.getInstance().encode(KEY_SHOW_GUIDE, true)
                DialogQueue.instance.value.addTask(
                    CloseOnlyDialog(it),
                    1007
                ) {
                    (hostActivity as MainActivity).showRecordImportGuide()
                }
            }
        }
    }

    /**
     * Skipped without a user. While the stored flag is false, the network country code is sent
     * with the user id; the flag is only read here.
     */
    private fun requestPhoneArea() {
        if (userId.isEmpty()) {
            return
        }
        val requestReadPhoneArea = KeyValueStore.getInstance().decodeBool(
            KEY_REQUEST_READ_PHONE_AREA,
            false
        )
        if (!requestReadPhoneArea) {
            val areaName = PhoneInfoUtils.getInstance().getNetworkCountryIso(context)
            presenter.uploadArea(userId, areaName)
        }
    }

    private fun initViewModel() {
        // Scoped to the activity, so the unread count is shared with other screens of the same
        // activity. It is observed with this fragment's lifecycle.
        viewModel = ViewModelProvider(requireActivity())[MessageViewModel::class.java]
        viewModel?.unreadCount?.observe(this) { count ->
            if (firstVisit) {
                presenter.sendOpenTime()
            }
            firstVisit = false

            if (count > 0) {
                // Counts from 1 to 99 show the number padded with spaces, and larger counts show
                // '99+ '; 7 gives ' 7 ' and 150 gives '99+ '. Zero or less hides the badge but
                // keeps its space.
                val text = if (1 <= count && count <= 99) " $count " else "99+ "
                badgeView?.text = text
                badgeView?.visibility = View.VISIBLE
            } else {
                badgeView?.visibility = View.INVISIBLE
            }
        }
    }

    private fun setClickListeners() {
        // Message, search and sort first pass checkLogin; rename, delete and close act on the
        // current selection without that check.
        messageLayout?.onClickDebounced {
            if (!checkLogin()) {
                return@onClickDebounced
            }
            startActivity(Intent(hostActivity, MessageActivity::class.java))
        }
        searchLayout?.onClickDebounced {
            if (!checkLogin()) {
                return@onClickDebounced
            }
            CbasTracker.instance.trackClick("voiceclub_idyun_shouye_dingbudaohanglan_searchBar")
            startActivity(Intent(hostActivity, SearchActivity::class.java))
        }
        // Five taps within 800 ms flip the stored environment and internal flags and re-initialise
        // ServerManager. The environment flag defaults to RecordStorage.isDebugMode() when it has
        // never been stored, and openRecord reads it with the same default.
        titleText?.setOnClickListener {
            if (isDoubleClick()) {
                val environmentState = KeyValueStore.getInstance().decodeBool(
                    KEY_ENVIRONMENT_STATE,
                    RecordStorage.isDebugMode()
                )
                KeyValueStore.getInstance().encode(KEY_ENVIRONMENT_STATE, !environmentState)
                KeyValueStore.getInstance().encode(
                    KEY_INTERNAL,
                    !KeyValueStore.getInstance()
                        .decodeBool(KEY_INTERNAL, false)
                )
                ServerManager.getInstance().init(context)
                IdeaToast.makeToast(context, "切换环境成功").show()
            }
        }
        sortIcon?.onClickDebounced {
                if (!checkLogin()) {
                    return@onClickDebounced
                }
                CbasTracker.instance.trackClick("voiceclub_idyun_shouye_listcontrol_sort")
                showMoreMenu()
        }

        renameLayout?.onClickDebounced {
                UmAgentUtils.onEvent(context, "shouye_chongmingming")
                // Uses the first selected record. The button is hidden once two or more rows are
                // selected, and with none selected the click does nothing.
                val selectedFile = fileListAdapter.getSelectedFiles().getOrNull(0) ?: return@onClickDebounced
                showRenameDialog(selectedFile)
        }
        deleteLayout?.onClickDebounced {
                // When the stored delete-remind flag is true, deletion skips the confirmation
                // dialog.
                if (KeyValueStore.getInstance().decodeBool(KEY_DELETE_REMIND, false)) {
                    deleteSelectedFiles()
                } else {
                    showDeleteConfirmDialog()
                }
        }
        // Leaves edit mode without touching any record and restores the total-count title.
        deleteView?.onClickDebounced { exitEditMode(totalCount) }
    }

    /**
     * 最近5次点击都在800ms内时返回true
     */
    private fun isDoubleClick(): Boolean {
        // Shifts the window left by one and appends the current time, then checks the oldest of
        // the five against now minus 800 ms. Taps at 0, 150, 300, 450 and 600 ms give true on the
        // fifth. Slots still holding 0 make the result false once uptime exceeds 800 ms.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
        val b = clickTimes[0] >= SystemClock.uptimeMillis() - 800
        return b
    }

    /**
     * Returns true only when the policy is agreed and a user id exists. Without agreement it shows
     * the policy popup with a listener that does nothing and returns false. With agreement but no
     * user, it opens the login screen.
     */
    private fun checkLogin(): Boolean {
        if (PrivacyPolicyManager.getInstance().isPolicyAgreed) {
            if (TextUtils.isEmpty(userId)) {
                startActivity(Intent(hostActivity, LoginActivity::class.java))
                return false
            }
        } else {
            PrivacyPolicyManager.getInstance().showPolicyPopup(context, LoginCallbackAdapter())
            return false
        }
        return true
    }

    /**
     * The dialog is created once and then reused. On confirm the name is changed on the passed
     * record first, edit mode is left, and the presenter is asked to persist the change.
     */
    private fun showRenameDialog(file: TbRecordInfo) {
        if (renameDialog == null) {
            renameDialog = InputDialog(hostActivity, view?.findViewById<RelativeLayout>(R.id.rootView))
        }
        renameDialog?.showKeyboard(hostActivity)
        renameDialog?.showWithText(file.fileName) {
            file.fileName = it
            exitEditMode(totalCount)
            presenter.renameRecord(file)
        }
    }

    /**
     * The popup is created once, but its listener is set on every call. Any sort choice repaints
     * the icon and reloads page 1 through hideRefresh.
     */
    private fun showMoreMenu() {
        if (moreMenu == null) {
            moreMenu = SortMenuPopup(context, view?.findViewById<RelativeLayout>(R.id.rootView))
        }
        moreMenu?.setSortListener { _, _, _ ->
            updateSortIcon()
            hideRefresh()
        }
        moreMenu?.show2()
    }

    /**
     * Rejects a record whose local file is missing unless isWavLoad2Net is set, and any record
     * with timeLen under 1. Before opening, the whole adapter list and the tapped index go into
     * the RecordManager singleton for the detail screen. fileStatus 2 opens the native
     * AudioDetailActivity with the fileId and the serialised record; every other status opens the
     * Flutter detail route.
     */
    private fun openRecord(reocrd: TbRecordInfo, selectIndex: Int) {
        if (!reocrd.isWavLoad2Net && (
                StringUtils.isEmpty(reocrd.filePath) ||
                    !File(reocrd.filePath).exists()
                )
        ) {
            ShareToastHelper.INSTANCE.show(getString(R.string.audio_file_not_exits), Toast.LENGTH_SHORT)
            return
        }
        if (reocrd.timeLen < 1) {
            ShareToastHelper.INSTANCE.show(getString(R.string.record_short_tip), Toast.LENGTH_SHORT)
            return
        }
        val recordManager = RecordManager.getInstance()
        recordManager.records = fileListAdapter.dataList
        RecordManager.getInstance().currentIndex = selectIndex
        if (reocrd.fileStatus == 2) {
            val intent = Intent(
                hostActivity,
                AudioDetailActivity::class.java
            )
            intent.putExtra("fileId", reocrd.fileId)
            val bundle = Bundle()
            bundle.putSerializable(
                "tbRecordInfo",
                reocrd
            )
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            // Names over 30 characters are cut to 30 on the passed record itself, not on a copy.
            if (reocrd.fileName.length > 30) {
                reocrd.fileName = reocrd.fileName.substring(0, 30)
            }
            val navParam = HashMap<String, Any?>()
            val recordMap = reocrd.conversionToFlutterMap()
            navParam["data"] = recordMap
            // Environment is sent as 1 when the stored flag is true and as 2 otherwise; the
            // session token is sent as the cookie.
            navParam["environment"] = if (KeyValueStore.getInstance().decodeBool(KEY_ENVIRONMENT_STATE, RecordStorage.isDebugMode())) 1 else 2
            navParam["cookie"] = UserManager.getInstance().token
            FlutterRouter.open("/idiyun/audioDetail", navParam)
        }
    }

    /**
     * Disables pull-to-refresh while selecting and hides the host's bottom panel, which requires
     * the host to be MainActivity.
     */
    private fun enterEditMode() {
        LogUtils.d("HomeFragment enterEditMode mSelectedNum=$selectedNum,mIsEditMode=$isEditMode")
        isEditMode = true
        refreshLayout?.setEnableRefresh(false)
        fileListAdapter.setSelectMode(isEditMode)
        sortIcon?.visibility = View.GONE
        deleteView?.visibility = View.VISIBLE
        cardView?.visibility = View.VISIBLE
        updateEditTitle()
        (hostActivity as MainActivity).setBottomPanelVisible(false)
        // Posted so the card is laid out after it becomes visible. It then slides from its own
        // height back to 0 over 200 ms.
        cardView?.post(Runnable {
            cardView?.let { card ->
                val translateY = ObjectAnimator.ofFloat(card, "translationY", card.height.toFloat(), 0f)
                translateY.duration = 200
                translateY.start()
            }
        })
    }

    /**
     * backUpAmount is only the number printed in the title; the selection count, the flags and the
     * adapter selection are all reset here. For example, showEmptyRecords with 10 records and 3
     * selected passes 7.
     */
    private fun exitEditMode(backUpAmount: Int) {
        LogUtils.d("HomeFragment exitEditMode mSelectedNum=$selectedNum,mIsEditMode=$isEditMode")
        isEditMode = false
        selectedNum = 0
        refreshLayout?.setEnableRefresh(true)
        fileListAdapter.setSelectMode(isEditMode)
        fileListAdapter.deselectAll()
        sortIcon?.visibility = View.VISIBLE
        deleteView?.visibility = View.GONE
        titleText?.text = String.format(getString(R.string.speech_text_all_files), backUpAmount)
        (hostActivity as MainActivity).setBottomPanelVisible(true)
        cardView?.visibility = View.GONE
    }

    private fun updateEditTitle() {
        titleText?.text = String.format(getString(R.string.speech_text_selected_files_num), selectedNum)
        // Rename is offered only while fewer than two rows are selected.
        if (selectedNum >= 2) {
            renameLayout?.visibility = View.GONE
        } else {
            renameLayout?.visibility = View.VISIBLE
        }
    }

    fun showGuide() {
        // Highlights guideTargetView with a rounded cutout over a dim layer of alpha 153 (60 * 255
        // / 100 in integer math). Dismissing the guide lets MainActivity schedule the reward
        // guide.
        GuideBuilder()
            .setTargetView(guideTargetView)
            .setAlpha(60 * 255 / 100)
            .setHighTargetGraphStyle(0)
            .setHighTargetCorner(
                resources.getDimensionPixelOffset(R.dimen.dp_6)
            )
            .addComponent(AudioListComponent())
            .setOnVisibilityChangedListener(object :
                GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {
                    (hostActivity as MainActivity).scheduleRewardGuide()
                }
            })
            .createGuide()
            .show(hostActivity)
    }

    /**
     * Dismisses any earlier confirmation before creating a fresh one, so only one is open at a
     * time; confirming runs deleteSelectedFiles.
     */
    private fun showDeleteConfirmDialog() {
        bottomDialog?.dismiss()
        context?.let { ctx ->
            bottomDialog = DeleteConfirmDialog(ctx) { deleteSelectedFiles() }
            bottomDialog?.show()
        }
    }

    /**
     * If any selected record has fileStatus 1 or 3, nothing is deleted and the tip for the first
     * such record is shown. Otherwise a loading view appears and the presenter deletes all
     * selected records; hideRefresh is the method here that dismisses that view.
     */
    private fun deleteSelectedFiles() {
        context?.let { ctx ->
            val selectedFiles = fileListAdapter.getSelectedFiles()
            for (item in selectedFiles) {
                if (item.fileStatus == 1) {
                    val toast = ctx.getString(R.string.text_istring_delete1)
                    showTip(toast)
                    return
                }
                if (item.fileStatus == 3) {
                    val toast = ctx.getString(R.string.text_is_queuing_delete1)
                    showTip(toast)
                    return
                }
            }
            UmAgentUtils.onEvent(ctx, "shouye_shanchu")
            val toast = ctx.getString(R.string.delete_file_in_progress)
            showLoading(toast)
            presenter.deleteRecords(selectedFiles)
        }
    }

    /**
     * Queues the countdown gift dialog with the card's duration only when the user qualifies. It
     * uses the same queue value, 1007, as the other popups here and has no callback.
     */
    override fun showRecordUser(user: User) {
        context?.let { ctx ->
            if (user.showNewUserGift()) {
                DialogQueue.instance.value.addTask(
                    createGiftDialog(
                        ctx,
                        user.cardInfo.duration,
                    ),
                    1007, null
                )
            }
        }
    }

    /**
     * Each notify message becomes a dialog in the same queue, with a fixed close label.
     */
    override fun showNotifyMsg(notifyMsg: NotifyMsgData.NotifyMsg) {
        context?.let { ctx ->
            DialogQueue.instance.value.addTask(
                CustomDialog(ctx, notifyMsg.notifyTitle, notifyMsg.notifyText, "关闭"),
                1007, null
            )
        }
    }

    private fun createGiftDialog(ctx: Context, duration: Int): CountdownGiftDialog {
        return CountdownGiftDialog(
            ctx,
            duration
        )
    }

    override fun showEmptyRecords() {
        // The shown total is the known count minus the rows just selected. It is computed before
        // exitEditMode clears selectedNum.
        exitEditMode(totalCount - selectedNum)
    }

    /**
     * Stores the total for the load-more check, but leaves the title alone during edit mode so the
     * selected-count title stays.
     */
    override fun showCount(totalCount: Int) {
        this.totalCount = totalCount
        if (!isEditMode) {
            titleText?.text = String.format(getString(R.string.speech_text_all_files), totalCount)
        }
    }

    /**
     * Shared reload path. Guarded by isViewInitialized, it ends any loading and refresh animation,
     * re-enables load-more, resets pageNumber to 1 and requests 20 records with a last argument of
     * 0. Pull-to-refresh, sort changes, onVisible and lost-record recovery all go through it.
     */
    override fun hideRefresh() {
        if (!isViewInitialized()) return
        dismissLoading()
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
        pageNumber = 1
        presenter.loadRecordPage(pageNumber, 20, 0)
    }

    override fun showImages(list: List<ImageBean>) {
        // A non-empty list shows the banner with circle indicators and a click listener given the
        // whole list; an empty list hides it. The lifecycle observer ties the banner to this
        // fragment's lifecycle.
        if (list.isNotEmpty()) {
            val ctx = context ?: return
            banner?.visibility = View.VISIBLE
            banner?.setAdapter(ImageBannerAdapter(list, this))
                ?.addBannerLifecycleObserver(this)
                ?.setIndicator(CircleIndicator(requireContext()))
                ?.setOnBannerListener(BannerItemClickListener(ctx, list))
        } else {
            banner?.visibility = View.GONE
        }
    }

    override fun showRecordsPage(
        recordInfoList: MutableList<TbRecordInfo>?,
        unRecordInfoList: MutableList<TbRecordInfo>,
        totalCount: Int,
        hasMore: Boolean,
    ) {
        // Only a first-page response replaces the list, using the unuploaded records sorted by
        // HxUtils.
        if (pageNumber == 1) {
            unRecordList = unRecordInfoList
            fileListAdapter.replaceFiles(
                HxUtils.sortLocalAndCloudRecord(unRecordInfoList).toMutableList(),
            )
        }

        // An empty adapter after page 1 disables load-more. Otherwise pageNumber drops by one, so
        // 1 becomes 0 and 3 becomes 2, and the next onLoadMore requests that same page number
        // again.
        if (pageNumber == 1) {
            if (fileListAdapter.itemCount == 0) {
                refreshLayout?.setEnableLoadMore(false)
            } else {
                pageNumber--
            }
        } else {
            pageNumber--
        }
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    override fun showMoreRecords(
        recordInfoList: MutableList<TbRecordInfo>,
        unRecordInfoList: MutableList<TbRecordInfo>,
        totalCount: Int,
        hasMore: Boolean,
    ) {
        // On page 1 the unuploaded records go in front of the fetched ones, and the merged list is
        // sorted before it replaces the adapter's list; later pages are appended as fetched.
        if (pageNumber == 1) {
            unRecordList = unRecordInfoList
        }
        var tempList: MutableList<TbRecordInfo> = ArrayList()
        if (ListUtils.isNotEmpty(recordInfoList)) {
            tempList.addAll(recordInfoList)
        }
        if (ListUtils.isNotEmpty(unRecordInfoList) && pageNumber == 1) {
            tempList.addAll(0, unRecordInfoList)
            tempList = HxUtils.sortLocalAndCloudRecord(tempList).toMutableList()
        }
        LogUtils.d("initRecordList")
        if (pageNumber == 1) {
            fileListAdapter.replaceFiles(tempList)
        } else {
            fileListAdapter.appendFiles(tempList)
        }

        // Load-more stops when page 1 brings nothing, or when the adapter holds at least the count
        // from showCount, for example 20 + 20 + 5 rows against a total of 45. The check uses the
        // field, not the totalCount argument.
        val hasNewData = pageNumber != 1 || tempList.isNotEmpty()
        if (!hasNewData || fileListAdapter.getItemCount() >= this.totalCount) {
            refreshLayout?.setEnableLoadMore(false)
        }

        EventBus.getDefault().post(CancelEvent())

        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
    }

    override fun showImageEmpty() {
        banner?.visibility = View.GONE
    }

    /**
     * Pull-to-refresh simply runs the shared reload.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        hideRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNumber is raised before the request, and the page callbacks may lower it again. The
        // last argument is 2 here, against 0 in hideRefresh.
        presenter.loadRecordPage(++pageNumber, 20, 2)
    }

    override fun getPageName(): String = HomeFragment::class.java.simpleName

    /**
     * Each time the page becomes visible with the policy agreed, the unread count, notify messages
     * and page 1 are reloaded. The page timer runs only while the page is visible.
     */
    override fun onVisible() {
        super.onVisible()
        LogUtils.d("HomeFragment onVisible")
        CbasTracker.instance.trackShow("VC_vc_home")
        pageTimer?.start()
        if (PrivacyPolicyManager.getInstance().isPolicyAgreed) {
            viewModel?.refresh()
            presenter.loadNotifyMessage(userId)
            hideRefresh()
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        LogUtils.d("HomeFragment onInvisible")
        pageTimer?.stop()
    }

    override fun onResume() {
        LogUtils.d("HomeFragment onResume")
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("HomeFragment onPause")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.d("HomeFragment setUserVisibleHint isVisibleToUser=$isVisibleToUser")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dismisses the popups this fragment holds, so their windows do not outlive it.
     */
    override fun onDestroy() {
        bottomDialog?.dismiss()
        renameDialog?.dismiss()
        moreMenu?.dismiss()
        super.onDestroy()
    }

    /**
     * Sticky subscription: an already posted RecordUpdateEvent is also delivered on registration.
     * Only that event type is handled. It opens ConfigurationActivity with CLEAR_TOP, a
     * 'flutterStr' marker and the serialised record, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun parseEvent(event: BaseEvent) {
        if (event is RecordUpdateEvent) {
            val fileItem = event.record
            val intent = Intent(hostActivity, ConfigurationActivity::class.java)
            intent.putExtra("flutterStr", "flutter")
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val bundle = Bundle()
            bundle.putSerializable("tbRecordInfo", fileItem)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Keys into KeyValueStore. Renaming one loses any value already stored under the old key.
     */
    companion object {
        private const val KEY_SHOW_GUIDE = "show_guide"
        private const val KEY_INTERNAL = "internal"
        private const val KEY_REQUEST_READ_PHONE_AREA = "request_read_phone_area"
        private const val KEY_ENVIRONMENT_STATE = "environment_state"
        private const val KEY_DELETE_REMIND = "delete_remind"
    }

    /**
     * Loads each banner image with Glide tied to the fragment's lifecycle, center-cropped and then
     * rounded by 30 pixels. A null holder or image view is skipped.
     */
    class ImageBannerAdapter(data: List<ImageBean>,
        private val fragment: HomeFragment
    ) :
        BannerImageAdapter<ImageBean>(data) {
        override fun onBindView(
            holder: BannerImageHolder?,
            data: ImageBean?,
            position: Int,
            size: Int
        ) {
            holder?.imageView?.let {
                Glide.with(fragment)
                    .load(data?.image)
                    .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(30))))
                    .into(it)
            }
        }
    }

    /**
     * Both callbacks are empty, so the policy popup opened from checkLogin triggers nothing here;
     * the user has to repeat the action after agreeing.
     */
    class LoginCallbackAdapter : PrivacyPolicyManager.PolicyListener {
        override fun onAgree() {
        }

        override fun onRefuse() {
        }
    }
}
