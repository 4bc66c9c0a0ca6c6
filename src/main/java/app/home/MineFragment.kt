/*
 * Runs the account page: a profile header, membership styling, today's transcription quota, the
 * time card balance, and a menu whose entries open other screens or the app store. On resume, and
 * when the page becomes visible to the user, the presenter is asked for the profile, the quota and
 * the assets. The results come back through showUserInfo, showUserLimit and showTimeCardTotal or
 * showAssetsFailed, which restyle and fill in the views. Every view is looked up through
 * findViewCached, and onDestroyView empties that cache. An activity-scoped MessageViewModel drives
 * the unread badge, and an EventBus event sends the user to the login screen.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.entity.User
import com.zenvivo.oversea.recorder.entity.UserLimit
import com.zenvivo.oversea.recorder.ui.activity.FeedbackActivity
import com.zenvivo.oversea.recorder.ui.activity.HelpDocumentActivity
import com.zenvivo.oversea.recorder.ui.activity.LocalFileActivity
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity
import com.zenvivo.oversea.recorder.ui.activity.MessageActivity
import com.zenvivo.oversea.recorder.ui.activity.MineSetActivity
import com.zenvivo.oversea.recorder.ui.activity.MyOrderListActivity
import com.zenvivo.oversea.recorder.ui.activity.PayOrderActivity
import com.zenvivo.oversea.recorder.ui.activity.PersonalDataActivity
import com.zenvivo.oversea.recorder.ui.activity.TimeCardActivity
import com.zenvivo.oversea.recorder.ui.activity.TrashActivity
import com.zenvivo.oversea.recorder.ui.widget.MineMenuItem
import com.zenvivo.oversea.recorder.ui.widget.NoSlideSeekBar
import com.zenvivo.oversea.recorder.util.DateUtils
import com.zenvivo.oversea.recorder.util.LogUtils
import com.zenvivo.oversea.recorder.util.StatusBarUtil
import com.zenvivo.oversea.recorder.util.TimeConversionUtil
import com.zenvivo.oversea.recorder.util.UmAgentUtils
import com.zenvivo.oversea.recorder.util.extension.jump
import app.analytics.BuryPointTracker
import app.analytics.CbasTracker
import app.base.BaseMvpFragment
import androidx.core.content.ContextCompat
import app.contract2.UserInfoView
import app.contract2.MineActions
import presenter.SettingPresenter
import org.greenrobot.eventbus.Subscribe
import recorder.AppInitializer
import app.storage.KeyValueStore
import app.viewmodel.MessageViewModel

/**
 * Acts as the presenter's UserInfoView and as the one click listener shared by every menu view
 * registered in bindViews.
 */
class MineFragment : BaseMvpFragment<MineActions>(), UserInfoView, View.OnClickListener {

    /**
     * Maps view ids to views from the current hierarchy only; entries are stale once the view is
     * destroyed, which is why clearViewCache runs in onDestroyView.
     */
    private val viewCache = mutableMapOf<Int, View?>()


    /**
     * Returns the cached view for an id, or looks it up on the fragment's root view. A null result
     * is stored, but getOrPut treats a stored null as absent, so a missing view or a lookup before
     * the view exists is retried on the next call rather than cached as null.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id)
        }
    }

    /**
     * Assigned in initViews; reading it earlier throws because it is lateinit.
     */
    lateinit var messageViewModel: MessageViewModel

    override fun initViews() {
        super.initViews()
        // The nullable cast lets a missing container pass through as null instead of throwing a
        // cast error.
        StatusBarUtil.adapterTitleBar(getHostActivity(), findViewCached(R.id.flyt_title_bar_container) as FrameLayout?)

        // Scoped to the host activity, so every fragment in that activity that asks the provider
        // gets the same instance and the same unread count.
        messageViewModel = ViewModelProvider(requireActivity()).get(MessageViewModel::class.java)
        messageViewModel.unreadCount.observe(this) { count ->
            if (count > 0){
                val tv_msg_num = findViewCached(R.id.tv_msg_num) as TextView
                // Pads the number with spaces and caps it: 5 becomes " 5 ", 150 becomes "99+ ".
                val showCount = if (count in 1..99){
                    " "+count+" "
                }else{
                    "99+ "
                }
                tv_msg_num.text = showCount
                tv_msg_num.visibility = View.VISIBLE
            }else{
                val tv_msg_num = findViewCached(R.id.tv_msg_num) as TextView
                // A count of zero or less hides the badge; INVISIBLE keeps its layout space, so
                // the header does not shift when the badge appears.
                tv_msg_num.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Passes this fragment as the view, so presenter results arrive in the show methods below.
     */
    override fun createPresenter(): SettingPresenter {
        return SettingPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting1
    }

    /**
     * Registers this fragment as the listener on each clickable header, menu and footer view.
     * onClick then matches the clicked view against the same cached instances, so these lookups
     * must go through findViewCached.
     */
    override fun bindViews(view: View) {
        super.bindViews(view)

        //头
        (findViewCached(R.id.rl_logined) as RelativeLayout).setOnClickListener(this)
        (findViewCached(R.id.view_message) as ImageView).setOnClickListener(this)

        //正文
        (findViewCached(R.id.view_bdyp) as MineMenuItem).setOnClickListener(this)
        (findViewCached(R.id.view_hsz) as MineMenuItem).setOnClickListener(this)
        (findViewCached(R.id.view_help) as MineMenuItem).setOnClickListener(this)
        (findViewCached(R.id.view_order) as MineMenuItem).setOnClickListener(this)
        (findViewCached(R.id.view_time_card) as TextView).setOnClickListener(this)


        //尾
        (findViewCached(R.id.view_yjfk) as MineMenuItem).setOnClickListener(this)
        (findViewCached(R.id.view_hp) as MineMenuItem).setOnClickListener(this)
        (findViewCached(R.id.view_set) as ImageView).setOnClickListener(this)

        (findViewCached(R.id.pay_order) as MineMenuItem).setOnClickListener(this)

        (findViewCached(R.id.rl_layout_head) as RelativeLayout).setOnClickListener(this)
        (findViewCached(R.id.recognize_time_card) as RelativeLayout).setOnClickListener(this)

        (findViewCached(R.id.view_storage) as MineMenuItem).setJumpImageVisibility(View.GONE)

    }


    override fun onClick(v: View?) {
        // Branches match by identity against cached views. This works only because bindViews
        // registered this listener on the same cached instances.
        when (v) {
            findViewCached(R.id.view_message) -> {
                //消息中心
                jump(MessageActivity::class.java)
            }

            findViewCached(R.id.view_bdyp) -> {
                // Each branch sends its analytics event before navigating, so the event is
                // recorded even if the next screen fails to open.
                CbasTracker.instance.trackClick("voiceclub_idyun_me_funcList_LocalAudio")
                UmAgentUtils.onEvent(context, "wode_bendi")
                jump(LocalFileActivity::class.java)

            }

            findViewCached(R.id.view_hsz) -> {
                CbasTracker.instance.trackClick("voiceclub_idyun_me_funcList_RecycleBin")
                jump(TrashActivity::class.java)

            }
            findViewCached(R.id.view_help) -> {
                CbasTracker.instance.trackClick("voiceclub_idyun_me_funcList_HelpDoc")
                jump(HelpDocumentActivity::class.java)
            }
            findViewCached(R.id.view_order) -> {
                CbasTracker.instance.trackClick("voiceclub_idyun_me_funcList_Orders")//订单列表
                jump(MyOrderListActivity::class.java)
            }

            findViewCached(R.id.recognize_time_card) -> {
                //套餐
                CbasTracker.instance.trackClick("voiceclub_idyun_me_funcList_TimeCard")
                jump(TimeCardActivity::class.java)
            }

            findViewCached(R.id.view_yjfk) -> {
                CbasTracker.instance.trackClick("voiceclub_idyun_me_funcList_feedback")
                jump(FeedbackActivity::class.java)
            }
            findViewCached(R.id.view_set) -> {
                CbasTracker.instance.trackClick("voiceclub_idyun_me_funcList_set")
                jump(MineSetActivity::class.java)
            }
            findViewCached(R.id.pay_order) -> {
                jump(PayOrderActivity::class.java)
            }

            // Opens this app's store page through the market scheme; FLAG_ACTIVITY_NEW_TASK lets
            // the store open in its own task.
            findViewCached(R.id.view_hp) -> {
                try {
                    val uri = Uri.parse("market://details?id=" + context?.packageName)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: java.lang.Exception) {
                    LogUtils.e(e.toString())
                }
            }
            findViewCached(R.id.rl_layout_head) -> {
                BuryPointTracker.instance.trackEvent("idy_my.info.click")
                jump(PersonalDataActivity::class.java)
            }
            findViewCached(R.id.rl_logined) -> {
            }
        }

    }


    /**
     * A null user only restores the name saved earlier, with an empty default, and leaves the
     * avatar and membership styling as they were. A non-null user is first saved to the key-value
     * store, so a later null result can show the last known name, and then updates the name,
     * avatar and style.
     */
    override fun showUserInfo(user: User?) {
        if (user == null) {
            (findViewCached(R.id.tv_login_account) as TextView?)?.text =
                KeyValueStore.getInstance().decodeString("USER_NAME", "")
        } else {
            //保存值到本地
            KeyValueStore.getInstance().encode("USER_NAME", user.nickName)
            KeyValueStore.getInstance().encode("USER_IMAGE", user.userPhoto)
            KeyValueStore.getInstance().encode("USER_IS_MEMBER", user.isMember)
            KeyValueStore.getInstance().encode(
                "USER_EFFECTIVE_TIME",
                user.memberEffectiveTime
            )
            (findViewCached(R.id.tv_login_account) as TextView?)?.text =
                user.nickName
            loadUserImage(user.userPhoto)
            if (user.isMember) {
                // memberEffectiveTime is taken as seconds; applyVipStyle multiplies it by 1000
                // before formatting the date.
                applyVipStyle(user.memberEffectiveTime)
            } else {
                applyNonVipStyle()
            }
        }
    }

    /**
     * The limit is in seconds, converted by formatTime. A null limit still produces text, the
     * dashed placeholder, inside the localized template.
     */
    override fun showTimeCardTotal(limit: Int?) {
        val string =
            resources.getString(R.string.speech_text_time_available)
        val vip = String.format(string, formatTime(limit))
        (findViewCached(R.id.tv_time_card_value) as TextView).text = vip
    }

    /**
     * Blanks the balance instead of leaving a value from an earlier load.
     */
    override fun showAssetsFailed() {
        (findViewCached(R.id.tv_time_card_value) as TextView).text = ""
    }

    /**
     * Called through EventBus for AppInitializer events. It opens the login screen and finishes
     * the host activity, so Back does not return to this page.
     */
    @Subscribe
    fun logoutSuccess(event: AppInitializer) {
        val intent = Intent(getHostActivity(), LoginActivity::class.java)
        getHostActivity()?.startActivity(intent)
        getHostActivity()?.finish()
    }

    /**
     * Skips loading when the URL is null or the avatar view is missing, and also when the fragment
     * has no context.
     */
    fun loadUserImage(url: String?) {
        LogUtils.d("getUserInfo--> updateUserImage$url")
        // With no disk cache and skipMemoryCache(true), each load fetches the image again, so an
        // avatar replaced under the same URL is not served from a cache.
        val diskCacheStrategy = DiskCacheStrategy.NONE
        if (url == null || findViewCached(R.id.iv_head) == null) {
            return
        }
        context?.let {
            // Both placeholder and error show the default avatar, so a failed download looks the
            // same as no photo. circleCrop gives the round avatar shape.
            val options = RequestOptions().centerCrop().placeholder(R.drawable.user_avatar)
                .error(R.drawable.user_avatar).circleCrop()
                .dontAnimate()
                .diskCacheStrategy(diskCacheStrategy)
                .skipMemoryCache(true)
            Glide.with(it).load(url).apply(options).into(findViewCached(R.id.iv_head) as ImageView)
        }

    }

    /**
     * Sets the grey, non-member variant of every view that applyVipStyle changes. Any view added
     * to one method needs its counterpart here, or switching membership state leaves mixed
     * styling. It returns without changes when the fragment has no context.
     */
    fun applyNonVipStyle() {
        val ctx = context ?: return
        (findViewCached(R.id.iv_setting_vip_bg) as ImageView).setBackgroundResource(R.drawable.ic_setting_no_vip_bg)
        (findViewCached(R.id.iv_vip) as ImageView).setImageResource(R.drawable.ic_vip_grey)
        (findViewCached(R.id.rl_logined) as RelativeLayout).setBackgroundResource(R.drawable.ic_vip_modal_background)
        (findViewCached(R.id.tv_vip_hint) as TextView).text = getString(R.string.regular_user)
        (findViewCached(R.id.tv_vip_hint) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.hsz_brand_black
            )
        )
        (findViewCached(R.id.iv_vip_time) as ImageView).setImageResource(R.drawable.ic_vip_time_grey)
        (findViewCached(R.id.tv_vip_time_desc) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.vip_grey_text
            )
        )
        (findViewCached(R.id.iv_fast_speed) as ImageView).setImageResource(R.drawable.ic_vip_low_speed)
        (findViewCached(R.id.tv_fast_speed) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.vip_grey_text
            )
        )
        (findViewCached(R.id.iv_ai_summary) as ImageView).setImageResource(R.drawable.ic_vip_ai_grey)
        (findViewCached(R.id.tv_ai_summary) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.vip_grey_text
            )
        )
        (findViewCached(R.id.iv_rewards) as ImageView).setImageResource(R.drawable.ic_vip_rewards_grey)
        (findViewCached(R.id.tv_rewards) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.vip_grey_text
            )
        )
        (findViewCached(R.id.iv_vip_rights) as ImageView).setImageResource(R.drawable.ic_vip_rights_grey)
        (findViewCached(R.id.tv_vip_rights_value) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.vip_grey_text
            )
        )
        (findViewCached(R.id.tv_open_vip) as TextView).text = getString(R.string.open_vip)
        (findViewCached(R.id.tv_vip_effective_time) as TextView).visibility = View.GONE
        (findViewCached(R.id.recognize_time_card) as RelativeLayout).setBackgroundResource(R.drawable.time_card_no_vip_bg)
        (findViewCached(R.id.tv_recognize_name) as TextView).text =
            ctx.getString(R.string.transfer_not_vip)
        (findViewCached(R.id.sb_recognize_value) as NoSlideSeekBar).setProgressDrawableTiled(
            ContextCompat.getDrawable(ctx, R.drawable.seekbar_background_no_vip)
        )
    }

    /**
     * Applies the member variant to the same views as applyNonVipStyle. timeStamp is in seconds:
     * 86400 becomes 86,400,000 milliseconds before DateUtils formats it as year-month-day.
     */
    fun applyVipStyle(timeStamp: Long) {
        val ctx = context ?: return
        (findViewCached(R.id.iv_setting_vip_bg) as ImageView).setBackgroundResource(R.drawable.ic_setting_vip_bg)
        (findViewCached(R.id.iv_vip) as ImageView).setImageResource(R.drawable.ic_vip)
        (findViewCached(R.id.rl_logined) as RelativeLayout).setBackgroundResource(R.drawable.ic_vip_modal_background_vip)
        (findViewCached(R.id.tv_vip_hint) as TextView).text = getString(R.string.vip)
        (findViewCached(R.id.tv_vip_hint) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.white
            )
        )
        (findViewCached(R.id.iv_vip_time) as ImageView).setImageResource(R.drawable.ic_vip_time)
        (findViewCached(R.id.tv_vip_time_desc) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.vip_yellow_desc
            )
        )
        (findViewCached(R.id.iv_fast_speed) as ImageView).setImageResource(R.drawable.ic_vip_high_speed)
        (findViewCached(R.id.tv_fast_speed) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.vip_yellow_desc
            )
        )
        (findViewCached(R.id.iv_ai_summary) as ImageView).setImageResource(R.drawable.ic_vip_ai)
        (findViewCached(R.id.tv_ai_summary) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.vip_yellow_desc
            )
        )
        (findViewCached(R.id.iv_rewards) as ImageView).setImageResource(R.drawable.ic_vip_rewards)
        (findViewCached(R.id.tv_rewards) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.vip_yellow_desc
            )
        )
        (findViewCached(R.id.iv_vip_rights) as ImageView).setImageResource(R.drawable.ic_vip_rights)
        (findViewCached(R.id.tv_vip_rights_value) as TextView).setTextColor(
            ContextCompat.getColor(
                ctx,
                R.color.vip_yellow_desc
            )
        )
        (findViewCached(R.id.tv_open_vip) as TextView).text = getString(R.string.privilege)
        (findViewCached(R.id.tv_vip_effective_time) as TextView).visibility = View.VISIBLE
        (findViewCached(R.id.tv_vip_effective_time) as TextView).text = String.format(
            ctx.getString(R.string.speech_text_pro_effective_time),
            DateUtils.formatDate(timeStamp * 1000, "yyyy-MM-dd")
        )
        (findViewCached(R.id.recognize_time_card) as RelativeLayout).setBackgroundResource(R.drawable.bg_time_card_vip)
        (findViewCached(R.id.tv_recognize_name) as TextView).text =
            ctx.getString(R.string.time_card_value)
        (findViewCached(R.id.sb_recognize_value) as NoSlideSeekBar).setProgressDrawableTiled(
            ContextCompat.getDrawable(ctx, R.drawable.seekbar_background)
        )
    }

    /**
     * Splits a number of seconds into whole hours and minutes and drops the leftover seconds. With
     * 3725: hours = 3725 / 3600 = 1, minutes = (3725 % 3600) / 60 = 125 / 60 = 2, and the 5
     * remaining seconds are dropped.
     */
    fun formatTime(time: Int?): String? {
        if (time != null) {
            val hours = time / 3600
            val minutes = (time % 3600) / 60
            // Singular unit for values up to 1, plural unit otherwise
            val format1 = if (hours <= 1) context?.getString(R.string.hour) else context?.getString(R.string.hours)
            val format2 = if (minutes <= 1) context?.getString(R.string.fen) else context?.getString(R.string.fens)
            // For 3725 this gives the count and unit pairs "1 <hour> 2 <minute>", both units
            // singular because each count is at most 1.
            return "$hours $format1 $minutes $format2"
        }
        // A null time gives dashes in place of both numbers, with the singular unit names.
        val format1 = context?.getString(R.string.hour)
        val format2 = context?.getString(R.string.fen)
        return "--$format1--$format2"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base teardown, so views from the destroyed hierarchy are not reused when
        // the view is created again.
        clearViewCache()
    }

    /**
     * Refreshes on every resume: requests the profile, the transcription quota and the assets,
     * which come back through showUserInfo, showUserLimit and showTimeCardTotal (or
     * showAssetsFailed).
     */
    override fun onResume() {
        super.onResume()
        presenter.loadUserInfo()
        presenter.getUserLimit()
        presenter.loadUserAsset()
    }

    override fun getPageName(): String {
        return "MineFragment"
    }

    /**
     * Issues the same three requests as onResume when the page becomes visible to the user. If
     * both callbacks fire, the requests go out twice, and each result simply redraws the same
     * views.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isFragmentVisible && isVisibleToUser) {
            presenter.loadUserInfo()
            presenter.getUserLimit()
            presenter.loadUserAsset()
        }
    }

    /**
     * The texts are blanked first, so a null limit leaves empty fields rather than values from an
     * earlier load. The seek bar keeps its previous max and progress in that case.
     */
    @SuppressLint("SetTextI18n")
    override fun showUserLimit(t: UserLimit?) {
        (findViewCached(R.id.view_storage) as MineMenuItem).setMenuRightText("")
        (findViewCached(R.id.tv_recognize_value) as TextView).text = ""
        // The bar runs from zero to today's limit, with progress at today's usage: a limit of 3600
        // and usage of 900 fill a quarter of it. The storage item shows total used over total
        // limit, and the quota text shows used over limit for today, each converted by getStrSFM.
        if (t != null) {
            (findViewCached(R.id.sb_recognize_value) as NoSlideSeekBar).max = t.timeLimitToday
            (findViewCached(R.id.sb_recognize_value) as NoSlideSeekBar).progress = t.timeUsedToday
            (findViewCached(R.id.view_storage) as MineMenuItem).setMenuRightText(TimeConversionUtil.getStrSFM(
                t.timeUsed) + "/"
                    + TimeConversionUtil.getStrSFM(t.timeLimit) + " ")
            (findViewCached(R.id.tv_recognize_value) as TextView).text = TimeConversionUtil.getStrSFM(
                t.timeUsedToday) + "/" +
                    TimeConversionUtil.getStrSFM(t.timeLimitToday)
        }
    }

    /**
     * Empties the map, so the next findViewCached call resolves each id against the current root
     * view.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

}
