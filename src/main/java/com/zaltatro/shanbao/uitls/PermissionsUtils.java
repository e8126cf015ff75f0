/*
 * Checks runtime permissions without requesting them.
 */
package com.zaltatro.shanbao.uitls;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public final class PermissionsUtils {

    private PermissionsUtils() {
    }

    public static boolean checkCameraPermission(Activity activity) {
        // True only if camera access is already granted; denied and never-asked both give false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
}
