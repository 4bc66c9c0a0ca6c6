/*
 * Shows payable products in a three-column grid and pays for the chosen one. The product list
 * comes from the fragment arguments; if that list is missing or empty, it comes from the
 * presenter's loadPayGoods, which answers through showProducts or showNoProducts. The selection is
 * held in selectedProduct and the pay button shows its currency and price. Tapping pay starts
 * MobileSecurePayer, and its listener reports the outcome through paymentCallback.
 */
package app.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ProductAdapter2
import app.base.BaseMvpFragment
import app.contract2.PayGoodsActions
import app.contract2.ProductView
import app.dialog2.SpaceItemDecoration
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.entity.ProductData
import com.zenvivo.oversea.recorder.util.onClickDebounced
import com.zenvivo.oversea.recorder.util.pay.MobileSecurePayer
import presenter.ProductListPresenter

/**
 * paymentCallback gets true and the paid product on success, or false and null on failure; it is
 * held only by this instance and is not written into the arguments bundle.
 */
class ProductPayFragment(private val paymentCallback: ((Boolean, ProductData?) -> Unit)? = null) :
    BaseMvpFragment<PayGoodsActions>(), ProductView {
    /**
     * Set only by updatePayText, so it always matches the price shown on the pay button; null
     * means pay does nothing.
     */
    private var selectedProduct: ProductData? = null
    private var productList: RecyclerView? = null
    private var payButton: TextView? = null
    /**
     * Serves both as the adapter's highlighted index and as the index used to pick the initial
     * price, so both start on the same item.
     */
    private var selectedPos: Int = 0

    companion object {
        /**
         * Create the fragment with the product list and the preselected position
         */
        fun newInstance(
            selectPos: Int,
            productList: ArrayList<ProductData>?,
            paymentCallback: ((Boolean, ProductData?) -> Unit)?
        ): ProductPayFragment {
            val fragment = ProductPayFragment(paymentCallback)
            Bundle().run {
                // These keys must match the ones read back in initViews.
                putParcelableArrayList("time_card_list", productList)
                putInt("select_pos", selectPos)
                fragment.arguments = this
            }
            return fragment
        }
    }

    private fun startPayment() {
        // Captures the product at tap time, so a success reports that product even if the
        // selection changes while the payment is running.
        selectedProduct?.let {
            val securePayer = MobileSecurePayer(context)
            securePayer.setPayListener(object: MobileSecurePayer.PayListener {
                override fun notifyPaySuccess() {
                    paymentCallback?.invoke(true, it)
                }
                override fun notifyPayFailed() {
                    paymentCallback?.invoke(false, null)
                }
            })
            // Only starts the order; the result arrives later through the listener set above.
            securePayer.requestOrderInfo(it.goodsId)
        }


    }

    override fun initViews() {
        super.initViews()
        arguments?.run {
            this.let {
                // selectedPos must be read before handleProductList, because bindProducts uses it
                // to place the grid highlight and the initial price.
                selectedPos = it.getInt("select_pos", 0)
                handleProductList(it.getParcelableArrayList("time_card_list"))
            }
        }
        payButton?.onClickDebounced {
            startPayment()
        }
    }

    override fun getPageName(): String = ""
    override fun getLayoutId(): Int = R.layout.fragment_sign_payment_choose
    override fun createPresenter(): PayGoodsActions = ProductListPresenter(this)
    override fun bindViews(view: View) {
        super.bindViews(view)
        productList = view.findViewById(R.id.rv_product_member)
        payButton = view.findViewById(R.id.tv_sign_in_pay)
    }


    /**
     * Every tap in the adapter calls updatePayText, which keeps the selection and the button label
     * in step.
     */
    private fun setupProductGrid(list: List<ProductData>?, selectedPos: Int) {
        val context = this.context ?: return
        val layoutManager = GridLayoutManager(context, 3)
        productList?.layoutManager = layoutManager
        val paddingDecor = context.resources.getDimensionPixelSize(R.dimen.translate_height_36)
        productList?.addItemDecoration(SpaceItemDecoration(paddingDecor))
        val mAdapter = ProductAdapter2(context, selectedPos) { item -> updatePayText(item) }
        productList?.adapter = mAdapter
        mAdapter.setDataList(list)
    }

    private fun handleProductList(list: List<ProductData>?) {
        // A null or empty list loads the pay goods from the server instead.
        if (list.isNullOrEmpty()) {
            getPresenter().loadPayGoods()
        } else {
            bindProducts(list)
        }
    }

    /**
     * If the context or the button is gone, only selectedProduct changes and the label stays as it
     * was.
     */
    private fun updatePayText(productTimeCard: ProductData?) {
        this.selectedProduct = productTimeCard
        context?.let {
            payButton?.let { button ->
                val productFormat = it.resources.getString(R.string.speech_text_pay_immediately)
                // The format string takes currency first and price second.
                button.text = String.format(productFormat, selectedProduct?.currency, selectedProduct?.price)
            }
        }
    }

    private fun bindProducts(list: List<ProductData>) {
        setupProductGrid(list, selectedPos)
        // getOrNull keeps an out-of-range preselection from throwing: with selectedPos 5 and three
        // products it yields null, so nothing is selected.
        updatePayText(list.getOrNull(selectedPos))
    }

    override fun showNoProducts() {
        // Reached when the presenter finds no goods to load.
        productList?.visibility = View.GONE
    }

    override fun showProducts(products: List<ProductData>) {
        productList?.visibility = View.VISIBLE
        bindProducts(products)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
