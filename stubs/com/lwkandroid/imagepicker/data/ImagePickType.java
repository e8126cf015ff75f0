// Stand-in for the lwkandroid ImagePicker library (not served): how images are picked.
package com.lwkandroid.imagepicker.data;

/** SINGLE: a tap on an image (or a taken photo) ends the pick with that one image. */
public enum ImagePickType {
    SINGLE
}
