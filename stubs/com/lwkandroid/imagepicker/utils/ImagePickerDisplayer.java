// Stand-in for the lwkandroid ImagePicker library (not served): draws a thumbnail.
package com.lwkandroid.imagepicker.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Decodes an image file down-sampled to about the given size and shows it in the view. */
public class ImagePickerDisplayer {

    public void display(Context context, String path, ImageView imageView, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
