/*
 * Moves one resolved audio item between components as a Parcelable, writing five fields and
 * reading them back in the same order through the protected constructor that CREATOR calls.
 */
package com.zenvivo.oversea.recorder.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio item resolved from an RSS / podcast link: name, format, audio url, duration in seconds
 * and cover image.
 */
public class RssResultData implements Parcelable {
    private String name;
    private String format;
    private String url;
    private long duration;
    private String imagePath;

    public RssResultData() {
    }

    /**
     * The reads must mirror writeToParcel: the three leading strings, then the long duration, then
     * the image path; any reordering shifts every later value.
     */
    protected RssResultData(Parcel in) {
        name = in.readString();
        format = in.readString();
        url = in.readString();
        duration = in.readLong();
        imagePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(format);
        dest.writeString(url);
        // duration goes in as a long, so the reader must call readLong at this same position.
        dest.writeLong(duration);
        dest.writeString(imagePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RssResultData> CREATOR = new Creator<RssResultData>() {
        @Override
        public RssResultData createFromParcel(Parcel in) {
            return new RssResultData(in);
        }

        @Override
        public RssResultData[] newArray(int size) {
            return new RssResultData[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public String getImagePath() {
        return imagePath;
    }
}
