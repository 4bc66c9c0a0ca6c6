/*
 * Shows a horizontal list of membership products, lets the user pick one and pay for it, then
 * refreshes and stores the user's membership state. bindViews looks up the views, and initViews
 * wires the list and click handlers before asking the presenter for goods. The presenter answers
 * through showUserProducts, and after a successful payment through showUser, which saves
 * membership fields, shows a notice dialog and reports success. selectedProduct is shared by the
 * adapter's selection callback, showUserProducts and the pay button.
 */
package app.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ProductAdapter
import app.base.BaseMvpFragment
import app.contract2.MembershipActions
import app.contract2.UserView
import app.dialog.NoticeDialog
import app.dialog2.PrivacyPolicyManager
import app.storage.KeyValueStore
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.entity.ProductData
import com.zenvivo.oversea.recorder.entity.User
import com.zenvivo.oversea.recorder.ui.activity.WebViewActivity
import com.zenvivo.oversea.recorder.util.LogUtils
import com.zenvivo.oversea.recorder.util.onClickDebounced
import com.zenvivo.oversea.recorder.util.pay.MobileSecurePayer
import presenter.UserGoodsPresenter

/**
 * resultCallback gets false when payment fails and true once user info arrives; when it is null,
 * no one is told.
 */
class MembershipFragment(private val resultCallback:((Boolean)-> Unit)? = null) : BaseMvpFragment<MembershipActions>(),
    UserView {

    private var recyclerView: RecyclerView? = null
    private var payButton: TextView? = null
    private var serviceLink: TextView? = null
    private var privacyLink: TextView? = null
    /**
     * Assigned only in initRecyclerView when a context is present, and showUserProducts uses it,
     * so the product list must arrive after that setup.
     */
    private lateinit var mProductListAdapter: ProductAdapter
    private var selectedProduct: ProductData? = null
    private var memberDialog: NoticeDialog? = null

    override fun getPageName(): String = ""

    override fun getLayoutId(): Int = R.layout.fragment_membership

    override fun initViews() {
        super.initViews()

        // Runs before loadMembershipGoods below, because the presenter's answer fills
        // mProductListAdapter.
        initRecyclerView()

        serviceLink?.run {
            onClickDebounced {
                WebViewActivity.start(this@MembershipFragment.context, PrivacyPolicyManager.getInstance().getAgreementUrl())
            }
        }

        privacyLink?.run {
            onClickDebounced {
                WebViewActivity.start(this@MembershipFragment.context, PrivacyPolicyManager.getInstance().getPrivacyUrl())
            }
        }

        payButton?.run {
            onClickDebounced {
                // With no product selected, a tap on the pay button does nothing.
                selectedProduct?.let {
                    MobileSecurePayer(this@MembershipFragment.context).apply {
                        setPayListener(object : MobileSecurePayer.PayListener {
                            override fun notifyPaySuccess() {
                                // Success does not report to the callback directly; it reloads
                                // user info so showUser can save the new membership state and then
                                // report true.
                                getPresenter().loadUserInfo()
                            }

                            override fun notifyPayFailed() {
                                resultCallback?.invoke(false)
                            }
                        })
                    }.requestOrderInfo(it.goodsId)
                }
            }
        }

        getPresenter().loadMembershipGoods()
    }

    override fun createPresenter(): MembershipActions = UserGoodsPresenter(this)

    @SuppressLint("SetTextI18n")
    private fun initRecyclerView() {
        context?.let {
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView?.layoutManager = layoutManager
            // Each pick in the list replaces selectedProduct, so the pay button pays for the most
            // recent choice.
            mProductListAdapter = ProductAdapter(it, 0) {
                selectedProduct = it
            }
            recyclerView?.adapter = mProductListAdapter
        }
    }

    private fun showMemberDialog() {
        // Reads the value showUser has just written, so the dialog matches the fresh state; with
        // nothing stored it falls back to false.
        val isMember: Boolean =
            KeyValueStore.getInstance().decodeBool("USER_IS_MEMBER", false)

        context?.let {
            memberDialog = NoticeDialog(it, isMember)
            memberDialog!!.show()
        }
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        recyclerView = view.findViewById(R.id.recyclerView)
        payButton = view.findViewById(R.id.payButton)
        serviceLink = view.findViewById(R.id.serviceLink)
        privacyLink = view.findViewById(R.id.privacyLink)
    }

    override fun showUser(user: User?) {
        user?.let {
            LogUtils.d("updateUserInfo$it")
            KeyValueStore.getInstance().encode("USER_IS_MEMBER", it.isMember)
            KeyValueStore.getInstance().encode("USER_EFFECTIVE_TIME", it.memberEffectiveTime)
        }
        // Also runs when user is null, showing the dialog with whatever value was stored before
        // and still reporting true.
        showMemberDialog()
        resultCallback?.invoke(true)
    }

    override fun onDestroy() {
        // Dismissed here so the dialog does not outlive the fragment.
        memberDialog?.dismiss()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun showUserProducts(product: List<ProductData?>?) {
        // A null or empty list clears the adapter but leaves any earlier selectedProduct in place.
        if (product.isNullOrEmpty()) {
            mProductListAdapter.setDataList(mutableListOf())
        } else {
            selectedProduct = product[0] // 默认选中第一个
            mProductListAdapter.setDataList(product)
        }
    }
}
