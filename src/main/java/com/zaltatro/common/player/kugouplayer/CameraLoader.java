/*
 * Owns one android.hardware.Camera at a time. setUpCamera opens camera mCameraId with the size
 * given earlier to setPreviewSize, points its preview at an unseen texture, and forwards every
 * frame to CameraView.onPreviewFrame. startPreview must follow setUpCamera, and switchCamera moves
 * to the next id and does both. releaseCamera stops and frees the camera, and does nothing when
 * none is open.
 */
package com.zaltatro.common.player.kugouplayer;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

/**
 * Opens a camera and sends its preview frames (NV21) to the CameraView.
 */
public class CameraLoader {
    public static final String TAG = "CameraLoader";
    public int mCameraId;
    public Activity mActivity;
    public CameraHelper mCameraHelper;
    public CameraView mCameraView;
    public Camera mCamera;
    public int mPreviewWidth;
    public int mPreviewHeight;

    public CameraLoader(int cameraId, Activity activity, CameraHelper cameraHelper, CameraView cameraView) {
        this.mCameraId = cameraId;
        this.mActivity = activity;
        this.mCameraHelper = cameraHelper;
        this.mCameraView = cameraView;
    }

    public void setPreviewSize(int width, int height) {
        this.mPreviewWidth = width;
        this.mPreviewHeight = height;
    }

    public void setUpCamera() {
        // Releasing first means a repeated setUpCamera, as switchCamera does, never holds two
        // cameras open.
        releaseCamera();
        try {
            mCamera = Camera.open(mCameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            // The size must be one the camera supports (it is 0x0 if setPreviewSize was never
            // called); otherwise setParameters throws and the catch releases the camera.
            parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
            mCamera.setParameters(parameters);
            // Frames are drawn by the renderer, so the preview itself goes to an unseen texture.
            mCamera.setPreviewTexture(new SurfaceTexture(0));
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The size passed on is the requested one, not read back from the camera.
                    mCameraView.onPreviewFrame(data, mPreviewWidth, mPreviewHeight);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setUpCamera " + mCameraId + " failed: " + e);
            // After any failure mCamera is null, so startPreview then does nothing.
            releaseCamera();
        }
    }

    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping so no further frame reaches the view while
            // the camera is being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Moves to the next camera and starts its preview.
     */
    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count > 1) {
            // Example: with 2 cameras, id 1 becomes (1 + 1) % 2 = 0; with a single camera nothing
            // changes.
            mCameraId = (mCameraId + 1) % count;
            setUpCamera();
            startPreview();
        }
    }
}
