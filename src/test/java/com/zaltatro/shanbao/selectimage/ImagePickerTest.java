/*
 * Robolectric tests that drive the image picker activity through its grid against PNG files
 * written into external DCIM storage. Clicking an image finishes the activity with RESULT_OK and a
 * list of ImageBean under "ImageBeans". In crop mode the returned path is a scaled copy inside the
 * options' cache path. The camera cell first shows a CameraDialog, then requests the CAMERA
 * permission, then starts an image-capture intent. Every test starts the picker through
 * startPicker, which fills the shared displayer and the cache path before the activity is built.
 */
package com.zaltatro.shanbao.selectimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import app.ui.dialog.CameraDialog;

import com.lwkandroid.imagepicker.data.ImageBean;
import com.lwkandroid.imagepicker.data.ImageDataModel;
import com.lwkandroid.imagepicker.data.ImagePickerCropParams;
import com.lwkandroid.imagepicker.data.ImagePickerOptions;
import com.lwkandroid.imagepicker.utils.ImagePickerDisplayer;
import com.zaltatro.virtualsinger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** Writes a w x h PNG into the device's DCIM folder (or a sub-folder of it). */
    public static File putImage(String name, int w, int h) throws Exception {
        // The name may hold a sub-folder, as in "Camera/b.png"; mkdirs creates it, and its result
        // is ignored, so an existing folder does not fail the call.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so decoding the file gives back
            // exactly w by h pixels.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static MyImageDataActivity startPicker(ImagePickerOptions options) {
        // The displayer sits on the ImageDataModel singleton, so it is set again for each test
        // rather than once per activity.
        ImageDataModel.getInstance().displayer = new ImagePickerDisplayer();
        // The app's external files folder is used as the cache, and the crop and camera tests
        // check that result paths start with it.
        options.cachePath = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyImageDataActivity.class)
                .putExtra("options", options);
        // setup() runs create, start and resume, so the grid adapter is filled by the time the
        // test reads it.
        return Robolectric.buildActivity(MyImageDataActivity.class, intent).setup().get();
    }

    @Test
    public void pickerListsTheFolderImagesAndReturnsThePickedOneUnderImageBeans() throws Exception {
        putImage("a.png", 40, 30);
        // An image in a sub-folder of DCIM is expected to be listed too: the count below is 3, not
        // 2.
        File second = putImage("Camera/b.png", 40, 30);
        // Ten seconds in the future makes this the newest file, so it comes first among the
        // images, at position 1 right after the camera cell.
        second.setLastModified(System.currentTimeMillis() + 10_000);
        // A non-image file in the same folder must not add a cell to the count below.
        new File(second.getParentFile(), "notes.txt").createNewFile();

        ImagePickerOptions options = new ImagePickerOptions();
        options.needCamera = true;
        MyImageDataActivity picker = startPicker(options);
        GridView grid = picker.findViewById(R.id.gv_image_data);
        assertEquals(3, grid.getAdapter().getCount()); // the camera cell and two images

        // The click goes to the content view inside the cell; clicking the cell itself is what the
        // camera test does for position 0.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_imagepicker_grid_content).performClick(); // the newest image
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<ImageBean> beans = shadow.getResultIntent().getParcelableArrayListExtra("ImageBeans");
        assertEquals(second.getPath(), beans.get(0).imagePath);
    }

    @Test
    public void croppedPickIsScaledToTheOutputSizeInTheCacheFolder() throws Exception {
        File image = putImage("wide.png", 80, 40);
        ImagePickerOptions options = new ImagePickerOptions();
        options.needCrop = true;
        // The test expects the last two values to set the output size, since the decoded result
        // below is 30 by 30 from an 80 by 40 source.
        options.cropParams = new ImagePickerCropParams(1, 1, 30, 30);
        MyImageDataActivity picker = startPicker(options);
        GridView grid = picker.findViewById(R.id.gv_image_data);
        // With needCamera off there is no camera cell, so position 0 is the only image.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_imagepicker_grid_content).performClick();

        ArrayList<ImageBean> beans = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("ImageBeans");
        String path = beans.get(0).imagePath;
        // The crop writes a new file, so the result must differ from the source path.
        assertNotEquals(image.getPath(), path);
        assertTrue(path.startsWith(options.cachePath));
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(30, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
    }

    @Test
    public void withoutCameraPermissionTheCameraDialogAsksFirst() {
        ImagePickerOptions options = new ImagePickerOptions();
        options.needCamera = true;
        MyImageDataActivity picker = startPicker(options);
        GridView grid = picker.findViewById(R.id.gv_image_data);
        ShadowActivity shadow = shadowOf(picker);

        // cancel only dismisses
        grid.getAdapter().getView(0, null, grid).performClick();
        // The dialog is fetched from the shadow because the picker keeps no reference the test can
        // reach.
        CameraDialog dialog = (CameraDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancelText.performClick();
        assertFalse(dialog.isShowing());
        // Null means cancelling neither requested the permission nor started the camera.
        assertNull(shadow.getLastRequestedPermission());
        assertNull(shadow.getNextStartedActivity());

        // confirm dismisses and goes on to take the photo: the permission, then the camera app
        grid.getAdapter().getView(0, null, grid).performClick();
        dialog = (CameraDialog) ShadowDialog.getLatestDialog();
        dialog.confirmText.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded before the callback, so any permission check the activity makes
        // after the callback sees CAMERA as granted.
        shadowOf(picker.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        picker.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertSame(dialog, ShadowDialog.getLatestDialog()); // granted now: no second prompt
        // Null data is fed back with RESULT_OK, so the result path must come from a file the
        // picker chose itself inside the cache folder.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        ArrayList<ImageBean> beans = shadow.getResultIntent().getParcelableArrayListExtra("ImageBeans");
        assertTrue(beans.get(0).imagePath.startsWith(options.cachePath));
    }
}
