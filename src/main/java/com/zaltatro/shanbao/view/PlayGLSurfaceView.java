/*
 * Configures an OpenGL ES 2.0 surface with RGBA8888 colour, a 16-bit depth buffer and a
 * translucent format, stacked on top of the window. The surface is rendered continuously by a
 * GLRenderer, which callers can reach through the public field.
 */
package com.zaltatro.shanbao.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import app.bridge.GLRenderer;

public final class PlayGLSurfaceView extends GLSurfaceView {

    public final GLRenderer renderer ;

    public PlayGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        renderer =  new GLRenderer();
        // setRenderer must come after the EGL settings, because GLSurfaceView rejects those calls
        // once a renderer is set.
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
