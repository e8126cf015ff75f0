// Stand-in for the lwkandroid ImagePicker library (not served): the picker's shared settings.
package com.lwkandroid.imagepicker.data;

import com.lwkandroid.imagepicker.utils.ImagePickerDisplayer;

/** Holds the displayer that the picker's grid draws its thumbnails with; callers set it. */
public class ImageDataModel {
    private static final ImageDataModel instance = new ImageDataModel();

    public ImagePickerDisplayer displayer;

    public static ImageDataModel getInstance() {
        return instance;
    }
}
