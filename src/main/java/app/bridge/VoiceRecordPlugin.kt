/*
 * Connects a Flutter method channel to the recording code: each call from Dart becomes an EventBus
 * event, and most calls are answered at once with true. The volume query is answered later
 * instead. Its result is kept in a map under the method name until other code fetches it with
 * getPendingResult and then drops it with removePendingResult. setUpChannel must run before
 * callOnMainThread, because outgoing calls are skipped while channel is null. One shared instance
 * is reached through getInstance.
 */
package app.bridge

import app.recording.event.ClearEvent
import app.recording.event.DurationEvent
import app.recording.event.RecordIndexEvent
import app.recording.event.RecordNameEvent
import app.recording.event.RecordingOperation
import app.recording.event.RecordingOperationEvent
import app.recording.event.TimestampEvent
import com.zenvivo.oversea.recorder.util.ThreadUtils
import app.flutter.channel.BinaryMessenger
import app.flutter.channel.MethodCall
import app.flutter.channel.MethodChannel
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentHashMap

internal class VoiceRecordPlugin : MethodChannel.MethodCallHandler {
  private var channel: MethodChannel? = null

  // 存储待完成的 result
  private val pendingResults = ConcurrentHashMap<String, MethodChannel.Result>()

  companion object {
    private val lazyInstance = lazy { VoiceRecordPlugin() }

    fun getInstance() = lazyInstance.value
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // args is null when the arguments are not a HashMap, so every lookup below then falls back to
    // its default.
    val args = call.arguments as? HashMap<*, *>
    when (call.method) {
      "startRecord" -> {
        EventBus.getDefault().post(RecordingOperationEvent(RecordingOperation.START))
        result.success(true)
      }
      "cancelRecord" -> {
        EventBus.getDefault().post(RecordingOperationEvent(RecordingOperation.CANCEL))
        result.success(true)
      }
      "pauseRecord" -> {
        EventBus.getDefault().post(RecordingOperationEvent(RecordingOperation.PAUSE))
        result.success(true)
      }
      "stopRecord" -> {
        EventBus.getDefault().post(RecordingOperationEvent(RecordingOperation.STOP))
        result.success(true)
      }
      "sendMarkInfoToNative" -> {
        // Any value that is not an Int, including a Long, becomes 0 here, and the same holds for
        // duration.
        val markTimestamp = (args?.get("markTimestamp") as? Int)?.toLong() ?: 0L
        EventBus.getDefault().post(TimestampEvent(markTimestamp))
        result.success(true)
      }
      "sendRecordDurationToNative" -> {
        val duration = (args?.get("duration") as? Int)?.toLong() ?: 0L
        EventBus.getDefault().post(DurationEvent(duration))
        result.success(true)
      }
      "sendRecordTitleToNative" -> {
        val title = args?.get("title") as? String ?: ""
        EventBus.getDefault().post(RecordNameEvent(title))
        result.success(true)
      }
      "saveRecord" -> {
        val recordName = args?.get("recordName") as? String ?: ""
        val recordDuration = args?.get("recordDuration") as? Int ?: 0
        EventBus.getDefault().post(RecordIndexEvent(recordName, recordDuration))
        result.success(true)
      }
      "getCurrentVolume" -> {
        // 保存 result，稍后再回复
        pendingResults.merge("getCurrentVolume", result) { earlier, later -> bothResults(earlier, later) }
        // The event is posted after the result is stored, so a reply triggered by it can find the
        // entry. If a second call arrives first, merge wraps both results with bothResults, so
        // each caller gets the same reply.
        EventBus.getDefault().post(ClearEvent())
      }
      "resumeRecord" -> {
        EventBus.getDefault().post(RecordingOperationEvent(RecordingOperation.RESUME))
        result.success(true)
      }
    }
  }

  fun getPendingResult(key: String): MethodChannel.Result? = pendingResults[key]

  /**
   * Forwards one reply to both results in order. A third waiting call wraps this pair again, which
   * nests the wrappers.
   */
  private fun bothResults(first: MethodChannel.Result, second: MethodChannel.Result): MethodChannel.Result =
    object : MethodChannel.Result {
      override fun success(result: Any?) {
        first.success(result)
        second.success(result)
      }

      override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        first.error(errorCode, errorMessage, errorDetails)
        second.error(errorCode, errorMessage, errorDetails)
      }

      override fun notImplemented() {
        first.notImplemented()
        second.notImplemented()
      }
    }

  fun setUpChannel(binaryMessenger: BinaryMessenger) {
    channel = MethodChannel(binaryMessenger, "_method_VoiceRecordMethodChannel")
    // Registers the shared instance rather than this, so incoming calls always use the one
    // pendingResults map.
    channel?.setMethodCallHandler(getInstance())
  }

  /**
   * The entry must be removed once it has been answered. Otherwise the next volume query is merged
   * into a result that was already used.
   */
  fun removePendingResult(key: String) {
    if (pendingResults.containsKey(key)) {
      pendingResults.remove(key)
    }
  }

  /**
   * The send is posted to the main thread and does nothing if setUpChannel has not run yet.
   */
  fun callOnMainThread(method: String, data: Map<String, Any?>) {
    ThreadUtils.runOnMainThread {
      channel?.invokeMethod(method, data)
    }
  }
}
