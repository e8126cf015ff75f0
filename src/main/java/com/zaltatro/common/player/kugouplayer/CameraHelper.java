package com.zaltatro.common.player.kugouplayer;

import android.app.Activity;
import android.hardware.Camera;

public class CameraHelper {
    public Activity mActivity;

    public CameraHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Returns the id of the first front-facing camera, or -1 when there is none.
     */
    public int hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }
}
