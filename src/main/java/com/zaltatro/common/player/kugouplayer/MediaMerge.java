/*
 * Sends merge, trim, one-key-fix and voice-extraction jobs to one MediaUtils instance and turns
 * its single event callback into calls on two listener slots. Event codes 0, 6 and 8 carry
 * progress to the merge listener's onUpdate. Codes 1, 7 and 9 go to its onCompletion, and code 5
 * goes to the trim listener. Each start method stores the listener it is given, replacing the
 * previous one, and the stop methods clear it, so later events are dropped. A shared instance
 * comes from getInstance, though the public constructor still allows separate ones.
 */
package com.zaltatro.common.player.kugouplayer;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MediaMerge {

    public interface MergeSegmentListener {
        void onCompletion(MediaMerge mediaMerge, int result);

        void onUpdate(MediaMerge mediaMerge, int progress);
    }

    public interface TrimListener {
        void onCompletion(int status);

        void onError(int status);

        void onUpdate(int status);
    }

    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    public static MediaMerge instance;
    public static final int KUTILS_MERGESEGMENT_UPDATE = 0;
    public static final int KUTILS_MERGE_SEGMENT_COMPLETE = 1;
    public static final int KUTILS_MERGE_COMPLETE = 2;
    public static final int KUTILS_TRIM_SUCCESS = 5;
    public static final int KUTILS_ONEKEYFIX_MERGE_UPDATE = 6;
    public static final int KUTILS_ONEKEYFIX_MERGE_COMPLETE = 7;
    public static final int KUTILS_EXTRACT_VOICE_UPDATE = 8;
    public static final int KUTILS_EXTRACT_VOICE_COMPLETE = 9;
    public static final int STATUS_MERGE_FAIL = 1;
    public static final int STATUS_MERGE_SUCCESS = 0;
    public MediaUtils mMediaUtils = null;
    public MergeSegmentListener mMergeSegmentListener;
    public TrimListener mTrimListener;

    public MediaMerge() {
        mMediaUtils = new MediaUtils();
        if (mMediaUtils != null) {
            // One dispatcher handles every MediaUtils event, with `what` selecting the target
            // listener and `extra` passed through as progress or status.
            mMediaUtils.setOnMergeEventListener(new MediaUtils.OnMergeEventListener() {
                @Override
                public void OnMergeEvent(MediaUtils mu, int what, int extra) {
                    Log.d("MediaMerge", "mMediaUtils what:" + what + " extra:" + extra);
                    // Codes with no case here, such as KUTILS_MERGE_COMPLETE, are only logged.
                    switch (what) {
                        case KUTILS_MERGESEGMENT_UPDATE:
                            // An event that arrives while the matching listener slot is null is
                            // discarded.
                            if (mMergeSegmentListener == null)
                                return;
                            mMergeSegmentListener.onUpdate(MediaMerge.this, extra);
                            break;
                        case KUTILS_MERGE_SEGMENT_COMPLETE:
                            if (mMergeSegmentListener == null)
                                return;
                            mMergeSegmentListener.onCompletion(MediaMerge.this, extra);
                            break;
                        case MediaMerge.KUTILS_TRIM_SUCCESS:
                            if (mTrimListener == null)
                                return;

                            // Trim statuses below 1000 are errors and 1000 or above are
                            // completions. For example, 999 calls onError(999) and 1000 calls
                            // onCompletion(1000).
                            if (extra < 1000)
                                mTrimListener.onError(extra);
                            else
                                mTrimListener.onCompletion(extra);
                            break;
                        case MediaMerge.KUTILS_ONEKEYFIX_MERGE_UPDATE:
                            if (mMergeSegmentListener == null)
                                return;
                            mMergeSegmentListener.onUpdate(MediaMerge.this, extra);
                            break;
                        case MediaMerge.KUTILS_ONEKEYFIX_MERGE_COMPLETE:
                            if (mMergeSegmentListener == null)
                                return;
                            mMergeSegmentListener.onCompletion(MediaMerge.this, extra);
                            break;
                        case MediaMerge.KUTILS_EXTRACT_VOICE_UPDATE:
                            if (mMergeSegmentListener == null)
                                return;
                            mMergeSegmentListener.onUpdate(MediaMerge.this, extra);
                            break;
                        case MediaMerge.KUTILS_EXTRACT_VOICE_COMPLETE:
                            if (mMergeSegmentListener == null)
                                return;
                            mMergeSegmentListener.onCompletion(MediaMerge.this, extra);
                            break;
                    }
                }
            });
        }
    }

    private String getImeiToPlayer() {
        return "";
    }

    /**
     * The second null check, made while holding the class lock, stops two threads that both saw
     * null from each building an instance.
     */
    public static MediaMerge getInstance() {
        if (instance == null) {
            synchronized (MediaMerge.class) {
                if (instance == null) {
                    instance = new MediaMerge();
                }
            }
        }
        return instance;
    }


    /**
     * Declared as a native method on this class, unlike the other jobs, which go through
     * MediaUtils.
     */
    public native void mergeFile(String destPath, ArrayList<FileSegment> fileSegments);

    public void extractVoiceFile(String sourceFile, String destPath, MergeSegmentListener listener) {
        // Replaces the merge listener without stopping any merge already running, so that job's
        // progress and completion events reach this listener too.
        this.mMergeSegmentListener = listener;

        if (null != mMediaUtils) {
            mMediaUtils.extractVoiceFile(sourceFile, destPath);
        }
    }


    /**
     * Only detaches the trim listener; no native work is stopped, and later trim events are
     * dropped.
     */
    public void finishOneKey() {
        mTrimListener = null;
    }


    public void mergeSegmentFile(String instPlayPath, ArrayList<FileSegment> fileSegmentList, String micPath,
                                 List<RecordController.Interval> recordMuteIntervals, MergeSegmentListener listener) {
        // Halts any running segment merge and clears its listener before the new listener is
        // stored and the new job handed to MediaUtils.
        stopMergeSegmentFile();
        this.mMergeSegmentListener = listener;
        if (null != mMediaUtils) {
            mMediaUtils.mergeSegmentFile(instPlayPath, fileSegmentList, micPath, recordMuteIntervals);
        }
    }

    public void startOneKeyFix(String crappyAudioPath, String muteCrappyAudioPath, String muteOriginalAudioPath, String originalVocalPath, String originalAudioPath, String overwriteAccompanyPath, String accompanyPath, String flacMvPath, int muteOffset, TrimListener trimListener) {

        if (null != mMediaUtils) {
            mMediaUtils.startOneKeyFix(crappyAudioPath, muteCrappyAudioPath, muteOriginalAudioPath, originalVocalPath, originalAudioPath, overwriteAccompanyPath, accompanyPath, flacMvPath, muteOffset);
        }

        // The trim listener is stored after the job is handed to MediaUtils rather than before.
        this.mTrimListener = trimListener;
    }

    public void startOneKeyFixNew(String crappyAudioPath, String muteCrappyAudioPath, String muteOriginalAudioPath, String originalVocalPath, String originalAudioPath, String overwriteAccompanyPath, String accompanyPath, String flacMvPath, int muteOffset, TrimListener trimListener) {

        if (null != mMediaUtils) {
            mMediaUtils.startOneKeyFixNew(crappyAudioPath, muteCrappyAudioPath, muteOriginalAudioPath, originalVocalPath, originalAudioPath, overwriteAccompanyPath, accompanyPath, flacMvPath, muteOffset);
        }

        this.mTrimListener = trimListener;
    }



    public void startMergeOnekeyFix(String musicPath, String dubbingPath, String dubMVPath, String flacMVPath,
                                    String crappyPath, int muteOffset, float[] volumes, long fxScrapDelay, MergeSegmentListener listener) {

    }

    /**
     * Stops the native one-key-fix merge and then detaches the merge listener, which the segment,
     * one-key-fix and voice-extraction events all share.
     */
    public void stopMergeOnekeyFix() {
        if (null != mMediaUtils) {
            mMediaUtils.stopMergeOnekeyFix();
        }
        mMergeSegmentListener = null;
    }


    /**
     * Also called at the start of mergeSegmentFile, so starting a new segment merge always ends
     * the previous one first.
     */
    public void stopMergeSegmentFile() {
        if (null != mMediaUtils) {
            mMediaUtils.stopMergeSegmentFile();
        }
        mMergeSegmentListener = null;
    }
}
