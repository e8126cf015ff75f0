/*
 * Wraps an Android MediaCodec AAC-LC encoder. initEncoder configures and starts it. encode feeds
 * one PCM chunk in and drains every ready output buffer into the native sendPacket callback.
 * releaseEncoder stops it. The calls must come in that order, because encode uses mEncoder and
 * mBufferInfo, which only initEncoder creates. The mPacket array is shared across encode calls and
 * only grows.
 */
package com.zaltatro.common.player.kugouplayer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AacHardEncoder {
    public MediaCodec mEncoder;
    public MediaCodec.BufferInfo mBufferInfo;
    public long mNativeContext;
    public byte[] mPacket;
    public int mSamplerate, mChannels, mBitrate;

    private native void sendPacket(byte[] packet, int length);

    /**
     * Writes a 7-byte ADTS header into the start of packet, with length as the full frame size.
     * The length is split over bytes 3 to 5. For example, 371 puts 0 into the low bits of byte 3,
     * (371 & 0x7FF) >> 3 = 46 into byte 4, and (3 << 5) + 0x1F = 127 into byte 5.
     */
    private void addADTStoPacket(byte[] packet, int length) {
        int profile = 2;  //AAC LC
        int freqIdx = 4;  //44.1KHz
        if (mSamplerate == 48000) {
            freqIdx = 3;
        } else if (mSamplerate == 22050) {
            freqIdx = 7;
        }
        int chanCfg = mChannels;

        // fill in ADTS data
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        packet[3] = (byte) (((chanCfg & 3) << 6) + (length >> 11));
        packet[4] = (byte) ((length & 0x7FF) >> 3);
        packet[5] = (byte) (((length & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    public void encode(byte[] inputData) {
        // Waits with no timeout until an input buffer is free, then copies the whole chunk in. A
        // chunk larger than the buffer's capacity makes put throw.
        int inputIndex = mEncoder.dequeueInputBuffer(-1);
        ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
        ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputIndex];
            inputBuffer.clear();
            inputBuffer.put(inputData);
            inputBuffer.limit(inputData.length);
            mEncoder.queueInputBuffer(inputIndex, 0, inputData.length, System.nanoTime(), 0);
        }

        // Drains with a zero timeout, so the loop ends on the first negative status, such as no
        // output being ready yet. Frames that are still pending are picked up by a later encode
        // call.
        int outputIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
        while (outputIndex >= 0) {
            ByteBuffer outputBuffer = outputBuffers[outputIndex];

            int length = mBufferInfo.size;
            // The packet array is reused unless this frame is larger, so sendPacket must rely on
            // length rather than mPacket.length.
            if (mPacket == null || mPacket.length < length) {
                mPacket = new byte[length];
            }

            outputBuffer.get(mPacket, 0, mBufferInfo.size);
            //将编码得到的AAC数据 回调到应用层
            sendPacket(mPacket, length);

            mEncoder.releaseOutputBuffer(outputIndex, false);
            outputIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
        }
    }

    public boolean initEncoder(int samplerate, int channels, int bitrate) {
        this.mSamplerate = samplerate;
        this.mChannels = channels;
        this.mBitrate = bitrate;

        mBufferInfo = new MediaCodec.BufferInfo();
        try {
            //通过类型创建编码器
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            //通过 采样率 声道数量 来创建 format
            MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, samplerate, channels);
            //设置比特率
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, KEY_AAC_PROFILE);
            //配置编码器
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void releaseEncoder() {
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
        }
    }

    public String MIME_TYPE = "audio/mp4a-latm";
    public int KEY_AAC_PROFILE = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
}
