package com.zaltatro.common.player.kugouplayer;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Reads the compressed frames of a file's audio track with MediaExtractor, one frame per
 * readFrame.
 */
public class MVExtractor {
    public static final String TAG = "MVExtractor";
    /** Read states: reading, end of stream, and just seeked (reading resumes at the new place). */
    public static final int READ_STATE_READING = 0;
    public static final int READ_STATE_EOF = 1;
    public static final int READ_STATE_SEEKED = -1;
    public static final int DEFAULT_MAX_FRAME_SIZE = 256 * 1024;

    public MediaExtractor mExtractor;
    public int mAudioIndex = -1;
    public volatile int mReadState = READ_STATE_READING;
    public volatile boolean mStopped = false;

    public static class Frame {
        public ByteBuffer buffer;
        public int bufferSize;
        public long ptsUs;
        public int sampleFlags;
    }

    /**
     * A file that cannot be opened gives an extractor with no audio track.
     */
    public MVExtractor(String path) {
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(path);
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                String mime = mExtractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    mAudioIndex = i;
                    mExtractor.selectTrack(i);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "open " + path + " failed: " + e);
        }
    }

    /** The audio track's index, or -1 when there is none. */
    public int getAudioIndex() {
        return mAudioIndex;
    }

    /** Null when there is no such track. */
    public synchronized MediaFormat getTrackFormat(int track) {
        if (mExtractor == null || track < 0 || track >= mExtractor.getTrackCount()) {
            return null;
        }
        return mExtractor.getTrackFormat(track);
    }

    /** mode is a MediaExtractor.SEEK_TO_* value. */
    public synchronized void seekTo(long timeUs, int mode) {
        if (mExtractor != null) {
            mExtractor.seekTo(timeUs, mode);
        }
    }

    public void setReadState(int state) {
        mReadState = state;
    }

    /** Skips the frames of track that are next in the file. */
    public synchronized void clear(int track) {
        while (mExtractor != null && track >= 0 && mExtractor.getSampleTrackIndex() == track) {
            mExtractor.advance();
        }
    }

    /**
     * The next frame of track, or null at end of stream, after stop() or for a track not read.
     */
    public synchronized Frame readFrame(int track) {
        if (mStopped || mExtractor == null || track < 0 || track != mAudioIndex) {
            return null;
        }
        MediaFormat format = mExtractor.getTrackFormat(track);
        int maxSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : DEFAULT_MAX_FRAME_SIZE;
        ByteBuffer buffer = ByteBuffer.allocate(maxSize);
        int size = mExtractor.readSampleData(buffer, 0);
        if (size < 0) {
            mReadState = READ_STATE_EOF;
            return null;
        }
        Frame frame = new Frame();
        buffer.position(0);
        buffer.limit(size);
        frame.buffer = buffer;
        frame.bufferSize = size;
        frame.ptsUs = mExtractor.getSampleTime();
        frame.sampleFlags = mExtractor.getSampleFlags();
        mExtractor.advance();
        mReadState = READ_STATE_READING;
        return frame;
    }

    public boolean isEof() {
        return mReadState == READ_STATE_EOF;
    }

    /** True when no frame is left to read. */
    public synchronized boolean frameQueueIsEmpty() {
        return mExtractor == null || mExtractor.getSampleTrackIndex() < 0;
    }

    public void stop() {
        mStopped = true;
    }

    /** May be called more than once. */
    public synchronized void release() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }
}
