/*
 * Captures 16-bit PCM from the microphone and passes each filled buffer to the native
 * writeBufferCallBack. The constructor sizes the buffer, creates the AudioRecord and at once
 * starts a reader thread that loops while mThreadFlag is set but reads only while mStartFlag is
 * set and the record is recording. start, pause, resume and stop are private and not called from
 * this class's Java code. mLock is shared by the reader loop and stop, so the record is never
 * released in the middle of a read.
 */
package com.zaltatro.common.player.kugouplayer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NativeAudioRecord {
    public AudioRecord mAudioRecord = null;
    public Lock mLock = null;
    public int mMinBufferSize = 0;
    public boolean mThreadFlag = false;
    public boolean mStartFlag = false;
    public Thread mThread = null;
    public byte[] mAudioBuffer = null;
    public int mBuffersizeInByte;

    public long mNativeContext; // accessed by native methods

    private native int  writeBufferCallBack(byte[] buffer, int len);

    /**
     * A requested size larger than the platform minimum is rounded up to a multiple of it: minimum
     * 3840, request 8000 gives (8000 + 3839) / 3840 = 3, so 11520 bytes. A smaller request keeps
     * the minimum.
     */
    public NativeAudioRecord(int samplerate, int channels, int buffersizeInByte){
        Log.d("NativeAudioRecord", String.format("samplerate [%d], channels [%d], buffersizeInByte [%d]", samplerate, channels, buffersizeInByte));
        mBuffersizeInByte = buffersizeInByte;
        boolean bIsMono = (channels <= 1);
        int channel = bIsMono ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        mMinBufferSize = AudioRecord.getMinBufferSize(samplerate,
                channel,
                AudioFormat.ENCODING_PCM_16BIT);
        Log.d("NativeAudioRecord", "AudioRecord.getMinBufferSize" + mMinBufferSize + "");
        if (buffersizeInByte > mMinBufferSize) {
            mMinBufferSize = (buffersizeInByte + mMinBufferSize - 1) / mMinBufferSize * mMinBufferSize;
        }
        try {
            // If the constructor rejects the parameters, mAudioRecord stays null; the reader
            // thread still starts and just loops without reading.
            mAudioRecord = new AudioRecord(AudioSource.MIC,
                    samplerate,
                    channel,
                    AudioFormat.ENCODING_PCM_16BIT, mMinBufferSize);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        mLock = new ReentrantLock();

        prepare();
    }
    private void pause() {
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void resume() {
        if (mAudioRecord != null) {
            try {
                mAudioRecord.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 only when the record exists but is not initialized; a null record still returns
     * 0.
     */
    private int start()
    {
        mStartFlag = true;
        if (mAudioRecord != null) {
            if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                try {
                    mAudioRecord.startRecording();
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                return -1;
            }
        }
        return 0;
    }

    /**
     * The flags are cleared first so the loop exits, then stop waits at most 200 ms for it before
     * stopping the record.
     */
    private void stop() {
        Log.d("NativeAudioRecord","call stop");
        mStartFlag = false;
        mThreadFlag = false;
        if (mThread != null ) {
            try {
                mThread.join(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Release happens under the lock, so the reader is either done with its read or sees a
            // null record on its next pass.
            mLock.lock();
            mAudioRecord.release();
            mAudioRecord = null;
            mLock.unlock();
        }
    }

    /**
     * The buffer has mMinBufferSize bytes, the same count each read asks for. The lock is taken
     * and released on every pass, and while not started the loop repeats without blocking.
     */
    private void prepare() {
        mThreadFlag = true;
        mAudioBuffer = new byte[mMinBufferSize];

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mThreadFlag) {
                    mLock.lock();
                    if (mStartFlag &&
                                mAudioRecord != null &&
                                mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        int len = mAudioRecord.read(mAudioBuffer, 0, mMinBufferSize);
                        // Zero and negative read results, which are error codes, are not
                        // forwarded.
                        if (len > 0) {
                            writeBufferCallBack(mAudioBuffer, len);
                        }
                    }
                    mLock.unlock();
                }
                return;
            }
        });
        mThread.start();
    }
}
