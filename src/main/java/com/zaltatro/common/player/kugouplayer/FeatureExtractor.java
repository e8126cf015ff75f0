/*
 * Wraps a native extractor that works from an input file path to an output file path. create
 * returns null if the native library fails to load, and the constructor registers a weak reference
 * with native code. startExtract and stopExtract forward to native methods and return their status
 * codes, while release frees the native side.
 */
package com.zaltatro.common.player.kugouplayer;

import java.lang.ref.WeakReference;

public class FeatureExtractor {
    public long mNativeContext;

    public static FeatureExtractor create(){
        if(LibraryManager.loadLibrary()){
            return new FeatureExtractor();
        }else{
            return null;
        }
    }

    public FeatureExtractor(){
        mNativeContext = 0;
        native_setup(new WeakReference<FeatureExtractor>(this));
    }

    public int startExtract(String szInFileName, String szOutFileName){
        return native_start_extract(szInFileName, szOutFileName);
    }

    public void release() {
        native_release();
    }

    public int stopExtract(){
        return native_stop_extract();
    }

    public final native void native_setup(Object obj);
    public final native void native_release();
    public final native int native_start_extract(String szInFileName, String szOutFileName);
    public final native int native_stop_extract();
}
