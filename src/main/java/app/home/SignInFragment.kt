/*
 * Drives the sign-in and rewards screen: the point total, a seven-column page of sign-in rewards,
 * the task list, a membership badge and the reward dialogs. User actions (sign in, claim a task,
 * redeem a code) go to RewardsPresenter, which reports back through the SignInView overrides. The
 * asset, sign-in data and task list are reloaded together on resume, when the page becomes visible
 * and whenever a reward dialog is dismissed. The sign-in button starts disabled and is enabled
 * only when showSignInDialog reports that today is not yet signed.
 */
package app.home

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.SignInRewardAdapter
import app.adapter2.TaskListAdapter
import app.base.BaseMvpFragment
import app.contract2.SignInView
import app.contract2.RewardsActions
import app.dialog.AmountBonusDialog
import app.dialog.MembershipDialog
import app.dialog.TextInputDialog
import app.dialog.TimeCardDialog
import app.dialog2.DividerItemDecoration
import app.storage.KeyValueStore
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.entity.SignInDialogData
import com.zenvivo.oversea.recorder.entity.TaskGroupData
import com.zenvivo.oversea.recorder.ui.activity.CoinDetailListActivity
import com.zenvivo.oversea.recorder.util.StatusBarUtil
import com.zenvivo.oversea.recorder.util.extension.jump
import com.zenvivo.oversea.recorder.util.onClickDebounced
import presenter.RewardsPresenter

class SignInFragment : BaseMvpFragment<RewardsActions>(), SignInView {
    private var coinDetailIcon: ImageView? = null
    private var memberView: LinearLayout? = null
    private var taskList: RecyclerView? = null
    private var emptyView: RelativeLayout? = null
    private var signInButton: TextView? = null
    private var signDaysText: TextView? = null
    private var pointsText: TextView? = null
    private var dayList: RecyclerView? = null
    private var redeemButton: LinearLayout? = null
    private var titleBar: FrameLayout? = null
    private var taskAdapter: TaskListAdapter? = null
    private var dayAdapter: SignInRewardAdapter? = null
    /**
     * Dialogs are kept in fields so that onDestroy can dismiss any that are still open.
     */
    private var redeemDialog: TextInputDialog? = null
    private var coinDialog: TimeCardDialog? = null
    private var rewardDialog: MembershipDialog? = null
    private var signInResultDialog: AmountBonusDialog? = null
    override fun showSignInSuccess() {
        showTip("Failed to claim reward!")
    }

    override fun showSignInFailure() {
        signDaysText?.text = "--"
        dayList?.visibility = View.GONE
    }

    override fun showCoinTotalFailed() {
        pointsText?.text = "--"
    }

    override fun hideSignInLoading() {
        showTip(getString(R.string.speech_text_sign_in_failed))
    }


    override fun initViews() {
        super.initViews()
        // Set custom status bar
        StatusBarUtil.adapterTitleBar(getHostActivity(), titleBar)
        // Both adapters are attached empty here; their data arrives later through the presenter
        // callbacks.
        setupDayList()
        setupTaskList()
        redeemButton?.onClickDebounced {
            showRedeemDialog(context)
        }
        signInButton?.onClickDebounced {
            getPresenter().signIn()
        }

        coinDetailIcon?.onClickDebounced {
            jump(CoinDetailListActivity::class.java)
        }
        // Kept disabled until showSignInDialog knows today's sign-in state, so an early tap cannot
        // trigger a second sign-in.
        setSignInEnabled(false)
        // The membership flag is read from the local store only here, when the views are set up,
        // so later changes show only after the views are built again.
        if (KeyValueStore.getStore().decodeBool("USER_IS_MEMBER", false)) {
            memberView?.visibility = View.VISIBLE
        } else {
            memberView?.visibility = View.GONE
        }
    }

    override fun showCoinTotal(data: Int) {
        pointsText?.text = data.toString()
    }

    /**
     * Set up the task list adapter and layout
     */
    private fun setupTaskList() {
        val context = this.context ?: return

        // The adapter starts with an empty list; each claim tap passes the task id to the
        // presenter.
        taskAdapter = TaskListAdapter(context, ArrayList()) { id ->
            getPresenter().claimTaskReward(id)
        }
        taskList?.layoutManager = LinearLayoutManager(context)
        taskList?.addItemDecoration(
            DividerItemDecoration(
                context, 0,
                context.resources.getDimensionPixelSize(R.dimen.translate_height_48),
                Color.WHITE
            )
        )
        taskList?.adapter = taskAdapter
    }

    private fun setupDayList() {
        val context = this.context ?: return
        // Seven columns, so each page from getRewardPage fills one row.
        val layoutManager = GridLayoutManager(context, 7)
        dayList?.layoutManager = layoutManager
        dayAdapter = SignInRewardAdapter(context, 0)
        dayList?.adapter = dayAdapter
    }


    /**
     * Changes both the background and the clickability, so the button looks disabled and does not
     * react to taps.
     */
    private fun setSignInEnabled(enabled: Boolean) {
        if (enabled) {
            signInButton?.setBackgroundResource(R.drawable.shape_login_blue_selector)
            signInButton?.isClickable = true
        } else {
            signInButton?.setBackgroundResource(R.drawable.pri_shape_solid_primary20_corner_20dp)
            signInButton?.isClickable = false
        }
    }

    /**
     * Returns the seven-item week that contains allSignDays. For example, 9 days with 14 rewards
     * gives page 1, items 7 to 13; 15 days with 14 rewards clamps both indexes to 14 and gives an
     * empty list. A null list returns null, which the caller turns into an empty list.
     */
    private fun getRewardPage(
        allSignDays: Int,
        rewardBeanList: List<SignInDialogData.Reward>?
    ): List<SignInDialogData.Reward>? {
        val curPage = allSignDays / 7
        val fromIndex = minOf(curPage * 7, rewardBeanList?.size ?: 0)
        val toIndex =
            if (fromIndex + 7 > (rewardBeanList?.size
                    ?: 0)
            ) rewardBeanList?.size ?: 0 else fromIndex + 7
        return rewardBeanList?.subList(fromIndex, toIndex)
    }


    /**
     * Used for redeemed cards whose type is above 99; count is the duration passed to the dialog.
     */
    private fun showSuccessDialog(count: Int) {
        context?.let {
            rewardDialog = MembershipDialog(it, count)
            rewardDialog?.show()
        }
    }


    private fun showRedeemDialog(context: Context?) {
        if (context == null) return
        // The previous dialog is dismissed first, so only one redeem dialog is open at a time.
        redeemDialog?.dismiss()
        redeemDialog = TextInputDialog(context) { getPresenter().redeemGiftCode(it) }
        redeemDialog?.show()
    }

    private fun showCoinDialog(context: Context?, amount: Int, type: Int, count: Int) {
        if (context == null) return

        // Type 0 shows AmountBonusDialog with only the amount; any other type shows TimeCardDialog
        // with the type and count. Both paths reload the screen when the dialog is dismissed.
        if (type == 0) {
            signInResultDialog = AmountBonusDialog(context, amount)

            signInResultDialog?.setOnDismissListener {
                getPresenter().run {
                    loadUserAsset()
                    loadSignInData()
                    loadTaskList()
                }
            }
            signInResultDialog?.show()
        } else {
            coinDialog = TimeCardDialog(context, amount, type, count, false)
            coinDialog?.setOnDismissListener {
                getPresenter().run {
                    loadUserAsset()
                    loadSignInData()
                    loadTaskList()
                }
            }
            coinDialog?.show()
        }
    }


    override fun getPageName(): String = ""
    override fun getLayoutId(): Int = R.layout.fragment_sign_in
    override fun createPresenter(): RewardsActions = RewardsPresenter(this)
    override fun bindViews(view: View) {
        super.bindViews(view)
        titleBar = view.findViewById(R.id.home_title_bar)
        pointsText = view.findViewById(R.id.tv_signin_bonus)
        signDaysText = view.findViewById(R.id.tv_signin_progress)
        memberView = view.findViewById(R.id.fl_member)
        dayList = view.findViewById(R.id.rl_signin_button)
        signInButton = view.findViewById(R.id.bt_signin)
        redeemButton = view.findViewById(R.id.btn_redeem)
        taskList = view.findViewById(R.id.rv_task_list)
        coinDetailIcon = view.findViewById(R.id.iv_coin_detail)
        emptyView = view.findViewById(R.id.rl_place_holder)
    }

    override fun showSignInMessage(s: String?) {
        // A null or empty server message falls back to the invalid redemption code text.
        if (s.isNullOrEmpty()) {
            showTip(getString(R.string.speech_text_invalid_redemption_code))
        } else {
            showTip(s)
        }
    }

    override fun showTaskGroups(taskGroupList: List<TaskGroupData>) {
        // An empty group list swaps the list for the placeholder view; the adapter keeps its old
        // data.
        if (taskGroupList.isEmpty()) {
            taskList?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
        } else {
            taskList?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            taskAdapter?.updateTaskGroups(taskGroupList)
        }
    }

    override fun showGiftCodeRedeemed(cardType: Int, duration: Int) {
        // The input dialog closes first, so the result dialog is not shown on top of it.
        redeemDialog?.dismiss()
        // Types above 99 show the membership dialog; any other type goes to showCoinDialog with
        // count 1, so type 0 shows the duration as a bonus amount.
        if (cardType > 99) {
            showSuccessDialog(duration)
        } else {
            showCoinDialog(context, duration, cardType, 1)
        }
    }

    override fun showBonus(cardType: Int, amount: Int, count: Int) {
        showCoinDialog(context, amount, cardType, count)
    }

    override fun showTaskReward(cardType: Int, amount: Int, count: Int) {
        showCoinDialog(context, amount, cardType, count)
    }

    override fun showSignInDialog(signInDialogData: SignInDialogData) {
        val allSignDays: Int = signInDialogData.allSignDay
        // Exactly one day uses the singular string; every other count, including 0, uses the
        // plural.
        if (allSignDays == 1) {
            signDaysText?.let {
                it.text = String.format(getString(R.string.speech_text_signed_day), allSignDays)
            }
        } else {
            signDaysText?.let {
                it.text = String.format(getString(R.string.speech_text_signed_days), allSignDays)
            }
        }
        dayList?.visibility = View.VISIBLE
        // The adapter gets the total day count, while the list holds only the current week: 9 days
        // passes 9 together with items 7 to 13.
        dayAdapter?.setCurrentDay(allSignDays)
        dayAdapter?.setDataList(
            getRewardPage(allSignDays, signInDialogData.rewardContentList) ?: ArrayList()
        )
        signInDialogData.todaySign.let {
            // A signed day disables the button; an unsigned day enables it.
            setSignInEnabled(!it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coinDialog?.dismiss()
        signInResultDialog?.dismiss()
        redeemDialog?.dismiss()
        rewardDialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen shows fresh data after returning from other pages.
        getPresenter().run {
            loadUserAsset()
            loadSignInData()
            loadTaskList()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loads only after the view exists, because the callbacks write into views; unlike the
        // other reloads, this one also calls syncRecordingTime.
        if (isViewCreated() && isVisibleToUser) {
            getPresenter().run {
                loadUserAsset()
                loadSignInData()
                loadTaskList()
                syncRecordingTime()
            }
        }

    }

}
