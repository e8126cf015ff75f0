/*
 * Reads video metadata through native methods and maps the reported H.264 profile number onto
 * Android's MediaCodecInfo.CodecProfileLevel constants. Each static query builds a fresh
 * MediaInfo, whose constructor loads the native library through LibraryManager and records whether
 * that worked. A native call is made only when the load succeeded; otherwise the query returns 0
 * or null. getMvMediaInfo copies six values from the native map, then replaces the raw profile
 * with its converted value. Two further helpers check audio silence and audio-track presence
 * through MVTools and MVExtractor.
 */
package com.zaltatro.common.player.kugouplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodecInfo;
import android.util.Log;

import java.util.Map;

public class MediaInfo {

    public Long duration;
    public Integer bitrate;
    public Integer width;
    public Integer height;
    public Integer profile;
    public Integer level;
    /**
     * Set from LibraryManager.loadLibrary() in the constructor; the static queries test it before
     * calling any native method.
     */
    public Boolean mLoadSuccess = false;

    public MediaInfo() {
        mLoadSuccess = LibraryManager.loadLibrary();
        duration = 0L;
        // Fields start at zero so an instance that is never filled from native code reports zeros
        // rather than nulls.
        width = height = bitrate = level = profile = 0;
    }

    public static boolean CheckMVAudioIsMute(String path) {
        Log.i("MediaInfo", "CheckMVAudioIsMute:" + path);
        MVTools extractDecode = new MVTools();
        int isMute = extractDecode.CheckMVAudioIsMute(path);
        // Only a result of exactly 1 counts as mute. Any other value, including -1 for no audio
        // track, reports not mute.
        boolean ret = isMute == 1;
        Log.d("MediaInfo", "CheckMVAudioIsMute end :" + path + " ismute:" + ret + " ret:" + isMute);
        return ret;
    }

    public static boolean CheckMVAudioTrackIsNull(String path) {
        Log.i("MediaInfo", "CheckMVAudioTrackIsNull:" + path);
        // A null path reports a missing track without opening an extractor.
        if (path == null)
            return true;
        boolean audioTrackIsNull;

        MVExtractor extractor = new MVExtractor(path);
        int index = extractor.getAudioIndex();
        // An index of -1 from getAudioIndex is the only value read as "no audio track".
        audioTrackIsNull = index == -1;
        Log.d("MediaInfo", "CheckMVAudioTrackIsNull end :" + path + " audiotTrackIsNull:" + audioTrackIsNull + " index:" + index);
        return audioTrackIsNull;
    }

    private final native Map<String, Object> getMVInfo(String s);

    private native int getMVProfile(String s);

    @SuppressLint("InlinedApi")
    public static int convertProfileH264toMediaCodec(int nProfile) {
        // Values of 256 or more are reduced modulo 256, keeping only the low byte. For example,
        // 612 becomes 100 and maps to AVCProfileHigh.
        if (nProfile >= 256)
            nProfile %= 256;

        int profile = 0;
        switch (nProfile) {
            case FF_PROFILE_H264_MAIN:
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
                break;
            case FF_PROFILE_H264_EXTENDED:
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileExtended;
                break;
            case FF_PROFILE_H264_BASELINE:
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
                break;
            case FF_PROFILE_H264_HIGH:
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
                break;
            case FF_PROFILE_H264_HIGH_10:
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10;
                break;
            case FF_PROFILE_H264_HIGH_422:
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422;
                break;
            case FF_PROFILE_H264_HIGH_444:
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444;
                break;
            // Any unmatched value, including a negative one, logs a warning and converts to 0.
            default:
                Log.w("MediaInfo", "MediaUtils getMvProfile invalid profile:" + nProfile);
                break;
        }

        Log.i("MediaInfo", "MediaUtils getMVProfile profile:" + nProfile + ":" + profile);
        return profile;
    }

    @SuppressLint("InlinedApi")
    public static int getMvProfile(String path) {
        MediaInfo mediaInfo = new MediaInfo();
        // Without the native library, the result is 0, the same value an unknown profile converts
        // to.
        if (!mediaInfo.mLoadSuccess)
            return 0;
        int profile = mediaInfo.getMVProfile(path);
        return convertProfileH264toMediaCodec(profile);
    }

    public static MediaInfo getMvMediaInfo(String path) {
        MediaInfo info = new MediaInfo();
        if (!info.mLoadSuccess)
            return null;

        Map<String, Object> map = info.getMVInfo(path);
        // A null map from native code yields null, just as a failed library load does.
        if (map == null)
            return null;

        // Each cast expects its key to be present with exactly this boxed type. A missing key
        // throws NullPointerException on unboxing, and a different type throws ClassCastException.
        info.duration = ((Long) map.get("duration")).longValue();
        info.bitrate = ((Integer) map.get("bitrate")).intValue();
        info.width = ((Integer) map.get("width")).intValue();
        info.height = ((Integer) map.get("height")).intValue();
        info.profile = ((Integer) map.get("profile")).intValue();
        info.level = ((Integer) map.get("level")).intValue();

        int profile = convertProfileH264toMediaCodec(info.profile);
        Log.i("MediaInfo", "MediaUtils getMVMediaInfo profile:" + info.profile + ":" + profile);
        // Only profile is converted; level and the other fields keep the raw values from the
        // native map.
        info.profile = profile;
        return info;
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "duration=" + duration +
                ", bitrate=" + bitrate +
                ", width=" + width +
                ", height=" + height +
                ", profile=" + profile +
                ", level=" + level +
                ", mLoadSuccess=" + mLoadSuccess +
                '}';
    }

    /**
     * Raw profile numbers matched in convertProfileH264toMediaCodec; any value outside this set
     * converts to 0.
     */
    public static final int FF_PROFILE_H264_MAIN = 77;
    public static final int FF_PROFILE_H264_EXTENDED = 88;
    public static final int FF_PROFILE_H264_HIGH = 100;
    public static final int FF_PROFILE_H264_HIGH_10 = 110;
    public static final int FF_PROFILE_H264_HIGH_422 = 122;
    public static final int FF_PROFILE_H264_HIGH_444 = 144;
    public static final int FF_PROFILE_H264_BASELINE = 66;
}
