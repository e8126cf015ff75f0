package app.bridge;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.zaltatro.shanbao.JniBridgeJava;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {

    /**
     * Read only in onSurfaceChanged, so a change takes effect at the next surface resize.
     */
    public float clearAlpha = 0f;

    /**
     * GLSurfaceView calls this on its render thread, so native drawing runs there, not on the UI
     * thread.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        JniBridgeJava.nativeOnDrawFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        JniBridgeJava.nativeOnSurfaceChanged(width, height, clearAlpha);
        Log.e("GLRenderer", "onSurfaceChanged: " + width);
        Log.e("GLRenderer", "onSurfaceChanged: " + height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        JniBridgeJava.nativeOnSurfaceCreated();
        Log.e("nativeOnSurfaceCreated", "nativeOnSurfaceCreated: ");
    }
}
