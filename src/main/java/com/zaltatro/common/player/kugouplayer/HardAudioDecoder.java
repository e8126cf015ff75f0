/*
 * Decodes MP3 or AAC frames with an Android MediaCodec on behalf of native code, which shares one
 * direct 8192-byte buffer with this object. After initDecoder succeeds, the buffer is handed over
 * through setPcmBuf. decode expects the compressed bytes already in that buffer from position 0 to
 * bufLen and feeds them to the codec. It then reuses the same buffer for each decoded PCM chunk
 * and reports that chunk's size through pushDecodedData. releaseDecoder stops and releases the
 * codec.
 */
package com.zaltatro.common.player.kugouplayer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class HardAudioDecoder {

    public static final int DECODER_MP3 = 1;
    public static final int DECODER_AAC = 2;

    public long mNativeContext;
    public ByteBuffer mPcmBuf;
    public MediaCodec mDecoder;

    public int mChannels;
    public int mSamplerate;

    /**
     * Returns false without creating a codec when codecId is neither DECODER_MP3 nor DECODER_AAC,
     * and also returns false when createDecoderByType throws IOException. No other exception is
     * caught, so errors from configure or start reach the caller. On success the codec is running
     * and the shared buffer has been allocated and registered.
     */
    public boolean initDecoder(int codecId, int sampleRate, int channelNum, int bitrate,
                                int cfg) {
        mSamplerate = sampleRate;
        mChannels = channelNum;

        boolean initOK = true;
        String mime = null;
        if (codecId == DECODER_MP3) {
            mime = "audio/mpeg";
        } else if (codecId == DECODER_AAC) {
            mime = "audio/mp4a-latm";
        }
        if (mime != null) {
            try {
                mDecoder = MediaCodec.createDecoderByType(mime);
                MediaFormat format = new MediaFormat();
                format.setString(MediaFormat.KEY_MIME, mime);
                format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
                format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelNum);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                format.setInteger(MediaFormat.KEY_IS_ADTS, 0);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                // default AudioSpecificConfig, replaced by the caller's config when given
                byte[] data = new byte[] { (byte) 0x11, (byte) 0x90 };
                // cfg packs two bytes into its low 16 bits, high byte first: cfg 0x1234 gives data
                // {0x12, 0x34}. A cfg of 0 keeps the default bytes.
                if (cfg != 0) {
                    data[0] = (byte) (cfg >> 8);
                    data[1] = (byte) cfg;
                }
                ByteBuffer csd = ByteBuffer.wrap(data);
                format.setByteBuffer("csd-0", csd);
                mDecoder.configure(format, null, null, 0);
                mDecoder.start();
            } catch (IOException e) {
                Log.e("hardaudiodecoder err 1", e.toString());
                initOK = false;
                e.printStackTrace();
            }
        } else {
            initOK = false;
        }

        if (initOK) {
            mPcmBuf = ByteBuffer.allocateDirect(8192);
            setPcmBuf(mPcmBuf);
        }
        return initOK;
    }

    public void decode(int bufLen) {
        if (mDecoder == null) {
            return;
        }
        try {
            ByteBuffer[] codecInputBuffers = mDecoder.getInputBuffers();
            ByteBuffer[] codecOutputBuffers = mDecoder.getOutputBuffers();

            // A timeout of -1 blocks until the codec frees an input buffer, so this frame is
            // submitted before any output is drained.
            int inputBufIndex = mDecoder.dequeueInputBuffer(-1);
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuffer = codecInputBuffers[inputBufIndex];
                inputBuffer.clear();
                mPcmBuf.position(0);
                mPcmBuf.limit(bufLen);
                inputBuffer.put(mPcmBuf);
                mDecoder.queueInputBuffer(inputBufIndex, 0, bufLen, 0, 0);
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Output is drained without waiting. Each ready chunk is passed on, and the first
            // negative index ends the loop: no output yet, or a format or buffer change notice.
            // Decoded audio for this frame may therefore only surface on a later call.
            int outputBufIndex = mDecoder.dequeueOutputBuffer(info, 0);
            while (outputBufIndex >= 0) {
                ByteBuffer outputBuffer = codecOutputBuffers[outputBufIndex];
                outputBuffer.position(info.offset);
                outputBuffer.limit(info.offset + info.size);
                // clear then put overwrites the shared buffer from position 0 with PCM bytes,
                // replacing the input already queued. pushDecodedData has to finish with them
                // before the next iteration overwrites the buffer again.
                mPcmBuf.clear();
                mPcmBuf.put(outputBuffer);
                pushDecodedData(info.size);
                mDecoder.releaseOutputBuffer(outputBufIndex, false);
                outputBufIndex = mDecoder.dequeueOutputBuffer(info, 0);
            }
        } catch ( Exception e ) {
        	Log.e("hardaudiodecoder java", e.toString());
            e.printStackTrace();
        }
    }

    public void releaseDecoder() {
        try {
            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public native void setPcmBuf(Object byteBuffer);

    public native void pushDecodedData(int bufLen);
}
