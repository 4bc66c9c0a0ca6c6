/*
 * Renders a mixed list of TaskGroupData entries, where each entry is either a section title or a
 * task row, as chosen by its isTitle flag. getItemViewType maps that flag to 0 or 1.
 * onCreateViewHolder inflates item_task_title or item_task_list for those types, and
 * onBindViewHolder checks the holder class to fill the row. Task rows show the reward either as a
 * +N figure or as a minutes or hours amount, followed by a challenge summary with progress counts
 * and an action button styled by progressStatus. Only status 1 passes the task's challengeId to
 * onTaskClick, and updateTaskGroups replaces the whole list in place.
 */
package app.adapter2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseRecyclerAdapter
import app.base.ViewFactory
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.entity.TaskGroupData
import com.zenvivo.oversea.recorder.util.onClickDebounced

class TaskListAdapter(
    private val mContext: Context,
    private val mTaskGroupList: MutableList<TaskGroupData>,
    private val onTaskClick: ((challengeId: Int) -> Unit)?
) : BaseRecyclerAdapter<RecyclerView.ViewHolder>() {
    /**
     * This is the same empty placeholder as the message list: empty_ll with its text set to
     * no_information.
     */
    override fun onCreateEmptyViewHolder(viewGroup: ViewGroup): ViewFactory {
        return object : ViewFactory {
            override fun createView(): View {
                val view = LayoutInflater.from(mContext).inflate(R.layout.empty_ll, viewGroup, false)
                val noFbTv = view.findViewById<TextView>(R.id.tv_no_fb)
                noFbTv.setText(R.string.no_information)
                return view
            }
        }
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleText: TextView? = itemView.findViewById(R.id.task_title)
    }

    /**
     * Views are looked up once, when the holder is created, and are kept nullable, so binding uses
     * ?. and skips any id that the inflated layout lacks.
     */
    class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rewardContainer: LinearLayout? = itemView.findViewById(R.id.reward_container)
        var progressContainer: LinearLayout? = itemView.findViewById(R.id.reward_number_container)
        var rewardNumberText: TextView? = itemView.findViewById(R.id.reward_number)
        var detailContainer: LinearLayout? = itemView.findViewById(R.id.reward_detail_container)
        var rewardAmountText: TextView? = itemView.findViewById(R.id.reward_amount)
        var rewardUnitText: TextView? = itemView.findViewById(R.id.text_reward_unit)
        var challengeSummaryText: TextView? = itemView.findViewById(R.id.text_challenge)
        var challengeDescText: TextView? = itemView.findViewById(R.id.text_challenge_desc)
        var actionButton: TextView? = itemView.findViewById(R.id.task_action_button)
    }

    override fun getItemCount(): Int = mTaskGroupList.size

    /**
     * The values 0 and 1 must match the viewType check in onCreateViewHolder, which builds a
     * TaskViewHolder for any type other than 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mTaskGroupList[position].isTitle) 0 else 1
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mTaskGroupList[position]
        
        when (holder) {
            is TitleViewHolder -> {
                // A null taskName shows as an empty title.
                holder.titleText?.text = item.taskName ?: ""
            }
            is TaskViewHolder -> {
                val task = item.task
                // A null task gives false here, so it takes the amount-and-unit branch, where the
                // formatters then print --.
                val isCompleted = task?.rewardType == 0

                if (isCompleted) {
                    holder.rewardContainer?.setBackgroundResource(R.drawable.background_ar2)
                    holder.progressContainer?.visibility = View.VISIBLE
                    holder.rewardNumberText?.text = formatRewardNumber(task?.rewardNumber)
                    holder.detailContainer?.visibility = View.GONE
                } else {
                    holder.rewardContainer?.setBackgroundResource(R.drawable.background_ar20)
                    holder.progressContainer?.visibility = View.GONE
                    holder.detailContainer?.visibility = View.VISIBLE
                    // Amount and unit come from the same number, for example 5400 gives 1 with
                    // task_unit_hour, 7200 gives 2 with task_unit_hours, and 1800 gives 30 with
                    // task_unit_minu.
                    holder.rewardAmountText?.text = formatRewardAmount(task?.rewardNumber)
                    holder.rewardUnitText?.text = getRewardUnit(task?.rewardNumber)
                }

                // Null fields fall back to -- for the name and to 0 for the counts, so a task
                // named Run with 2 of 5 done reads Run (2/5).
                holder.challengeSummaryText?.text = buildString {
                    append(task?.challengeName ?: "--")
                    append(" (")
                    append(task?.progressFinish ?: 0)
                    append("/")
                    append(task?.progressAmount ?: 0)
                    append(")")
                }

                holder.challengeDescText?.text = task?.challengeDesc ?: "--"

                val status = task?.progressStatus
                // Each branch sets the background, the text and isClickable, since a recycled
                // holder still carries the values of the row it showed before.
                with(holder.actionButton) {
                    when (status) {
                        1 -> {
                            // 去继续
                            this?.setBackgroundResource(R.drawable.background_ar1)
                            this?.text = mContext.resources.getText(R.string.go_ahead)
                            this?.isClickable = true
                            // 设置点击监听
                            this?.onClickDebounced {
                                onTaskClick?.invoke(item.task!!.challengeId)
                            }
                        }
                        2 -> {
                            // 已完成
                            this?.setBackgroundResource(R.drawable.background_ar15)
                            this?.text = mContext.resources.getText(R.string.gt_completed)
                            this?.isClickable = false
                        }
                        else -> {
                            // 待解锁 (其他所有状态)
                            this?.setBackgroundResource(R.drawable.background_ar15)
                            // A null task, which gives a null status, also lands here.
                            this?.text = mContext.resources.getText(R.string.unlocked_tomorrow)
                            this?.isClickable = false
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            // 创建标题ViewHolder
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_task_title, viewGroup, false)
            TitleViewHolder(view)
        } else {
            // 创建任务ViewHolder
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_task_list, viewGroup, false)
            TaskViewHolder(view)
        }
    }

    /**
     * Adds a plus sign in front, so 30 gives +30 and null gives --.
     */
    fun formatRewardNumber(rewardNumber: Int?): String {
        return rewardNumber?.let { "+$it" } ?: "--"
    }

    /**
     * Uses the same thresholds as formatRewardAmount: below 3600 gives minutes, a quotient of
     * exactly 1 (3600 to 7199) gives hour, and anything larger gives hours.
     */
    fun getRewardUnit(rewardNumber: Int?): String {
        return rewardNumber?.let {
            when {
                it < 3600 -> mContext.resources.getText(R.string.task_unit_minu)
                it / 3600 == 1 -> mContext.resources.getText(R.string.task_unit_hour)
                else -> mContext.resources.getText(R.string.task_unit_hours)
            }
        }?.toString() ?: "--"
    }

    /**
     * Integer division drops the remainder, so 90 gives 1, 59 gives 0, 5400 gives 1 and 10799
     * gives 2, while null gives --.
     */
    fun formatRewardAmount(rewardNumber: Int?): String {
        return rewardNumber?.let {
            if (it < 3600) {
                (it / 60).toString()
            } else {
                (it / 3600).toString()
            }
        } ?: "--"
    }

    /**
     * 更新任务组列表
     * @param newList 新的任务组列表
     */
    fun updateTaskGroups(newList: List<TaskGroupData>) {
        // Clears and refills the list given to the constructor, so the caller's list changes too,
        // then redraws every row.
        mTaskGroupList.clear()
        mTaskGroupList.addAll(newList)
        notifyDataSetChanged()
    }

    companion object
}
