/*
 * Runs one analytics-reporting pipeline per app key. start records a timestamp and the config,
 * picks a logger adapter, takes a process index from ConfigPrefs and starts a HandlerThread whose
 * ProcessorHandler holds five controllers. Events reach that thread through dispatch as messages
 * with what = 1. Upload polling sends a PageEndParam both on a fixed timer and when the stored
 * record count for the process reaches a threshold. start must run before digestKey or
 * startUploadPolling, because both read mCbasConfig.
 */
package app.renratia.processor

import android.os.HandlerThread
import android.os.Message
import app.renratia.CbasInitializer
import app.config.AppConfig2
import app.deviceinfo.DeviceInfoProvider
import app.lifecycle2.SessionCache
import app.report.ConfigController
import app.report.DataRecordController
import app.report.ErrorController
import app.report.TokenController
import app.report.TrackInfoUploader
import app.track.param.BaseParam
import app.track.param.PageEndParam
import app.tracking.LogOutputMode
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.CsvFormatStrategy
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.LogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.debounce
import sdkcore.ConfigPrefs
import sdkcore.SdkCoroutineScope
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Timer
import java.util.TimerTask

class HxCbasProcessor {
    private val scope = SdkCoroutineScope.INSTANCE.scope
    private lateinit var handler: ProcessorHandler
    lateinit var mCbasConfig: AppConfig2
        private set
    val cbasConfig: AppConfig2 get() = mCbasConfig

    private var timer: Timer? = null
    private var pollingTask: PollingTask? = null

    var collector: SessionCache = SessionCache()
        private set
    var processId = 0
        private set
    val type: Int get() = processId
    var isPaused = false
    var isUploading = false

    /**
     * Cached after the first call. The " " fallback from computeDigestKey is non-empty, so a
     * failed computation is cached as well.
     */
    private var digestKeyValue = ""
    val digestKey: String
        get() {
            if (digestKeyValue.isEmpty()) {
                digestKeyValue = computeDigestKey()
            }
            return digestKeyValue
        }

    private var startTimestamp = ""

    /**
     * Maps the debug mode ordinal to an adapter. ON writes pretty output to logcat, FILE writes
     * CSV to disk, and any other value gets an adapter that rejects every priority, so nothing is
     * logged.
     */
    fun createFormatStrategy(logLevel: Int): LogAdapter {
        return when {
            logLevel == LogOutputMode.ON.ordinal -> {
                val formatStrategy = PrettyFormatStrategy.newBuilder()
                    .tag("HX_CBAS")
                    .build()
                AndroidLogAdapter(formatStrategy)
            }

            logLevel == LogOutputMode.FILE.ordinal -> {
                val formatStrategy = CsvFormatStrategy.newBuilder()
                    .tag("HX_CBAS")
                    .build()
                DiskLogAdapter(formatStrategy)
            }

            else -> {
                object : AndroidLogAdapter() {
                    override fun isLoggable(priority: Int, tag: String?): Boolean {
                        return false
                    }
                }
            }
        }
    }

    fun start(cbasConfig: AppConfig2): Int {
        startTimestamp = System.currentTimeMillis().toString()
        mCbasConfig = cbasConfig
        // Clearing first keeps repeated start calls from stacking adapters and duplicating every
        // log line.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(createFormatStrategy(cbasConfig.debugModeOrdinal))
        // Each start begins a fresh SessionCache.
        collector = SessionCache()
        processId = ConfigPrefs.INSTANCE.assignIndex(cbasConfig.appKey)
        startHandlerThread()

        return processId
    }

    /**
     * The thread name carries processId, so each processor gets its own named thread. Controllers
     * are registered under keys 0 to 4, though not in key order.
     */
    fun startHandlerThread() {
        val handlerThread = HandlerThread("HX-CBAS-THREAD-$processId")
        handlerThread.start()
        handler = ProcessorHandler(handlerThread.looper)
        handler.addProcessor(0, TokenController(this))
        handler.addProcessor(1, ConfigController(this))
        handler.addProcessor(3, DataRecordController(this))
        handler.addProcessor(2, TrackInfoUploader(this))
        handler.addProcessor(4, ErrorController(this))
    }

    /**
     * Hashes the hardware id joined with startTimestamp using MD5, giving 16 bytes and 32 hex
     * characters. substring(8, 24) keeps the middle 16 characters. If MD5 is unavailable, the
     * method returns " ".
     */
    fun computeDigestKey(): String {
        var secretKey = " "
        try {
            val hardwareUniqueId =
                DeviceInfoProvider.getInstance().getHardwareUniqueId(mCbasConfig.application)

            val digest = MessageDigest.getInstance("MD5")
            val digestBytes = digest.digest((hardwareUniqueId + startTimestamp).toByteArray())
            // For a Byte, "%02x" formats negative values as unsigned, so each byte yields exactly
            // two digits.
            secretKey = digestBytes.joinToString("") { "%02x".format(it) }.substring(8, 24)
        } catch (noSuchAlgorithmException: NoSuchAlgorithmException) {
            Logger.e("HxCbasProcessor", "md5 algorithm not available:  $noSuchAlgorithmException")
        } catch (indexException: StringIndexOutOfBoundsException) {
            Logger.e("HxCbasProcessor", "Error extracting substring:  $indexException")
        }
        return secretKey
    }

     /**
      * Events sent before startHandlerThread has created the handler are dropped silently.
      */
     fun dispatch(model: BaseParam) {
        try {
            if (!this::handler.isInitialized) {
                return
            }
            val msg = Message.obtain()
            msg.obj = model
            msg.what = 1

            // Cacheable events jump ahead of everything already queued on the handler thread.
            if (model.isCacheable) {
                handler.sendMessageAtFrontOfQueue(msg)
            } else {
                handler.sendMessage(msg)
            }
        } catch (e: Exception) {
            Logger.e("HxCbasProcessor process error ${mCbasConfig.appKey}: ${e.message}")
        }
    }

    fun sendCurrentSession() {
        this.dispatch(PageEndParam(processId))
    }

    /**
     * The loaded config is a triple: second is the record-count threshold and third is the
     * interval in seconds. For example, an interval of 30 becomes 30000 ms. The processId
     * parameter shadows the property.
     */
    fun startUploadPolling(processId: Int) {
        Logger.d("Start of CBAS Upload Polling Function")
        val config = ConfigPrefs.INSTANCE.loadConfig(mCbasConfig.appKey)
        val threshold = config.second
        val interval = config.third
        schedulePolling(interval * 1000L)
        scope.launch {
            // If CbasInitializer.manager is null, only the timer drives uploads.
            CbasInitializer.manager?.let { dataRecordManager ->
                val countFlow = dataRecordManager.countRecords(processId)
                // debounce(5000) collapses a burst of counts at or above the threshold into one
                // dispatch, sent 5 s after the last count.
                countFlow.filter { it >= threshold }.debounce(5000L).collect {
                    Logger.d("more than $threshold cbas data at present type =  $processId")
                    dispatch(PageEndParam(processId))
                }
            }
        }
    }

    /**
     * Cancelling the previous Timer and task first means repeated calls never leave two timers
     * running.
     */
    fun schedulePolling(interval: Long) {
        timer?.let {
            it.cancel()
            it.purge()
            timer = null
        }
        pollingTask?.let {
            it.cancel()
            pollingTask = null
        }
        timer = Timer()
        val task = PollingTask()
        pollingTask = task
        // The first run comes after one interval, then one run every interval. Timer.schedule
        // throws IllegalArgumentException when the period is zero or negative.
        timer?.schedule(task, interval, interval)
    }

    /**
     * An inner class, so each run reads the processor's current processId.
     */
    inner class PollingTask : TimerTask() {
        override fun run() {
            dispatch(PageEndParam(processId))
        }
    }

    companion object
}
