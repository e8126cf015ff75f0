// Stand-in for the lwkandroid ImagePicker library (not served): the picker screen.
package com.lwkandroid.imagepicker.ui.grid.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lwkandroid.imagepicker.data.ImageBean;
import com.lwkandroid.imagepicker.data.ImageDataModel;
import com.lwkandroid.imagepicker.data.ImagePickerCropParams;
import com.lwkandroid.imagepicker.data.ImagePickerOptions;
import com.zaltatro.virtualsinger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the images of the device's DCIM folder (newest first), with a camera cell first when the
 * options ask for it. Picking an image (cropped when asked) or taking a photo ends the screen with
 * RESULT_OK and the chosen images under "ImageBeans"; back ends it with RESULT_CANCELED.
 */
public class ImageDataActivity extends Activity {
    private static final int REQUEST_TAKE_PHOTO = 0x61;
    private static final int REQUEST_CAMERA_PERMISSION = 0x62;

    protected ImagePickerOptions options;
    private final List<File> images = new ArrayList<>();
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getIntent().getParcelableExtra("options");
        if (options == null) {
            options = new ImagePickerOptions();
        }
        setContentView(R.layout.activity_image_data);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ((TextView) findViewById(R.id.tv_imagepicker_actionbar_title)).setText(folder.getName());
        findViewById(R.id.tv_imagepicker_actionbar_back).setOnClickListener(v -> finish());
        addImages(folder);
        Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ((GridView) findViewById(R.id.gv_image_data)).setAdapter(new GridAdapter());
    }

    private void addImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                addImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif")) {
                images.add(file);
            }
        }
    }

    /** Takes a photo with the camera app into the options' cache folder, asking for the permission first. */
    public void startTakePhoto() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        File folder = new File(options.cachePath);
        folder.mkdirs();
        photoFile = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getPackageName() + ".imagepicker.provider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startTakePhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            pick(photoFile.getPath());
        }
    }

    /**
     * Ends the screen with this one image whatever type and limitNum say, unlike the library,
     * where the MULTI type lets the user select up to limitNum images before confirming.
     */
    private void pick(String path) {
        if (options.needCrop && options.cropParams != null) {
            path = crop(path, options.cropParams);
        }
        ArrayList<ImageBean> beans = new ArrayList<>();
        beans.add(new ImageBean(path));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", beans));
        finish();
    }

    /**
     * Crops with no crop screen: the largest aspectX:aspectY area around the centre is cut and
     * then scaled. For example, a 4000x3000 photo at 1:1 gives width min(4000, 3000*1/1) = 3000,
     * height 3000 and origin (500, 0). The library instead opens a crop screen where the user
     * places the frame.
     */
    private String crop(String path, ImagePickerCropParams params) {
        Bitmap source = BitmapFactory.decodeFile(path);
        int width = Math.min(source.getWidth(), source.getHeight() * params.aspectX / params.aspectY);
        int height = width * params.aspectY / params.aspectX;
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        Bitmap output = Bitmap.createScaledBitmap(cropped, params.outputX, params.outputY, true);
        File folder = new File(options.cachePath);
        folder.mkdirs();
        File file = new File(folder, "CROP_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            output.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }

    private class GridAdapter extends BaseAdapter {
        private final int cameraCells = options.needCamera ? 1 : 0;

        @Override
        public int getCount() {
            return images.size() + cameraCells;
        }

        @Override
        public Object getItem(int position) {
            return position < cameraCells ? null : images.get(position - cameraCells);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < cameraCells) {
                View view = getLayoutInflater().inflate(R.layout.layout_image_data_camera_listitem, parent, false);
                view.setOnClickListener(v -> startTakePhoto());
                return view;
            }
            File image = images.get(position - cameraCells);
            View view = getLayoutInflater().inflate(R.layout.layout_image_data_content_listitem, parent, false);
            ImageView imageView = view.findViewById(R.id.img_imagepicker_grid_content);
            ImageDataModel.getInstance().displayer.display(ImageDataActivity.this, image.getPath(), imageView, 200, 200);
            imageView.setOnClickListener(v -> pick(image.getPath()));
            return view;
        }
    }
}
