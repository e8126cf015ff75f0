package com.zaltatro.common.player.kugouplayer;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

/**
 * The view a video recording is shown in, and the gate between camera frames and the renderer:
 * frames pass on only while rendering is requested.
 */
public class CameraView {
    public Activity mActivity;
    public CameraRender.RenderInterface mRender;
    public boolean mUseGL;
    public GLSurfaceView mGLSurfaceView;
    public SurfaceView mSurfaceView;
    public volatile boolean mRendering = false;

    public CameraView(Activity activity, CameraRender.RenderInterface render, boolean useGL) {
        this.mActivity = activity;
        this.mRender = render;
        this.mUseGL = useGL;
    }

    public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
        this.mGLSurfaceView = glSurfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.mSurfaceView = surfaceView;
    }

    public void requestRender() {
        this.mRendering = true;
    }

    public void pauseRender() {
        this.mRendering = false;
    }

    /**
     * Called by CameraLoader with each preview frame.
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (this.mRendering && this.mRender != null) {
            this.mRender.render(data, width, height);
        }
    }
}
