/*
 * Carries one product between components as a Parcelable: writeToParcel flattens the twelve fields
 * and the protected constructor reads them back in the same order, with CREATOR as the hook
 * Android calls to rebuild single instances and arrays. The type offers getters only.
 */
package com.zenvivo.oversea.recorder.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop product (time card, membership or coin exchange goods) as the server sends it. duration
 * and effectiveTime are in seconds; discount 1 means discounted; price is text in the currency.
 */
public class ProductData implements Parcelable {
    private int goodsId;
    private String goodsName;
    private String goodsIntroduce;
    private String enGoodsName;
    private String enGoodsIntroduce;
    private long duration;
    private long effectiveTime;
    private int exchangeCoin;
    private int originalCoin;
    private int discount;
    private String price;
    private String currency;

    /**
     * Leaves every field at its default: 0 for the numbers, null for the strings.
     */
    public ProductData() {
    }

    /**
     * The read order must match writeToParcel field for field; swapping two reads of the same
     * type, such as duration and effectiveTime, would quietly exchange their values, and a read of
     * the wrong type would misread the rest of the parcel.
     */
    protected ProductData(Parcel in) {
        goodsId = in.readInt();
        goodsName = in.readString();
        goodsIntroduce = in.readString();
        enGoodsName = in.readString();
        enGoodsIntroduce = in.readString();
        duration = in.readLong();
        effectiveTime = in.readLong();
        exchangeCoin = in.readInt();
        originalCoin = in.readInt();
        discount = in.readInt();
        price = in.readString();
        currency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(goodsId);
        // writeString accepts null, so a missing name or price comes back as null after the round
        // trip.
        dest.writeString(goodsName);
        dest.writeString(goodsIntroduce);
        dest.writeString(enGoodsName);
        dest.writeString(enGoodsIntroduce);
        dest.writeLong(duration);
        dest.writeLong(effectiveTime);
        dest.writeInt(exchangeCoin);
        dest.writeInt(originalCoin);
        dest.writeInt(discount);
        dest.writeString(price);
        dest.writeString(currency);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<ProductData> CREATOR = new Creator<ProductData>() {
        @Override
        public ProductData createFromParcel(Parcel in) {
            return new ProductData(in);
        }

        @Override
        public ProductData[] newArray(int size) {
            // Only allocates the array; its slots stay null until they are filled.
            return new ProductData[size];
        }
    };

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsIntroduce() {
        return goodsIntroduce;
    }

    public String getEnGoodsName() {
        return enGoodsName;
    }

    public String getEnGoodsIntroduce() {
        return enGoodsIntroduce;
    }

    public long getDuration() {
        return duration;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public int getExchangeCoin() {
        return exchangeCoin;
    }

    public int getOriginalCoin() {
        return originalCoin;
    }

    public int getDiscount() {
        return discount;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
