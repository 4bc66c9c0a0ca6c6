/*
 * Holds one order record that Android can pass between components as a Parcelable, and turns its
 * numeric status into display text. The Parcel constructor reads the fields back in exactly the
 * order writeToParcel writes them, and CREATOR is the entry point Android uses to rebuild
 * instances.
 */
package com.zenvivo.oversea.recorder

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class OrderBean(
    /**
     * 订单编号
     */
    val orderNumber: String?,
    /**
     * 商品名称
     */
    val goodsName: String?,
    /**
     * 支付渠道
     */
    val payChannels: String?,
    /**
     * 订单状态，取值 0~3，文案见 getOrderStatusText
     */
    val orderStatus: Int?,
    val price: Double?,
    /**
     * 创建时间
     */
    val createTime: Long?,
    /**
     * 完成时间
     */
    val finishTime: Long?,
    /**
     * 币种
     */
    val currency: String?
) : Parcelable {

    /**
     * 获取订单状态描述
     */
    fun getOrderStatusText(context: Context): String {
        // Maps status 0 to 3 onto string resources; a null status or any other value, such as 4,
        // falls through to "--".
        return when (orderStatus) {
            0 -> context.getString(R.string.search_text_order_status_pay)
            1 -> context.getString(R.string.search_text_order_status_provide)
            2 -> context.getString(R.string.search_text_order_status_finish)
            3 -> context.getString(R.string.search_text_order_status_cancel)
            else -> "--"
        }
    }

    /**
     * Reads the fields back in the same sequence writeToParcel writes them. The boxed numbers use
     * readValue so a null written earlier comes back as null, and as? yields null rather than
     * throwing if the stored value has another type.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString()
    )

    /**
     * This write order must match the Parcel constructor; writeValue is used for the nullable
     * numbers so that null survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNumber)
        parcel.writeString(goodsName)
        parcel.writeString(payChannels)
        parcel.writeValue(orderStatus)
        parcel.writeValue(price)
        parcel.writeValue(createTime)
        parcel.writeValue(finishTime)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires a static field named CREATOR, which is why the companion carries that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<OrderBean> {
        override fun createFromParcel(parcel: Parcel): OrderBean {
            return OrderBean(parcel)
        }

        override fun newArray(size: Int): Array<OrderBean?> {
            return arrayOfNulls(size)
        }
    }
}
