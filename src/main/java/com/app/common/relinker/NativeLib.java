package com.app.common.relinker;

/**
 * The native libraries that audio effects live in, by the name System.loadLibrary takes.
 */
public enum NativeLib {
    LIB_EFFECT0("audioeffect"),
    LIB_VIPER4ANDROID("viper4android");

    public final String libName;

    NativeLib(String libName) {
        this.libName = libName;
    }
}
