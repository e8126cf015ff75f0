// Stand-in for the lwkandroid ImagePicker library (not served): what a pick asks for.
package com.lwkandroid.imagepicker.data;

import android.os.Parcel;
import android.os.Parcelable;

/** Sent to ImageDataActivity under "options". */
public class ImagePickerOptions implements Parcelable {
    /**
     * Only SINGLE exists in this stub's ImagePickType, so every pick here is a single one; the
     * library also has a MULTI type that lets several images be chosen.
     */
    public ImagePickType type = ImagePickType.SINGLE;
    public int limitNum = 1;
    public boolean needCamera;
    public boolean needCrop;
    public ImagePickerCropParams cropParams;
    /** Folder for taken photos and crops. */
    public String cachePath;

    public ImagePickerOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeInt(limitNum);
        dest.writeInt(needCamera ? 1 : 0);
        dest.writeInt(needCrop ? 1 : 0);
        dest.writeParcelable(cropParams, flags);
        dest.writeString(cachePath);
    }

    public static final Creator<ImagePickerOptions> CREATOR = new Creator<ImagePickerOptions>() {
        @Override
        public ImagePickerOptions createFromParcel(Parcel in) {
            ImagePickerOptions options = new ImagePickerOptions();
            options.type = ImagePickType.valueOf(in.readString());
            options.limitNum = in.readInt();
            options.needCamera = in.readInt() == 1;
            options.needCrop = in.readInt() == 1;
            options.cropParams = in.readParcelable(ImagePickerCropParams.class.getClassLoader());
            options.cachePath = in.readString();
            return options;
        }

        @Override
        public ImagePickerOptions[] newArray(int size) {
            return new ImagePickerOptions[size];
        }
    };
}
