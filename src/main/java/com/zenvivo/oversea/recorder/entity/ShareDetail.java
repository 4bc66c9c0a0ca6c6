/*
 * Parcelable model of a share: an id, the sharing user's id and name, a ListenRecords menu and a
 * list of TbRecordInfo audios. ListenRecords is itself a Parcelable menu record carrying its own
 * audio list. Each type writes its fields in one fixed order, and its Parcel constructor reads
 * them back in that same order, so a field added on one side must go at the same position on the
 * other. The static CREATOR objects rebuild instances through those constructors. Setters for
 * object fields reject null, and both constructors seed non-null defaults.
 */
package com.zenvivo.oversea.recorder.entity;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ShareDetail implements Parcelable {
    /**
     * Starts as an empty list in both constructors, and setAudios rejects null. writeToParcel
     * still swaps a null for an empty list.
     */
    private List<TbRecordInfo> audios;

    private ListenRecords menuDTO;

    private int shareId;

    private int userId;

    private String userName;

    /**
     * Parcel looks up this static field by the name CREATOR when a ShareDetail is read back.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    @Override
    public int describeContents() {
        return 0;
    }

    public final List<TbRecordInfo> getAudios() {
        return this.audios;
    }

    public final ListenRecords getMenuDTO() {
        return this.menuDTO;
    }

    public final int getShareId() {
        return this.shareId;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setAudios(List<TbRecordInfo> audios) {
        Intrinsics.checkNotNullParameter(audios, "<set-?>");
        this.audios = audios;
    }

    public final void setMenuDTO(ListenRecords menuDTO) {
        Intrinsics.checkNotNullParameter(menuDTO, "<set-?>");
        this.menuDTO = menuDTO;
    }

    public final void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setUserName(String userName) {
        Intrinsics.checkNotNullParameter(userName, "<set-?>");
        this.userName = userName;
    }

    public ShareDetail(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.audios = new ArrayList();
        this.menuDTO = new ListenRecords();
        this.userName = "";
        // These reads overwrite the defaults above and must follow the write order: shareId,
        // userName, userId, menuDTO, then audios.
        this.shareId = parcel.readInt();
        String readString = parcel.readString();
        // A null string in the Parcel makes checkNotNull throw, so a ShareDetail written with a
        // null userName cannot be read back.
        Intrinsics.checkNotNull(readString);
        this.userName = readString;
        this.userId = parcel.readInt();
        // The ListenRecords class loader lets readParcelable resolve the class name that
        // writeParcelable stored ahead of the object.
        Parcelable readParcelable = parcel.readParcelable(ListenRecords.class.getClassLoader());
        Intrinsics.checkNotNull(readParcelable);
        this.menuDTO = (ListenRecords) readParcelable;
        // TbRecordInfo.CREATOR rebuilds each element. A list written as null comes back null, and
        // checkNotNull then throws.
        ArrayList<TbRecordInfo> createTypedArrayList = parcel.createTypedArrayList(TbRecordInfo.CREATOR);
        Intrinsics.checkNotNull(createTypedArrayList);
        this.audios = createTypedArrayList;
    }

    /**
     * Empty defaults keep audios, menuDTO and userName non-null for an instance built in code.
     */
    public ShareDetail() {
        this.audios = new ArrayList();
        this.menuDTO = new ListenRecords();
        this.userName = "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.shareId);
        parcel.writeString(this.userName);
        parcel.writeInt(this.userId);
        // A null menuDTO or audios is replaced with a fresh empty value and stored back on this
        // object. The reading side's checkNotNull calls therefore never see null for these two
        // fields.
        ListenRecords listenRecords = this.menuDTO;
        if (listenRecords == null) {
            listenRecords = new ListenRecords();
            this.menuDTO = listenRecords;
        }
        parcel.writeParcelable(listenRecords, 0);
        List<TbRecordInfo> list = this.audios;
        if (list == null) {
            list = new ArrayList<>();
            this.audios = list;
        }
        parcel.writeTypedList(list);
    }

    /**
     * Parcelable menu record nested in ShareDetail. It holds ids, a name, a type, default and
     * delete markers as ints, create and update times as longs, and its own TbRecordInfo list.
     */
    public static final class ListenRecords implements Parcelable {
        private List<TbRecordInfo> audioList;

        private long createTime;

        private int delFlag;

        private int isDefault;

        private int menuId;

        private String menuName;

        private int menuType;

        private int parentMenuId;

        private int sortLevel;

        private long updateTime;

        private int userId;

        public static final CREATOR CREATOR = new CREATOR(null);

        @Override
        public int describeContents() {
            return 0;
        }

        public final List<TbRecordInfo> getAudioList() {
            return this.audioList;
        }

        public final long getCreateTime() {
            return this.createTime;
        }

        public final int getDelFlag() {
            return this.delFlag;
        }

        public final int getMenuId() {
            return this.menuId;
        }

        public final String getMenuName() {
            return this.menuName;
        }

        public final int getMenuType() {
            return this.menuType;
        }

        public final int getParentMenuId() {
            return this.parentMenuId;
        }

        public final int getSortLevel() {
            return this.sortLevel;
        }

        public final long getUpdateTime() {
            return this.updateTime;
        }

        public final int getUserId() {
            return this.userId;
        }

        /**
         * Returns the raw int, not a boolean; nothing here limits which values it holds.
         */
        public final int isDefault() {
            return this.isDefault;
        }

        public final void setAudioList(List<TbRecordInfo> audioList) {
            Intrinsics.checkNotNullParameter(audioList, "<set-?>");
            this.audioList = audioList;
        }

        public final void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public final void setDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public final void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public final void setMenuId(int menuId) {
            this.menuId = menuId;
        }

        public final void setMenuName(String menuName) {
            Intrinsics.checkNotNullParameter(menuName, "<set-?>");
            this.menuName = menuName;
        }

        public final void setMenuType(int menuType) {
            this.menuType = menuType;
        }

        public final void setParentMenuId(int parentMenuId) {
            this.parentMenuId = parentMenuId;
        }

        public final void setSortLevel(int sortLevel) {
            this.sortLevel = sortLevel;
        }

        public final void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public final void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Reads eleven values in the order writeToParcel writes them: menuId, parentMenuId,
         * sortLevel, menuName, menuType, isDefault, userId, delFlag, createTime, updateTime, then
         * the audio list.
         */
        public ListenRecords(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            this.audioList = new ArrayList();
            this.menuName = "";
            this.menuId = parcel.readInt();
            this.parentMenuId = parcel.readInt();
            this.sortLevel = parcel.readInt();
            String readString = parcel.readString();
            // A null menuName in the Parcel makes this throw, as does a null audio list below.
            Intrinsics.checkNotNull(readString);
            this.menuName = readString;
            this.menuType = parcel.readInt();
            this.isDefault = parcel.readInt();
            this.userId = parcel.readInt();
            this.delFlag = parcel.readInt();
            this.createTime = parcel.readLong();
            this.updateTime = parcel.readLong();
            ArrayList<TbRecordInfo> createTypedArrayList = parcel.createTypedArrayList(TbRecordInfo.CREATOR);
            Intrinsics.checkNotNull(createTypedArrayList);
            this.audioList = createTypedArrayList;
        }

        /**
         * Seeds an empty audio list and an empty name; the numeric fields stay 0.
         */
        public ListenRecords() {
            this.audioList = new ArrayList();
            this.menuName = "";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeInt(this.menuId);
            parcel.writeInt(this.parentMenuId);
            parcel.writeInt(this.sortLevel);
            parcel.writeString(this.menuName);
            parcel.writeInt(this.menuType);
            parcel.writeInt(this.isDefault);
            parcel.writeInt(this.userId);
            parcel.writeInt(this.delFlag);
            parcel.writeLong(this.createTime);
            parcel.writeLong(this.updateTime);
            // audioList is written without a null check, since the constructors and setAudioList
            // only ever store a non-null list.
            parcel.writeTypedList(this.audioList);
        }

        public static final class CREATOR implements Parcelable.Creator<ListenRecords> {
            /**
             * Kept private. The DefaultConstructorMarker overload below is the one the static CREATOR field calls, with
             * null.
             */
            private CREATOR() {
            }

            @Override
            public ListenRecords createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                return new ListenRecords(parcel);
            }

            @Override
            public ListenRecords[] newArray(int size) {
                return new ListenRecords[size];
            }

            /**
             * Takes a DefaultConstructorMarker only to reach the private constructor. The argument is ignored.
             */
            public CREATOR(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class CREATOR implements Parcelable.Creator<ShareDetail> {
        /**
         * Kept private. The DefaultConstructorMarker overload below is the one the static CREATOR field calls, with
         * null.
         */
        private CREATOR() {
        }

        @Override
        public ShareDetail createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new ShareDetail(parcel);
        }

        @Override
        public ShareDetail[] newArray(int size) {
            return new ShareDetail[size];
        }

        /**
         * Takes a DefaultConstructorMarker only to reach the private constructor. The argument is ignored.
         */
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }
}
