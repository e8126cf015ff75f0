// Stand-in for the lwkandroid ImagePicker library (not served): one picked image.
package com.lwkandroid.imagepicker.data;

import android.os.Parcel;
import android.os.Parcelable;

/** One image on the device; the picker returns a list of these under "ImageBeans". */
public class ImageBean implements Parcelable {
    public String imagePath;

    public ImageBean(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in.readString());
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
