/*
 * Connects Java to the native library "Shanbao". It declares native entry points for the surface,
 * drawing, touch, lifecycle and model calls, and gives native code a static asset loader and
 * activity hooks. LoadFile reads assets through the static context, so SetContext has to run
 * before any load. It also keeps one cache each for texture, model3, moc3, cdi3 and physics3
 * files, each tied to an exact path. ReleaseInstanceSuccess calls the callback stored by
 * setOnReleaseCallback, so that callback has to be set before it runs.
 */
package com.zaltatro.shanbao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class JniBridgeJava {
    public static Context context;
    public static Activity activity;

    public static native void nativeModelExpressionJson(String json);

    public static native void nativeModelExpressionJsonWithFadeTime(String json, float fadeTime);

    public static native void nativeOnSurfaceCreated();

    public static native void nativeOnSurfaceChanged(int width, int height, float density);

    public static native void nativeOnDrawFrame();

    public static native void nativeOnPause();

    public static native void nativeOnDestroy();

    public static native void nativeOnTouchesBegan(float x, float y);

    public static native void nativeOnTouchesMoved(float x, float y);

    public static native void nativeOnTouchesEnded(float x, float y);

    public static native void nativeOnTouchesMovedScale(float v, float v1, float v2, float v3);

    public static native void nativeSetModel(int i);

    public static native void nativeOnStart();

    public static native void nativeOnStop();



    static {
        // Runs once when the class is first initialized, so the library is loaded before any
        // native method here can be called.
        System.loadLibrary("Shanbao");
    }

    // CHECKSTYLE:OFF
    public static byte[] textureData;
    public static byte[] moc3Data;
    public static byte[] model3Data;
    public static byte[] physics3Data;
    public static byte[] cdi3Data;
    // the asset path each cache above was read from
    public static String texturePath, moc3Path, model3Path, physics3Path, cdi3Path;
    // CHECKSTYLE:ON

    public static byte[] LoadFile(String fpath) {
        // 模型资源的这几个文件做一次全局缓存
        if (fpath.contains("texture") && textureData != null && fpath.equals(texturePath)) {
            Log.e("get","texture");
            return textureData;
        }
        // Each cache keeps the last file read whose path contains its key, and answers only that
        // same path; another texture or another model's file is read again.
        if (fpath.contains("model3") && model3Data != null && fpath.equals(model3Path)) return model3Data;

        if (fpath.contains("moc3") && moc3Data != null && fpath.equals(moc3Path)) return moc3Data;

        if (fpath.contains("cdi3") && cdi3Data != null && fpath.equals(cdi3Path)) return cdi3Data;

        if (fpath.contains("physics3") && physics3Data != null && fpath.equals(physics3Path)) return physics3Data;

        // Cache miss: the whole file is read from the app's assets. For example, a second texture
        // path that contains "texture" but differs from texturePath is read here and replaces the
        // cached texture.
        InputStream assetStream = null;
        try {
            // Needs the context stored by SetContext. A missing asset raises IOException, which is
            // caught below.
            assetStream = context.getAssets().open(fpath);
            //获取文件的字节数
            int lenght = assetStream.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            //将文件中的数据读到byte数组中
            assetStream.read(buffer, 0, lenght);
            // These checks are independent, not else-if, so a path that contains two keys fills
            // both caches with the same buffer. The cached array is the same object returned to
            // the caller, so later cache hits share it.
            if (fpath.contains("texture")) {
                textureData = buffer;
                texturePath = fpath;
            }
            if (fpath.contains("model3")) {
                model3Data = buffer;
                model3Path = fpath;
            }
            if (fpath.contains("moc3")) {
                moc3Data = buffer;
                moc3Path = fpath;
            }
            if (fpath.contains("cdi3")) {
                cdi3Data = buffer;
                cdi3Path = fpath;
            }
            if (fpath.contains("physics3")) {
                physics3Data = buffer;
                physics3Path = fpath;
            }
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (assetStream != null) {
                try {
                    // The stream is closed on both the success path and the IOException path.
                    assetStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, so the caller gets null instead of bytes.
        return null;
    }

    /**
     * Stored statically for MoveTaskToBack.
     */
    public static void SetActivityInstance(Activity obj) {
        activity = obj;
    }

    /**
     * Stored statically for LoadFile's asset reads.
     */
    public static void SetContext(Context obj) {
        context = obj;
    }
    // Java调用这个方法保存onReleaseCallback
    public static void setOnReleaseCallback(ReleaseCallback callback) {
        onReleaseCallback = callback;
    }
    // 定义一个接口用于回调
    public interface ReleaseCallback {
        void onRelease();
    }
    public static ReleaseCallback onReleaseCallback;
    public static void ReleaseInstanceSuccess() {
        // setOnReleaseCallback must have been called first. The log line runs only after the
        // callback returns.
        onReleaseCallback.onRelease();
        Log.e("1111========","---ReleaseInstanceSuccess");
    }

    public static void MoveTaskToBack() {
        // true moves the whole task back even when the stored activity is not the root of its
        // task.
        activity.moveTaskToBack(true);
    }
}
