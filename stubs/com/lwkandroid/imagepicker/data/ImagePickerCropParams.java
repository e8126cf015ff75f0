// Stand-in for the lwkandroid ImagePicker library (not served): the crop of a picked image.
package com.lwkandroid.imagepicker.data;

import android.os.Parcel;
import android.os.Parcelable;

/** Crop to aspectX:aspectY around the centre, then scale to outputX x outputY pixels. */
public class ImagePickerCropParams implements Parcelable {
    public final int aspectX;
    public final int aspectY;
    public final int outputX;
    public final int outputY;

    public ImagePickerCropParams(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeInt(outputX);
        dest.writeInt(outputY);
    }

    public static final Creator<ImagePickerCropParams> CREATOR = new Creator<ImagePickerCropParams>() {
        @Override
        public ImagePickerCropParams createFromParcel(Parcel in) {
            return new ImagePickerCropParams(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public ImagePickerCropParams[] newArray(int size) {
            return new ImagePickerCropParams[size];
        }
    };
}
