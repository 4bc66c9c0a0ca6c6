/*
 * Runs one recording session for an Activity: it checks storage and microphone permissions, starts
 * and binds RecordingService, and passes start, stop, pause, resume, seek, rename and mark
 * requests to the service binder. startRecord sets the file name and paths before binding, and the
 * connection callback reads them, so they must be set before the service connects. Marks gathered
 * while recording live in audioTagList. saveRecordFile saves them with the record row, and
 * updateMarkFileIds later gives them the server file id once the upload succeeds. Permission
 * results come back through the OnPermission callbacks, which either start recording or show a
 * dialog whose cancel finishes the activity.
 */
package app.playback

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.account2.UserManager
import app.bridge.VoiceRecordPlugin
import app.recording.event.RecordingOperation
import audio.RecordStorage
import com.zenvivo.oversea.recorder.MyApplication
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.db.dao.AudioMarkDao
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao
import com.zenvivo.oversea.recorder.entity.AudioMark
import com.zenvivo.oversea.recorder.entity.RecordInfoResultModel
import com.zenvivo.oversea.recorder.entity.TbRecordInfo
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg
import com.zenvivo.oversea.recorder.retrofit.service.SaveAudioInfoApi
import com.zenvivo.oversea.recorder.service.RecordingService
import com.zenvivo.oversea.recorder.util.DateUtils
import com.zenvivo.oversea.recorder.util.HxUtils
import com.zenvivo.oversea.recorder.util.ListUtils
import com.zenvivo.oversea.recorder.util.Log
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission
import com.zenvivo.oversea.recorder.util.permission.OnPermission
import com.zenvivo.oversea.recorder.util.permission.Permission
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import recorder.PauseEvent
import app.storage.KeyValueStore

class RecordingViewAssist(private var activity: Activity) : OnPermission {
    private val tag = "RecordingViewAssist"
    /**
     * Stays null until onServiceConnected runs, so every safe call made before then does nothing.
     */
    private var serviceBinder: RecordingService.RecordingBinder? = null
    /**
     * Blocks checkPermissions while a session is active. stopRecord and CANCEL clear it.
     */
    private var recording = false
    /**
     * Holds the result of bindService, so release and CANCEL only unbind a binding that was
     * actually made.
     */
    private var serviceBound = false
    /**
     * Created by startRecord, so addMark and saveRecordFile throw if no startRecord has run yet.
     */
    lateinit var audioTagList: MutableList<AudioMark>
    /**
     * Used as the name until startRecord or setRecordName replaces it.
     */
    private var recordName = MyApplication.getContext().getString(R.string.text_unnamed)
    /**
     * Set by startRecord. Both onServiceConnected and createRecordInfo read these paths.
     */
    private lateinit var wavFilePath: String
    private lateinit var pcmFilePath: String
    private lateinit var fileName: String

    // Hands the current recording's paths and name to the service once it is bound
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast expects the service to return its own RecordingBinder type.
            serviceBinder = service as RecordingService.RecordingBinder
            serviceBinder?.apply {
                setRecordPath(pcmFilePath)
                setWavPath(wavFilePath)
                startRecording2()
                this.fileName = this@RecordingViewAssist.fileName
                // The binder's recordId gets the display name, and setRecordName keeps it in step
                // later.
                recordId = recordName
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    fun startRecord() {
        Log.d("$tag,startRecord.")
        recording = true
        // The default name is the new-recording text followed by the current date and time in this
        // pattern.
        val formatDate = DateUtils.formatDate(Date(), "MM月dd日 HH时mm分")
        recordName =
            MyApplication.getContext().getString(R.string.new_new_recording) + formatDate
        audioTagList = mutableListOf()
        // One millisecond timestamp names both files: 1700000000000 gives 1700000000000.wav in the
        // wav folder and 1700000000000.pcm in the PCM backup folder.
        this.fileName = System.currentTimeMillis().toString()
        wavFilePath = RecordStorage.getWavDir() + File.separator + fileName + ".wav"
        pcmFilePath = RecordStorage.getPcmBackupDir() + File.separator + fileName + ".pcm"

        // If the service is already running, no new bind happens, so onServiceConnected does not
        // run again to hand over the paths set above.
        if (!RecordingService.isRunning) {
            val intent = Intent(activity, RecordingService::class.java)
            serviceBound = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            activity.startForegroundService(intent)
        }
    }

    fun stopRecord() {
        recording = false
        // Clearing the flag first lets a later START pass checkPermissions even when no binder is
        // connected.
        serviceBinder?.stopRecording(true)
    }

    /**
     * Moves every mark stored under the local record id to the server file id, then stores the
     * latest mark's appMarkTime in KeyValueStore under that file id.
     */
    fun updateMarkFileIds(recordId: String, fileId: String) {
        val audioMarkDao = AudioMarkDao(MyApplication.getContext())
        val lastAudioMarks = audioMarkDao.queryForMarkFileId(recordId)
        // A null or empty query result leaves the marks and the store untouched.
        if (lastAudioMarks != null && lastAudioMarks.size > 0) {
            // Sorting uses AudioMark's own ordering, and the last element after sorting supplies
            // the value written to KeyValueStore.
            Collections.sort(lastAudioMarks)
            for (audioMark in lastAudioMarks) {
                audioMark.fileId = fileId
            }
            audioMarkDao.updateMarkList(lastAudioMarks)
            KeyValueStore.getInstance()
                .encode(fileId, lastAudioMarks[lastAudioMarks.size - 1].appMarkTime)
        }
    }


    /**
     * HeXinPermission calls this after a request. When both denial lists are null, the request
     * counts as fully granted and recording starts. Otherwise the current permission state picks
     * the dialog: 0 when both are missing, 1 when only storage is missing, 2 when only the
     * microphone is missing. If both are held while a list is non-null, no branch matches and
     * nothing happens.
     */
    override fun hasPermission(
        granted: List<String>?,
        deniedForever: List<String>?,
        denied: List<String>?
    ) {
        val hasStoragePermission = HeXinPermission.isHasPermission(
            MyApplication.getContext(),
            Permission.getStoragePermission()
        )
        val hasRecordPermission = HeXinPermission.isHasPermission(
            MyApplication.getContext(),
            Manifest.permission.RECORD_AUDIO
        )

        if (deniedForever == null && denied == null) {
            startRecord()
        } else {
            if (!hasStoragePermission && !hasRecordPermission) {
                showNoPermissionDialog(0)
            } else if (hasStoragePermission && !hasRecordPermission) {
                showNoPermissionDialog(2)
            } else if (!hasStoragePermission && hasRecordPermission) {
                showNoPermissionDialog(1)
            }
        }
    }

    fun addMark(timeStamp: Long) {
        // Each mark keeps the caller's position in the recording plus the wall-clock time of the
        // tap. The whole list is sent to the binder again after every addition.
        val audioMark = AudioMark()
        audioMark.timeStamp = timeStamp
        audioMark.appMarkTime = System.currentTimeMillis()
        audioTagList.add(audioMark)
        serviceBinder?.setAudioMarks(audioTagList)
    }

    fun checkPermissions() {
        if (recording) return
        val permissionStates = permissionStates()
        // These casts succeed because permissionStates always fills both keys.
        val hasStoragePermission = permissionStates["storage"] as Boolean
        val hasRecordPermission = permissionStates["record"] as Boolean
        // The type codes match showStorageLimitDialog: 0 means both are missing, 1 means storage
        // is missing, 2 means the microphone is missing. The four cases cover every combination,
        // so else is never reached.
        when {
            hasStoragePermission && hasRecordPermission -> {
                startRecord()
            }

            !hasStoragePermission && !hasRecordPermission -> {
                showStorageLimitDialog(0)
            }

            !hasStoragePermission && hasRecordPermission -> {
                showStorageLimitDialog(1)
            }

            hasStoragePermission && !hasRecordPermission -> {
                showStorageLimitDialog(2)
            }

            else -> {}
        }
    }

    /**
     * Builds an unsaved row for the current wav file. It takes its name and paths from the latest
     * startRecord or rename.
     */
    fun createRecordInfo(duration: Int): TbRecordInfo {
        val tbRecordInfo = TbRecordInfo()
        tbRecordInfo.format = "wav"
        tbRecordInfo.fileName = recordName
        tbRecordInfo.createTime = HxUtils.convertTo10Digits(System.currentTimeMillis())
        tbRecordInfo.updateTime = HxUtils.convertTo10Digits(System.currentTimeMillis())
        tbRecordInfo.lastOpenTime = HxUtils.convertTo10Digits(System.currentTimeMillis())
        // The duration comes in milliseconds and integer division drops the remainder, so 65432
        // gives 65.
        tbRecordInfo.timeLen = duration / 1000L
        tbRecordInfo.filePath = wavFilePath
        tbRecordInfo.pcmFilePath = pcmFilePath
        tbRecordInfo.userInfoID = UserManager.getInstance().userId
        tbRecordInfo.sampleRate = 16000
        tbRecordInfo.fileType = 0
        tbRecordInfo.menuId = 2
        try {
            // File.length returns 0 for a missing file. Any exception leaves fileSize at its
            // default.
            tbRecordInfo.fileSize = File(wavFilePath).length()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tbRecordInfo
    }

    fun updateVolume() {
        val voiceRecordPlugin = VoiceRecordPlugin.getInstance()
        // This only answers when the plugin holds a pending "getCurrentVolume" request; otherwise
        // it returns at once.
        val pendingCurrentVolume = voiceRecordPlugin.getPendingResult("getCurrentVolume") ?: return
        // The !! throws if no service binder is connected.
        val currentVolume = serviceBinder?.currentVolume!!
        // Quiet levels drop to silence, loud ones to full scale, the middle range is spread apart
        val volume = when {
            currentVolume < 0.2 -> 0.0
            currentVolume > 0.8 -> 1.0
            currentVolume < 0.5 -> {
                currentVolume - 0.2
            }

            currentVolume >= 0.5 -> {
                currentVolume + 0.2
            }

            else -> currentVolume
        }
        // The pending result is answered before it is removed, so each request gets exactly one
        // reply.
        pendingCurrentVolume.success(volume)
        voiceRecordPlugin.removePendingResult("getCurrentVolume")
    }

    /**
     * This path shows the combined storage-and-microphone dialog.
     */
    override fun noPermission() {
        showNoPermissionDialog(0)
    }

    /**
     * Checks against the activity and returns both answers under the keys "storage" and "record",
     * which checkPermissions reads.
     */
    fun permissionStates(): Map<String, Boolean> {
        val permissionStates = HashMap<String, Boolean>()
        val hasStoragePermission = HeXinPermission.isHasPermission(activity, Permission.getStoragePermission())
        permissionStates["storage"] = hasStoragePermission
        val hasRecordPermission = HeXinPermission.isHasPermission(activity, Manifest.permission.RECORD_AUDIO)
        permissionStates["record"] = hasRecordPermission
        return permissionStates
    }

    fun release() {
        // Unbinding only happens when a bind was made, since unbinding a connection that was
        // never bound throws.
        if (RecordingService.isRunning) {
            // Stops whenever the service is running, whether or not this object started the
            // recording.
            stopRecord()
        }
        if (serviceBound) {
            serviceBound = false
            activity.unbindService(serviceConnection)
        }
    }

    /**
     * Updates the local name and, if a binder is connected, its recordId too.
     */
    fun setRecordName(recordName: String) {
        this.recordName = recordName
        serviceBinder?.recordId = this.recordName
    }

    fun pauseRecord() {
        serviceBinder?.pauseRecord()
    }

    fun seekRecord(position: Long) {
        serviceBinder?.updateDuration(position)
    }

    /**
     * START goes through checkPermissions rather than startRecord, so a missing permission shows a
     * dialog instead of starting.
     */
    fun handleOperation(operation: RecordingOperation) {
        when (operation) {
            RecordingOperation.START -> {
                checkPermissions()
            }

            RecordingOperation.STOP -> {
                stopRecord()
            }

            RecordingOperation.PAUSE -> {
                pauseRecord()
            }

            RecordingOperation.RESUME -> {
                resumeRecord()
            }

            RecordingOperation.CANCEL -> {
                // Like STOP, this clears the recording flag, so a later START request can begin
                // a new recording.
                recording = false
                serviceBinder?.stopRecording(true)
                // Unbinding lets the stopped service end, so the next START binds a new one.
                if (serviceBound) {
                    serviceBound = false
                    activity.unbindService(serviceConnection)
                }
            }
        }
    }

    fun notifyInterruptionBegan() {
        val paramMap = emptyMap<String, Any>()
        // Sends an empty argument map to the plugin method "recorderInterruptionBegan".
        VoiceRecordPlugin.getInstance().callOnMainThread("recorderInterruptionBegan", paramMap)
    }

    fun resumeRecord() {
        serviceBinder?.resumeRecord()
    }

    /**
     * Saves the local row with uploadState 2, tags the marks with the row's recordLID, then looks
     * up the matching row and uploads its base info. Every upload outcome, failure included, posts
     * a PauseEvent.
     */
    fun saveRecordFile(recordName: String, recordDuration: Int) {
        Log.d("$tag,saveRecordFile. success. recordName=$recordName, recordDuration=$recordDuration")
        this.recordName = recordName
        val recordInfo = createRecordInfo(recordDuration)
        val tbRecordInfoDao = TbRecordInfoDao(activity)
        // Overwrites the updateTime that createRecordInfo has just set.
        recordInfo.updateTime = HxUtils.convertTo10Digits(System.currentTimeMillis())
        recordInfo.uploadState = 2
        tbRecordInfoDao.create(recordInfo)
        if (audioTagList.size > 0) {
            for (audioMark in audioTagList) {
                // Marks take the local row id as their fileId for now. updateMarkFileIds replaces
                // it with the server id after the upload succeeds.
                audioMark.fileId = recordInfo.recordLID.toString()
            }
            val markDao = AudioMarkDao(activity)
            markDao.create(audioTagList)
        }

        // The last matching row is the one uploaded. An empty match list or a null last entry ends
        // the save with no upload and no PauseEvent.
        val matchingList = tbRecordInfoDao.queryForMatching(recordInfo)
        if (ListUtils.isEmpty(matchingList)) {
            Log.d("$tag,SaveAudioInfoApi.saveAudioInfo. matchingList is empty.")
            return
        }
        val fileInfo = matchingList[matchingList.size - 1] ?: return

        val audioBaseInfoList = ArrayList<TbRecordInfo.AudioBaseInfo>()
        audioBaseInfoList.add(fileInfo.createAudioBaseInfo())
        SaveAudioInfoApi.saveAudioInfo(
            audioBaseInfoList,
            object : SaveAudioInfoApi.SaveAudioInfoCallBack {
                override fun onFail(msg: ErrorMsg) {
                    Log.d("$tag,SaveAudioInfoApi.saveAudioInfo. onFail. recordName=$recordName, msg= $msg")
                    EventBus.getDefault().post(PauseEvent())
                }

                override fun onSuccess(resultModel: RecordInfoResultModel?) {
                    Log.d("$tag,SaveAudioInfoApi.saveAudioInfo. success. recordName=$recordName")
                    if (resultModel == null || ListUtils.isEmpty(resultModel.records)) {
                        Log.d("$tag,SaveAudioInfoApi.saveAudioInfo. success. resultModel is empty.")
                        EventBus.getDefault().post(PauseEvent())
                        return
                    }
                    try {
                        val audioInfoList = resultModel.records
                        // Only the first returned record's fileId is used.
                        fileInfo.fileId = audioInfoList[0].fileId.toString()
                        fileInfo.isLoad2Net = true
                        // Writes the server id and the isLoad2Net flag back to the same row, then
                        // moves its marks over to that id.
                        tbRecordInfoDao.createOrUpdate(fileInfo)
                        updateMarkFileIds(
                            fileInfo.recordLID.toString(), fileInfo.fileId
                        )
                        EventBus.getDefault().post(PauseEvent())
                        Log.d("$tag,SaveAudioInfoApi.saveAudioInfo. success. fileId=${fileInfo.fileId}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        EventBus.getDefault().post(PauseEvent())
                        Log.e("saveAudioInfo", e.message)
                        Log.d("$tag,SaveAudioInfoApi.saveAudioInfo. exception=${e.message}")
                    }
                }
            })
    }

    /**
     * Type 2 shows the microphone-only text and type 1 the storage-only text. Any other value, 0
     * included, keeps the combined text. onNext requests the recording permission group with this
     * object as listener, so the result arrives in hasPermission or noPermission. Cancel closes
     * the activity.
     */
    fun showStorageLimitDialog(type: Int) {
        var title: String = MyApplication.getContext().getString(R.string.get_record_storage_limits)
        var msg: String =
            MyApplication.getContext().getString(R.string.get_record_storage_limits2)
        when (type) {
            2 -> {
                title =
                    MyApplication.getContext().getString(R.string.get_record_limits)
                msg =
                    MyApplication.getContext().getString(R.string.get_record_limits2)
            }

            1 -> {
                title = MyApplication.getContext()
                    .getString(R.string.get_storage_limits)
                msg = MyApplication.getContext()
                    .getString(R.string.get_storage_limits2)
            }
        }
        PermissionUtils.showRequestPermissionPreDialog(
            activity,
            title,
            msg,
            object : PermissionUtils.OnPermissionPreListener {
                override fun onNext() {
                    HeXinPermission.with(activity)
                        .permission(Permission.RecordingGroup.PERMISSION_LIST)
                        .request(this@RecordingViewAssist)
                }

                override fun onCancel() {
                    activity.finish()
                }
            })
    }

    /**
     * Uses the same type codes as showStorageLimitDialog. onSetting does nothing here, and cancel
     * finishes the activity.
     */
    fun showNoPermissionDialog(type: Int) {
        var title: String = MyApplication.getContext().getString(R.string.no_record_storage_limits)
        var msg: String =
            MyApplication.getContext().getString(R.string.no_record_storage_limits2)
        when (type) {
            1 -> {
                title = MyApplication.getContext()
                    .getString(R.string.no_storage_limits)
                msg = MyApplication.getContext()
                    .getString(R.string.no_storage_limits2)
            }

            2 -> {
                title = MyApplication.getContext()
                    .getString(R.string.no_record_limits)
                msg = MyApplication.getContext()
                    .getString(R.string.no_record_limits2)
            }
        }
        PermissionUtils.showRequestPermissionSettingDialog(
            activity,
            title,
            msg,
            object : PermissionUtils.OnPermissionSettingListener {
                override fun onSetting() {}
                override fun onCancel() {
                    activity.finish()
                }
            })
    }
}
