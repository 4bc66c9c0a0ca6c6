/*
 * Android service that owns one UploadManager and exposes its upload queue to callers. onCreate
 * stores the running service in the companion's static instance and creates the manager,
 * onStartCommand recreates the manager if it is missing, and onDestroy clears it and drops it. The
 * query methods delegate to the manager and return a default when it is null, and addTask hands a
 * record to the manager on the main thread.
 */
package com.zenvivo.oversea.recorder.util.upload

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zenvivo.oversea.recorder.entity.TbRecordInfo
import com.zenvivo.oversea.recorder.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UploadService : Service() {
    companion object {
        private var instance: UploadService? = null

        @JvmStatic
        fun getInstance(): UploadService? {
            return instance
        }

        @JvmStatic
        fun setInstance(context: UploadService?) {
            instance = context
        }
    }

    private var uploadManager: UploadManager? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("创建UploadService")
        instance = this
        uploadManager = UploadManager()
    }

    override fun onDestroy() {
        Log.d("销毁UploadService")
        uploadManager?.clear()
        uploadManager = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("启动UploadService")
        if (uploadManager == null) {
            uploadManager = UploadManager()
        }
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY
    }

    /**
     * 队列等待上传录音数量
     */
    fun queueSize(): Int {
        return uploadManager?.size() ?: 0
    }

    /**
     * 正在上传的录音ID
     */
    fun getUploadingRecordId(): Int {
        return uploadManager?.getCurTaskId() ?: -1
    }

    /**
     * 添加上传任务
     */
    fun addTask(info: TbRecordInfo) {
        GlobalScope.launch(Dispatchers.Main) {
            // The manager is read only after the 500 ms delay, so a task added just before
            // onDestroy is dropped.
            delay(500)
            uploadManager?.add(info)
        }
    }

    /**
     * 获取当前上传任务
     */
    fun getUploadingRecord(): SerialWorker.Task? {
        return uploadManager?.getCurRunningTask()
    }

    /**
     * 查询当前录音是否在等待上传列表中
     */
    fun hasTask(id: Int): Boolean {
        return uploadManager?.has(id) ?: false
    }
}
