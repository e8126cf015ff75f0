/*
 * Maps effect type ids to the native library that implements them and loads that library on
 * demand. It then creates native effect instances through the create entry point of the matching
 * library. Load outcomes are kept per library in a shared static map, and code synchronizes on the
 * map itself around each read and write. instance calls loadLibrary before the native create call,
 * so a type with no library, or a failed load, yields id 0.
 */
package com.zaltatro.common.player.kugouplayer.effect;

import com.app.common.log.Logger;
import com.app.common.relinker.NativeLib;

import java.util.HashMap;
import java.util.Map;

public class EffectInstanceCreator {
    /**
     * Gains one entry per library after the first load attempt, whether that attempt succeeded or
     * failed.
     */
    public static final Map<NativeLib, LoadLibResult> mMapLibLoadSuccess = new HashMap<NativeLib, LoadLibResult>();

    public static class LoadLibResult {
        public boolean loadSuccess;
        /**
         * The first failed load of a library sets this to true, and later failures find it already
         * set.
         */
        public boolean haveSendFailToSrv;

        public LoadLibResult() {
            loadSuccess = false;
            haveSendFailToSrv = false;
        }
    }

    /**
     * Loads the native library backing the effect type, caching the outcome per library.
     */
    public static boolean loadLibrary(int nEffectType) {
        // Types not listed in querySOByEffectType give null here, so false is returned without any
        // load attempt.
        NativeLib lib = querySOByEffectType(nEffectType);
        boolean success = false;

        if (lib != null){
            LoadLibResult _result;
            synchronized (mMapLibLoadSuccess) {
                _result = mMapLibLoadSuccess.get(lib);
                success = (_result != null) && _result.loadSuccess;
            }

            // A library already marked as loaded is not loaded again. After a failure, loadSuccess
            // stays false, so the load is retried on every call.
            if (!success) {
                LoadLibResult result = _result;

                try {
                    // When the library can't be found or linked, System.loadLibrary throws
                    // UnsatisfiedLinkError. It is caught below and surfaces to the caller only as
                    // a false return.
                    System.loadLibrary(lib.libName);
                    Logger.log("EffectInstanceCreator", lib.libName + " loaded!");

                    synchronized (mMapLibLoadSuccess) {
                        result = new LoadLibResult();
                        result.loadSuccess = true;
                        mMapLibLoadSuccess.put(lib, result);
                    }
                    success = true;
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                    // A failure reuses the existing entry when there is one, which keeps the
                    // haveSendFailToSrv flag from an earlier failure.
                    if (null == result) {
                        synchronized (mMapLibLoadSuccess) {
                            result = new LoadLibResult();
                            result.loadSuccess = false;
                            result.haveSendFailToSrv = false;
                            mMapLibLoadSuccess.put(lib, result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null == result) {
                        synchronized (mMapLibLoadSuccess) {
                            result = new LoadLibResult();
                            result.loadSuccess = false;
                            result.haveSendFailToSrv = false;
                            mMapLibLoadSuccess.put(lib, result);
                        }
                    }
                }

                // On success, loadSuccess is true, so this block is skipped. On failure, result is
                // non-null here: it is either the earlier entry or the one just stored.
                if (!result.loadSuccess && !result.haveSendFailToSrv) {
                    synchronized (mMapLibLoadSuccess) {
                        result.haveSendFailToSrv = true;
                        mMapLibLoadSuccess.put(lib, result);
                    }
                }
            }
        }

        return success;
    }

    public static NativeLib querySOByEffectType(int nEffectType) {
        // Fourteen types share LIB_EFFECT0, and EFFECT_VIPER4ANDROID has its own library. Every
        // other type, including EFFECT_TRANSPOSER and EFFECT_AUTO_REMIX, gives null.
        switch (nEffectType) {
            case AudioEffect.EFFECT_BASSBOOSTEFFECT:
            case AudioEffect.EFFECT_VOLUMEBOOSTEFFECT:
            case AudioEffect.EFFECT_BASSEFFECT:
            case AudioEffect.EFFECT_IIREQUALIZER:
            case AudioEffect.EFFECT_SURROUNDANDVOLUME:
            case AudioEffect.EFFECT_VIRTUALIZER:
            case AudioEffect.EFFECT_VIPERATOMSSURROUND:
            case AudioEffect.EFFECT_HEARINGCALIB:
            case AudioEffect.EFFECT_HEARINGCALIBSTAGE:
            case AudioEffect.EFFECT_VINYLENGINE:
            case AudioEffect.EFFECT_RTREMIXER:
            case AudioEffect.EFFECT_ISOLATE:
            case AudioEffect.EFFECT_VIPERAR:
            case AudioEffect.EFFECT_SRT:
                return NativeLib.LIB_EFFECT0;
            case AudioEffect.EFFECT_VIPER4ANDROID:
                return NativeLib.LIB_VIPER4ANDROID;
            default:
                return null;
        }
    }

    public static long instance(int nEffectType, byte[] config) {
        long nId = 0;
        // For example, EFFECT_VIPER4ANDROID loads LIB_VIPER4ANDROID and calls
        // createEffectInstance_viper4android. EFFECT_TRANSPOSER has no library, so 0 is returned
        // with no native call. config is handed to the create call as given.
        if (loadLibrary(nEffectType)) {
            NativeLib lib = querySOByEffectType(nEffectType);
            if (lib != null) {
                switch (lib) {
                    case LIB_EFFECT0:
                        nId = createEffectInstance0(nEffectType, config);
                        break;
                    case LIB_VIPER4ANDROID:
                        nId = createEffectInstance_viper4android(nEffectType, config);
                        break;
                    default:
                        break;
                }
            }
        }
        return nId;
    }

    public static native long createEffectInstance0(int nEffectType, byte[] config);

    public static native long createEffectInstance_viper4android(int nEffectType, byte[] config);
}
