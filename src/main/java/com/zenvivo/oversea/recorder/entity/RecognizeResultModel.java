/*
 * Parcelable carrier for a list of HighLightTextBean entries plus a long tl and an int type.
 * CREATOR rebuilds an instance through the Parcel constructor, which must read the fields in the
 * same order writeToParcel writes them.
 */
package com.zenvivo.oversea.recorder.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecognizeResultModel implements Parcelable {

    public List<HighLightTextBean> data;
    public long tl;
    public int type;

    public RecognizeResultModel() {
    }

    /**
     * Reads the list, then the long, then the int, matching writeToParcel. A list written as null
     * comes back as null data rather than an empty list.
     */
    public RecognizeResultModel(Parcel in) {
        data = in.createTypedArrayList(HighLightTextBean.CREATOR);
        tl = in.readLong();
        type = in.readInt();
    }

    public static final Creator<RecognizeResultModel> CREATOR = new Creator<RecognizeResultModel>() {
        @Override
        public RecognizeResultModel createFromParcel(Parcel in) {
            return new RecognizeResultModel(in);
        }

        @Override
        public RecognizeResultModel[] newArray(int size) {
            return new RecognizeResultModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each HighLightTextBean is flattened by its own writeToParcel; changing this order
        // without changing the constructor would shift every later read.
        dest.writeTypedList(data);
        dest.writeLong(tl);
        dest.writeInt(type);
    }
}
