/*
 * Carries a type code, a byte payload and a version number across process boundaries as a
 * Parcelable.
 */
package com.zaltatro.datacollect.bi.senter;

import android.os.Parcel;
import android.os.Parcelable;

public class CsccEntity implements Parcelable{

    public int type;
    public byte[] data;
    /**
     * Entities made with the no-argument constructor keep version 0.
     */
    public int version = 0;

    public CsccEntity() {

    }

    public CsccEntity(int type, byte[] data, int version) {
        this.type = type;
        this.data = data;
        this.version = version;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them, which is type, data,
     * version. Any change must be made on both sides.
     */
    private CsccEntity(Parcel in) {
        type = in.readInt();
        // createByteArray gives back null when a null array was written.
        data = in.createByteArray();
        version = in.readInt();
    }

    public static final Parcelable.Creator<CsccEntity> CREATOR = new Parcelable.Creator<CsccEntity>() {
        public CsccEntity createFromParcel(Parcel source) {
            return new CsccEntity(source);
        }

        public CsccEntity[] newArray(int size) {
            return new CsccEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeByteArray(data);
        dest.writeInt(version);
    }
}
