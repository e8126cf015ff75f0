/*
 * Image picker grid screen that checks the camera permission before taking a photo. When it is
 * missing on runtime-permission devices, it first shows a camera dialog and starts the picker's
 * own capture flow once the user confirms.
 */
package com.zaltatro.shanbao.selectimage;

import android.os.Build;

import app.ui.dialog.CameraDialog;

import com.zaltatro.shanbao.uitls.PermissionsUtils;
import com.lwkandroid.imagepicker.ui.grid.view.ImageDataActivity;

/**
 * <p>Description:自定义相机相册选择器</p>
 */
public class MyImageDataActivity extends ImageDataActivity {

    @Override
    public void startTakePhoto() {
        // 6.0 才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionsUtils.checkCameraPermission(this)) {
            CameraDialog dialog = new CameraDialog(this);
            dialog.show();
            dialog.listener = new CameraDialog.PermissionDialogCallback() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    MyImageDataActivity.super.startTakePhoto();
                }
            };

            // Returning here keeps the capture from starting before the user confirms the dialog.
            return;
        }
        super.startTakePhoto();
    }
}
