package com.zaltatro.common.player.kugouplayer;

/**
 * The audio properties MVTools.getAudioInfo reads from a track, under MediaProbe's field names.
 */
public class AudioInfo {
    public long mDuration = 0;
    public byte[] _mimetype = null;
    public int mSampleRate = 0;
    public int mChannels = 0;
    public int mBitrate = 0;
}
