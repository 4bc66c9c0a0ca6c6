/*
 * Gson maps the short JSON keys bg, ed and text onto bgTime, edTime and textContent. Parcelable
 * lets instances travel through a Bundle or Intent. writeToParcel writes the two longs and then
 * the string, and the Parcel constructor reads them back in that same order. That order must stay
 * matched, or the values shift. clone makes a shallow copy that shares the text string.
 */
package com.zenvivo.oversea.recorder.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 高亮对应的数据
 */
public class HighLightTextBean implements Parcelable, Cloneable {
    @SerializedName(value = "bg")
    public long bgTime;
    @SerializedName(value = "ed")
    public long edTime;
    @SerializedName(value = "text")
    public String textContent;

    public HighLightTextBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bgTime);
        dest.writeLong(this.edTime);
        dest.writeString(this.textContent);
    }

    public HighLightTextBean(Parcel in) {
        this.bgTime = in.readLong();
        this.edTime = in.readLong();
        this.textContent = in.readString();
    }

    /**
     * Android finds CREATOR by name to rebuild instances from a Parcel; newArray only allocates.
     */
    public static final Parcelable.Creator<HighLightTextBean> CREATOR = new Parcelable.Creator<HighLightTextBean>() {
        @Override
        public HighLightTextBean createFromParcel(Parcel source) {
            return new HighLightTextBean(source);
        }

        @Override
        public HighLightTextBean[] newArray(int size) {
            return new HighLightTextBean[size];
        }
    };

    @Override
    public HighLightTextBean clone() throws CloneNotSupportedException {
        return (HighLightTextBean) super.clone();
    }
}
