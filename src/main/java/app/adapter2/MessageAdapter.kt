/*
 * Shows a list of MsgInfo messages in a RecyclerView, one ItemMessageBinding row per message, and
 * offers an inflated placeholder view for the empty case. onCreateViewHolder inflates the binding,
 * and onBindViewHolder fills it from msgList and marks unread rows. A tap on a row packs that
 * message's fields into a Bundle and starts MessageContentActivity. appendMessages and
 * replaceMessages change the list given to the constructor in place, then redraw every row.
 */
package app.adapter2

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseRecyclerAdapter
import app.base.ViewFactory
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.bean.MsgInfo
import com.zenvivo.oversea.recorder.ui.activity.MessageContentActivity
import com.zenvivo.oversea.recorder.util.GlideUtils
import com.zenvivo.oversea.recorder.util.HxUtils
import com.zenvivo.oversea.recorder.util.onClickDebounced
import ui.binding.ItemMessageBinding

class MessageAdapter(private val msgList: MutableList<MsgInfo>, private val context: Context) :
    BaseRecyclerAdapter<MessageAdapter.MessageViewHolder>() {

    /**
     * Reuses the shared empty_ll layout and replaces its text with no_information; the view is
     * inflated into viewGroup without being attached.
     */
    override fun onCreateEmptyViewHolder(viewGroup: ViewGroup): ViewFactory {
        return object : ViewFactory {

            override fun createView(): View {
                val view = LayoutInflater.from(context).inflate(R.layout.empty_ll, viewGroup, false)
                val noFbTv = view.findViewById<TextView>(R.id.tv_no_fb)
                noFbTv.setText(R.string.no_information)
                return view
            }
        }
    }

    override fun getItemCount(): Int {
        return msgList.size
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = msgList[position]
        holder.mBinding.timeText.text = message.senderName
        holder.mBinding.countText.text = message.notifyTitle
        holder.mBinding.nameText.text = message.notifyText
        val messageIv = holder.mBinding.avatar
        // The avatar is always the same drawable, loaded as a circle, whatever the sender.
        GlideUtils.loadCircleImage(context, R.drawable.bjintcjm, messageIv)
        //0未查看时
        if (message.notifyRead == 0) {
            holder.mBinding.timeText.setTypeface(null, Typeface.BOLD)
            holder.mBinding.countText.setTypeface(null, Typeface.BOLD)
            holder.mBinding.statusIcon.visibility = View.VISIBLE
        } else {
            // Both branches set the typeface and the icon visibility, because a recycled holder
            // still has the bold style and visible icon of an unread row it showed before.
            holder.mBinding.timeText.setTypeface(null, Typeface.NORMAL)
            holder.mBinding.countText.setTypeface(null, Typeface.NORMAL)
            holder.mBinding.statusIcon.visibility = View.GONE
        }
        // sendTimeStr must hold a whole number: toLong throws NumberFormatException on non-numeric
        // text, which stops the bind. The formatted string is shown in the row and also sent to
        // the detail screen.
        val textSendTimeStr = HxUtils.formatTimestamp(message.sendTimeStr.toLong())
        holder.mBinding.messageText.text = textSendTimeStr
        // The listener is set again on every bind and closes over this row's message, so the
        // opened screen gets the item currently shown; all fields travel in one Bundle under the
        // extra key parameter.
        holder.mBinding.contentLayout.onClickDebounced {
            val intent = Intent(context, MessageContentActivity::class.java)
            val bundle = Bundle()
            bundle.putString("senderName", message.senderName)
            bundle.putString("notifyTitle", message.notifyTitle)
            bundle.putString("senderTime", textSendTimeStr)
            bundle.putString("notifyText", message.notifyText)
            bundle.putString("notifyId", message.notifyId)
            intent.putExtra("parameter", bundle)
            context.startActivity(intent)
        }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MessageViewHolder {
        // 使用 ViewBinding 创建视图
        val binding = ItemMessageBinding.inflate(
            LayoutInflater.from(viewGroup.context),
            viewGroup,
            false
        )
        return MessageViewHolder(binding)
    }

    // ViewHolder 类
    class MessageViewHolder(val mBinding: ItemMessageBinding) : RecyclerView.ViewHolder(mBinding.contentLayout)


    // 追加数据
    fun appendMessages(newMsgList: List<MsgInfo>) {
        /**
         * This changes the constructor's list itself, so a caller holding that list sees the new
         * items too.
         */
        msgList.addAll(newMsgList)
        notifyDataSetChanged()
    }

    fun replaceMessages(newMsgList: List<MsgInfo>) {
        msgList.clear()
        msgList.addAll(newMsgList)
        notifyDataSetChanged() // 通知数据已更新
    }

    var selectedPosition: Int = -1

}
