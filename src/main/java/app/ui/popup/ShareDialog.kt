/*
 * Lists apps that can receive a recording, its Word or text export, or a piece of text, and sends
 * the chosen app an ACTION_SEND intent. Callers bind a record with bindRecord, which takes the
 * path from the record according to the MIME type, or with bindRecordWithPath, which is given the
 * path. Both fill the name and size labels, then either show a missing-file message or load the
 * adapter from queryShareTargets. They use contentView and adapter, so initViews must have run
 * first. Clicking a target dismisses the popup and launches the intent on the main thread.
 * shareType 1 attaches the file as a stream and 2 attaches shareText.
 */
package app.ui.popup

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account2.BasePopupWindow
import app.account2.BaseRecyclerAdapter
import app.account2.RecordViewHolder
import app.adapter2.ResolveInfoAdapter
import app.toast.IdeaToast
import audio.RecordStorage
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.entity.ResolveInfoEntity
import com.zenvivo.oversea.recorder.entity.TbRecordInfo
import com.zenvivo.oversea.recorder.util.DisplayUtil
import com.zenvivo.oversea.recorder.util.FileUtils
import com.zenvivo.oversea.recorder.util.ResolveComparator
import java.io.File
import java.util.ArrayList
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareDialog(context: Context, anchorView: View) : BasePopupWindow(context, anchorView),
    BaseRecyclerAdapter.OnItemClickListener<ResolveInfoEntity> {
    /**
     * Set by the bind methods. It is used both as the query type in queryShareTargets and as the
     * type of the sent intent.
     */
    var mimeType: String = "audio/*"
    var adapter: ResolveInfoAdapter? = null
    /**
     * 1 shares the file at filePath and 2 shares shareText. Any other value, including the default
     * -1, sends the intent with no extra.
     */
    var shareType: Int? = -1
    /**
     * Read only when shareType is 2. Nothing in this class sets it, so callers assign it directly.
     */
    var shareText: String? = null
    var recordInfo: TbRecordInfo? = null
    var filePath: String? = null
    /**
     * 96 dp plus 150 dp once initViews has created the adapter. At a density of 3 that is about
     * 288 px before the adapter exists and about 738 px after.
     */
    override fun getContentHeight(): Int {
        var contentHeight = DisplayUtil.dip2px(context, 96f)
        if (adapter != null) {
            contentHeight += DisplayUtil.dip2px(context, 150f)
        }
        return contentHeight
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_share
    }

    override fun initViews() {
        contentView!!.findViewById<RecyclerView>(R.id.rv_activity_infos).layoutManager =
            LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        adapter = ResolveInfoAdapter(context)
        adapter?.setOnItemClickListener(this)
        contentView!!.findViewById<RecyclerView>(R.id.rv_activity_infos).adapter = adapter
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        setContentView(contentView)
    }

    /**
     * Returns the index of the first entry whose id equals string, or -1 if none matches. A null
     * or empty string returns 99, which is not -1, so queryShareTargets never adds such an entry.
     */
    fun findPreferredIndex(string: String?, target: List<ResolveInfoEntity>): Int {
        if (TextUtils.isEmpty(string)) return 99
        for (index in target.indices) {
            if (string.equals(target[index].id)) return index
        }

        return -1
    }

    /**
     * audio and video take filePath, msword takes wordPath and text/plain takes txtPath. For any
     * other MIME type, filePath and the size label keep their earlier values. The method returns
     * this for chaining.
     */
    fun bindRecord(
        type: Int,
        recordInfo: TbRecordInfo,
        mimeType: String
    ): ShareDialog {
        this.shareType = type
        this.mimeType = mimeType
        this.recordInfo = recordInfo
        contentView!!.findViewById<TextView>(R.id.tv_record_name).text = recordInfo.fileName
        if ("audio/*" == mimeType) {
            filePath = recordInfo.filePath
            contentView!!.findViewById<TextView>(R.id.tv_record_size).text =
                context.getString(R.string.file_size) + FileUtils.formatFileSize(recordInfo.fileSize)
        } else if ("application/msword" == mimeType) {
            filePath = recordInfo.wordPath
            contentView!!.findViewById<TextView>(R.id.tv_record_size).text =
                context.getString(R.string.word_file)
        } else if ("text/plain" == mimeType) {
            filePath = recordInfo.txtPath
            contentView!!.findViewById<TextView>(R.id.tv_record_size).text =
                context.getString(R.string.txt_file)
        } else if ("video/*" == mimeType) {
            filePath = recordInfo.filePath
            contentView!!.findViewById<TextView>(R.id.tv_record_size).text =
                context.getString(R.string.mp4_file) + FileUtils.formatFileSize(
                    recordInfo.fileSize
                )
        }
        // A blank path or a file missing on disk hides the target list and shows the no_exist_file
        // text instead.
        if (TextUtils.isEmpty(filePath) || !File(filePath).exists()) {
            contentView!!.findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
            contentView!!.findViewById<RecyclerView>(R.id.rv_activity_infos).visibility =
                View.GONE
            contentView!!.findViewById<TextView>(R.id.tv_no_data).text =
                context.getString(R.string.no_exist_file)
        } else {
            adapter?.setDataList(queryShareTargets())
        }
        return this
    }

    /**
     * Same label and list logic as bindRecord, but the given path is used for every MIME type.
     */
    fun bindRecordWithPath(
        type: Int,
        recordInfo: TbRecordInfo,
        mimeType: String,
        filePath: String
    ): ShareDialog {
        this.shareType = type
        this.mimeType = mimeType
        this.recordInfo = recordInfo
        contentView!!.findViewById<TextView>(R.id.tv_record_name).text = recordInfo.fileName
        this.filePath = filePath
        if ("audio/*" == mimeType) {
            contentView!!.findViewById<TextView>(R.id.tv_record_size).text =
                context.getString(R.string.file_size) + FileUtils.formatFileSize(recordInfo.fileSize)
        } else if ("application/msword" == mimeType) {
            contentView!!.findViewById<TextView>(R.id.tv_record_size).text =
                context.getString(R.string.word_file)
        } else if ("text/plain" == mimeType) {
            contentView!!.findViewById<TextView>(R.id.tv_record_size).text =
                context.getString(R.string.txt_file)
        } else if ("video/*" == mimeType) {
            contentView!!.findViewById<TextView>(R.id.tv_record_size).text =
                context.getString(R.string.mp4_file) + FileUtils.formatFileSize(
                    recordInfo.fileSize
                )
        }
        if (TextUtils.isEmpty(this.filePath) || !File(this.filePath).exists()) {
            contentView!!.findViewById<TextView>(R.id.tv_no_data).text =
                context.getString(R.string.no_exist_file)
            contentView!!.findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
            contentView!!.findViewById<RecyclerView>(R.id.rv_activity_infos).visibility =
                View.GONE
        } else {
            adapter?.setDataList(queryShareTargets())
        }
        return this
    }


    override fun onItemClick(holder: RecordViewHolder, position: Int, data: ResolveInfoEntity) {
        // The popup is dismissed before any check, so for shareType 1 with a missing file the
        // click just closes it with no message. A null shareType skips the file check.
        dismiss()
        if (shareType != null) {
            if (shareType == 1) {
                if (filePath.isNullOrEmpty() || !File(filePath).exists()) return
            }
        }
        GlobalScope.launch(Dispatchers.Main) {
            val shareIntent = Intent(Intent.ACTION_SEND)
                .setComponent(ComponentName(data.packageName!!, data.id!!))
                .setType(mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (shareType == 1) {
                // The copy is named after the record and keeps the path from its last '.'. For
                // example, fileName "Talk" with "/r/a.m4a" gives tmpDir/Talk.m4a.
                val sharedFile = RecordStorage.getTmpDir() + File.separator + recordInfo!!.fileName + filePath!!.substring(
                    filePath!!.lastIndexOf("."), filePath!!.length
                )
                val fileU: Uri
                // Audio and video are copied into the temp dir under the record's name. If the
                // copy fails, the original file is shared. Other types always share the original.
                if ("audio/*" == mimeType || "video/*" == mimeType) {
                    if (FileUtils.copyFile(context, filePath, sharedFile)) {
                        fileU = FileUtils.getFileUri(context, File(sharedFile))
                    } else {
                        fileU = FileUtils.getFileUri(context, File(filePath))
                    }
                } else {
                    fileU = FileUtils.getFileUri(context, File(filePath))
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileU)
            } else if (shareType == 2) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            }
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run when context is not an Activity.
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Only a SecurityException is handled here, and it shows the system_error toast.
            try {
                context.startActivity(shareIntent)
            } catch (e: SecurityException) {
                e.printStackTrace()
                IdeaToast.makeToast(context, context.getString(R.string.system_error)).show()
            }
        }
    }

    /**
     * Checks whether the string occurs inside any keyword, not the reverse. For example, "a.B"
     * with keyword "x.a.B" gives true. A null or empty string gives false.
     */
    fun containsAnyOf(string: String?, target: Array<String>): Boolean {
        if (TextUtils.isEmpty(string)) return false
        for (keyWord in target) {
            if (keyWord.contains(string as CharSequence)) return true
        }
        return false
    }

    /**
     * Builds the list in two passes, first the targets for mimeType and then, for audio only,
     * image targets. It then sorts everything with a ResolveComparator built from the support
     * list.
     */
    fun queryShareTargets(): MutableList<ResolveInfoEntity> {
        val priList: MutableList<ResolveInfoEntity> = ArrayList()

        val pm = context.packageManager
        val shareIntent = Intent()
            .setAction(Intent.ACTION_SEND)
            .setType(mimeType)
        val activities =
            pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)

        for (info in activities) {
            // Drops any entry whose package or activity name contains the recorder's own package
            // string, so the app never offers itself as a target.
            if (info.activityInfo.packageName.contains("com.zenvivo.oversea.recorder")) {
                continue
            }
            if (info.activityInfo.name.contains("com.zenvivo.oversea.recorder")) {
                continue
            }
            priList.add(ResolveInfoEntity(context, info))
        }
        if ("audio/*" == mimeType) {
            // 音频额外查询可分享图片的应用
            val imageShareIntent = Intent()
                .setAction(Intent.ACTION_SEND)
                .setType("image/*")
            val imageActs =
                pm.queryIntentActivities(imageShareIntent, PackageManager.MATCH_DEFAULT_ONLY)
            // 只添加尚未加入且在支持列表中的应用
            val supportList = context.resources.getStringArray(R.array.support_custom_activity_list)
            for (info in imageActs) {
                // An image target is added only if its activity name is not already an id in the
                // list and it occurs inside one of the support-list entries.
                if (findPreferredIndex(info.activityInfo.name, priList) == -1
                    && containsAnyOf(info.activityInfo.name, supportList)
                ) {
                    priList.add(ResolveInfoEntity(context, info))
                }
            }
        }

        // 按支持列表排序
        val supportList = context.resources.getStringArray(R.array.support_custom_activity_list)
        // Sorting happens after both passes, so image-derived entries are ordered together with
        // the MIME-type matches.
        Collections.sort(priList, ResolveComparator(supportList))

        return priList
    }

}
