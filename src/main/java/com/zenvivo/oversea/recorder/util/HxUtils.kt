/*
 * Static helpers gathered in a companion object: copying a content Uri to a file path, formatting
 * durations and timestamps for display, checking connectivity, opening a debug log overlay, and
 * sorting recording lists in place. Timestamps may arrive in seconds or milliseconds. timeLen,
 * convertTo10Digits and formatTimestamp tell them apart by the count of decimal digits before any
 * Calendar comparison. Both sorters share one sortWay code scheme, and the list-only overload
 * reads that code and the order from RecordListPrefs.
 */
package com.zenvivo.oversea.recorder.util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import app.prefs.RecordListPrefs
import com.zenvivo.oversea.recorder.MyApplication
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.entity.RecordItemBean
import com.zenvivo.oversea.recorder.entity.TbRecordInfo
import com.zenvivo.oversea.recorder.util.log.LogWindow
import com.zenvivo.oversea.recorder.util.log.LogWindowService
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

class HxUtils {
    companion object {
        /**
         * Returns an empty string on success. On failure it returns the exception message, or a
         * fixed fallback text when the message is null. If the resolver gives a null stream, the
         * first read throws and that message is returned.
         */
        fun copyFile(context: Context, uri: Uri, newPath: String): String {
            // 通过Content ResolVer把文件copy到newPath保存
            try {
                val inputStream = context.contentResolver.openInputStream(uri)
                val bis = BufferedInputStream(inputStream)
                val fos = FileOutputStream(newPath)
                val bos = BufferedOutputStream(fos)
                try {
                // Copies in 10 MiB chunks. The break on -1 stops before a write with a negative
                // count.
                val buffer = ByteArray(1024 * 1024 * 10)
                var readCount: Int
                do {
                    readCount = bis.read(buffer)
                    if (readCount == -1) {
                        break
                    }
                    bos.write(buffer, 0, readCount)
                } while (readCount != -1)
                bos.flush()
                } finally {
                // Close errors are swallowed so they never replace the copy result.
                try {
                    bis.close()
                    bos.close()
                    fos.close()
                    inputStream?.close()
                } catch (ex: Exception) {
                }
                }
                return ""
            } catch (ex: Exception) {
                ex.printStackTrace()
                return ex.message ?: "文件异常"
            }
        }

        /**
         * 将秒数转为 mm:ss 或 HH:mm:ss
         */
        fun formatDuration(duration: Long): String {
            // Input is in seconds. For example, 3725 splits into 1, 2 and 5 and prints as
            // 01:02:05, while 125 prints as 02:05. checkTime pads only values below 10, so 100 or
            // more hours print in full.
            val hour = duration / 3600
            val min = duration % 3600 / 60
            val secInt = duration % 3600 % 60
            val sec = secInt / 1
            return if (hour == 0L) {
                (checkTime(min) + ":" + checkTime(secInt.toLong()))
            } else {
                (checkTime(hour) + ":" + checkTime(min) + ":" + checkTime(sec))
            }
        }

        fun formatRemindTime(timeStamp: Long): String {
            val date = Date(timeLen(timeStamp))
            val calendar = Calendar.getInstance()
            calendar.time = date
            val today = Calendar.getInstance()
            var result = DateUtils.formatDate(date, "yyyy/MM/dd " + DateUtils.formatDate(date, "HH:mm"))
            if (today[Calendar.YEAR] == calendar[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]) {
                result = "今天 " + DateUtils.formatDate(date, "HH:mm")
            } else if (today[Calendar.YEAR] == calendar[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR] - 1) {
                result = "明天 " + DateUtils.formatDate(date, "HH:mm")
            }
            return result
        }

        fun formatTime(timeStamp: Long): String {
            val date = Date(timeLen(timeStamp))
            val calendar = Calendar.getInstance()
            calendar.time = date
            val today = Calendar.getInstance()
            var result = DateUtils.formatDate(date, "yyyy/MM/dd " + DateUtils.formatDate(date, "HH:mm"))
            if (today[Calendar.YEAR] == calendar[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]) {
                result = MyApplication.getContext().getString(R.string.app_today) + " " + DateUtils.formatDate(date, "HH:mm")
            } else if (today[Calendar.YEAR] == calendar[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR] + 1) {
                result = MyApplication.getContext().getString(R.string.text_yestoday) + " " + DateUtils.formatDate(date, "HH:mm")
            }
            return result
        }

        fun formatTimestamp(timestamp: Long): String {
            val today = Calendar.getInstance()
            var time = timestamp
            // 判断传入的时间戳是10位数（秒）还是13位数（毫秒）
            if (timestamp.toString().length == 10) {
                time *= 1000
            }
            val date = Date(time)
            val target = Calendar.getInstance()
            target.timeInMillis = time
            val format: SimpleDateFormat
            val result: String

            // Today gives just HH:mm. Yesterday in the same year returns the resource text with no
            // time, and anything else gives yyyy/MM/dd in the default locale.
            if ((today[Calendar.YEAR] == target[Calendar.YEAR] && today[Calendar.MONTH] == target[Calendar.MONTH]
                            && today[Calendar.DAY_OF_MONTH] == target[Calendar.DAY_OF_MONTH])) {
                // 格式化为仅显示时间的格式
                format = SimpleDateFormat("HH:mm", Locale.getDefault())
            } else {
                if (today[Calendar.YEAR] == target[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] - target[Calendar.DAY_OF_YEAR] == 1) {
                    result = MyApplication.getContext().getString(R.string.text_yestoday)
                    return result
                } else {
                    format = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                }
            }
            result = format.format(date)
            return result
        }

        /**
         * 将秒数转为 时分秒
         */
        fun formatDurationHan(duration: Long): String {
            val hour = duration / 3600
            val min = duration % 3600 / 60
            val secInt = duration % 3600 % 60
            val sec = secInt / 1
            return if (hour == 0L) {
                checkTime(min) + "分" + checkTime(secInt.toLong()) + "秒"
            } else {
                checkTime(hour) + "时" + checkTime(min) + "分" + checkTime(sec) + "秒"
            }
        }

        private fun checkTime(time: Long): String {
            // Left-pads single digits, so 5 becomes 05 and 12 stays 12.
            return if (time < 10) "0$time" else "" + time
        }

        fun getUUID(str: String): String {
            val encodede = str.toByteArray(Charsets.UTF_8)
            // nameUUIDFromBytes builds a name-based version 3 (MD5) UUID, so equal strings always
            // map to the same UUID.
            return UUID.nameUUIDFromBytes(encodede).toString()
        }

        fun isNetworkConnected(context: Context?): Boolean {
            if (context != null) {
                val mConnectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // A null context or no active network gives false. Otherwise the result is the
                // active network's isAvailable flag.
                val mNetworkInfo = mConnectivityManager.activeNetworkInfo
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable
                }
            }
            return false
        }

        fun isToday(timeStamp: Long): Boolean {
            val date = Date(timeLen(timeStamp))
            val calendar = Calendar.getInstance()
            calendar.time = date
            val today = Calendar.getInstance()
            return (today[Calendar.YEAR] == calendar[Calendar.YEAR]) && (today[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR])
        }

        fun timeLen(timeStamp: Long): Long {
            // Counts the characters of the decimal text. A 10-digit seconds value becomes
            // milliseconds, a 13-digit value passes through, and small values such as 0 are
            // multiplied too.
            return if (timeStamp.toString().length < 11) {
                //10位时间戳
                timeStamp * 1000
            } else {
                timeStamp
            }
        }

        // 当时间戳为13位时候，转换成10位
        fun convertTo10Digits(timestamp: Long): Long {
            // Only exactly 13 digits are divided, so seconds values and other lengths come back
            // unchanged.
            return if (timestamp.toString().length == 13) {
                timestamp / 1000
            } else {
                timestamp
            }
        }

        fun openWindowDebug(context: Context) {
            // When the window is already shown, nothing happens. Without overlay permission, the
            // system permission screen for this package opens and the service is not started, so
            // the caller must invoke this again after the grant.
            val canOpen = if (!LogWindow.isShowWindow) {
                if (!Settings.canDrawOverlays(context)) {//没有悬浮窗权限，需要申请权限
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
                    context.startActivity(intent)
                    false
                } else {
                    true
                }
            } else {
                false
            }

            if (canOpen) {
                val intent = Intent(context, LogWindowService::class.java)
                context.startService(intent)
            }
        }

        // 本地录音的排序
        fun sortLocalRecord(list: MutableList<RecordItemBean>, sortWay: Int, sortRule: String): MutableList<RecordItemBean> {
            // Sorts the given list in place with a stable ascending sortBy and returns the same
            // instance. sortWay 0 compares creation times scaled to seconds, so mixed second and
            // millisecond values order together. An unknown sortWay only logs and keeps the
            // current order, and lists of one or no items are left as is.
            when {
                sortWay == 0 -> if (list.size > 1) {
                    list.sortBy {
                        convertTo10Digits(it.recordInfo.createTime)
                    }
                }
                sortWay == 1 -> if (list.size > 1) {
                    list.sortBy { it.recordInfo.fileSize }
                }
                sortWay == 2 -> if (list.size > 1) {
                    list.sortBy { it.recordInfo.fileName }
                }
                sortWay == 3 -> if (list.size > 1) {
                    list.sortBy { it.recordInfo.timeLen }
                }
                else -> LogUtils.e("error sortWay")
            }
            // Descending order reverses the ascending result, so equal keys also swap their
            // relative order. With an unknown sortWay, the existing order is simply reversed.
            if (sortRule == "desc") {
                list.reverse()
            }
            return list
        }

        // 本地录音和云端录音的排序
        fun sortLocalAndCloudRecord(list: MutableList<TbRecordInfo>): MutableList<TbRecordInfo> {
            // Preferences are read on every call, so a changed sort setting applies to the next
            // call.
            val sortWay = RecordListPrefs.getInstance().sortWay//sortWay 0创建时间，1录音大小，2titleName，3duration
            val sortRule = RecordListPrefs.getInstance().sortRule
            return sortLocalAndCloudRecord(list, sortWay, sortRule)
        }

        /**
         * Same rules as sortLocalRecord, applied directly to the record fields.
         */
        fun sortLocalAndCloudRecord(list: MutableList<TbRecordInfo>, sortWay: Int, sortRule: String): MutableList<TbRecordInfo> {
            when {
                sortWay == 0 -> if (list.size > 1) {
                    list.sortBy { convertTo10Digits(it.createTime) }
                }
                sortWay == 1 -> if (list.size > 1) {
                    list.sortBy { it.fileSize }
                }
                sortWay == 2 -> if (list.size > 1) {
                    list.sortBy { it.fileName }
                }
                sortWay == 3 -> if (list.size > 1) {
                    list.sortBy { it.timeLen }
                }
                else -> LogUtils.e("error sortWay")
            }
            if (sortRule == "desc") {
                list.reverse()
            }
            return list
        }
    }
}
