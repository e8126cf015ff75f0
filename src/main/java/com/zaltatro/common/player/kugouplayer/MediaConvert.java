/*
 * Wraps one PlayController created in the constructor and forwards conversion, audio-effect,
 * volume and lyric-timing calls to it. When there is no controller, each call does nothing or
 * returns 0, false or an empty array. The constructor routes the controller's prepared, completion
 * and error callbacks to this object's own listeners, handing them this wrapper in place of the
 * controller. With no prepared listener registered, preparation calls start() at once, so a caller
 * that sets one must call start() itself. After release() the controller reference is null and
 * every later call does nothing.
 */
package com.zaltatro.common.player.kugouplayer;

import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;

import java.util.ArrayList;

public class MediaConvert {
    /**
     * Null when PlayController.create() returned null or after release(); every forwarding method
     * checks it before use.
     */
    public PlayController mPlayController = null;
    public OnConvertPreparedListener mOnConvertPreparedListener;
    public OnConvertCompletionListener mOnConvertCompletionListener;
    public OnConvertErrorListener mOnConvertErrorListener = null;

    public MediaConvert() {
        // If create() yields null, none of the callbacks below are attached and the object stays
        // inert for its whole life.
        mPlayController = PlayController.create();
        if (null != mPlayController) {
            // Applied once, right after creation and before any callback is attached or conversion
            // started.
            mPlayController.setAACCodeSwitch();
            mPlayController.setOnPreparedListener(new PlayController.OnPreparedListener() {
                @Override
                public void onPrepared(PlayController pc) {
                    // A registered prepared listener decides when to start; without one,
                    // conversion begins as soon as the controller is prepared.
                    if (null != mOnConvertPreparedListener)
                        mOnConvertPreparedListener.onPrepared(MediaConvert.this);
                    else
                        start();
                }
            });
            mPlayController.setOnCompletionListener(new PlayController.OnCompletionListener() {
                @Override
                public void onCompletion(PlayController pc) {
                    // Completion with no listener registered is dropped without any other action.
                    if (null != mOnConvertCompletionListener)
                        mOnConvertCompletionListener.onCompletion(MediaConvert.this);
                }
            });
            mPlayController.setOnErrorListener(new PlayController.OnErrorListener() {
                @Override
                public void onError(PlayController pc, int what, int extra) {
                    // The error codes are passed through unchanged, so their meaning is the
                    // controller's.
                    if (mOnConvertErrorListener != null) {
                        mOnConvertErrorListener.onError(MediaConvert.this, what, extra);
                    }
                }
            });
        }
    }

    /**
     * Returns the controller's own result, or false when there is no controller.
     */
    public boolean addEffect(AudioEffect audioEffect, int location) {
        if (null != mPlayController) {
            return mPlayController.addEffect(audioEffect, location);
        }
        return false;
    }

    public byte[] getAllAudioEffectParamStr() {
        // An empty array, not null, stands for "no controller", so callers can read its length
        // directly.
        return (null != mPlayController) ? mPlayController.getAllAudioEffectParamStr() : new byte[0];
    }

    public long getCurrentPosition() {
        return (null != mPlayController) ? mPlayController.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return (null != mPlayController) ? mPlayController.getDuration() : 0;
    }

    public float getVolumnParameters() {
        return (null != mPlayController) ? mPlayController.getVolumnParameters() : 0;
    }

    /**
     * Clearing the reference after release makes a second release, or any later call, a no-op
     * instead of touching a released controller.
     */
    public void release() {
        if (null != mPlayController) {
            mPlayController.release();
            mPlayController = null;
        }
    }

    public void removeAudioEffect() {
        if (null != mPlayController) {
            mPlayController.removeAudioEffect();
        }
    }

    public void setLyricTimes(int[] lyricTimesMs, int length) {
        if (null != mPlayController) {
            mPlayController.setLyricTimes(lyricTimesMs, length);
        }
    }

    public void setOnConvertCompletionListener(
            OnConvertCompletionListener onConvertCompletionListener) {
        mOnConvertCompletionListener = onConvertCompletionListener;
    }

    public void setOnConvertErrorListener(OnConvertErrorListener onConvertErrorListener) {
        this.mOnConvertErrorListener = onConvertErrorListener;
    }

    public void setOnConvertPreparedListener(
            OnConvertPreparedListener onConvertPreparedListener) {
        mOnConvertPreparedListener = onConvertPreparedListener;
    }

    public void setVoiceMoveStep(int step) {
        if (null != mPlayController) {
            mPlayController.setVoiceMoveStep(step);
        }
    }

    public void setVolume(int leftPan, int rightPan) {
        if (null != mPlayController) {
            mPlayController.setVolume(leftPan, rightPan);
        }
    }

    public void setVolumeRate(float leftVolRatio, float rightVolRatio) {
        if (null != mPlayController) {
            mPlayController.setVolumeRate(leftVolRatio, rightVolRatio);
        }
    }

    public void setVolumeRatio(double volumeRatio) {
        if (null != mPlayController) {
            mPlayController.setVolumeRatio(volumeRatio);
        }
    }

    public void start() {
        if (null != mPlayController) {
            mPlayController.start();
        }
    }

    public void startConvert(PlayController.ConvertParam convertParam) {
        if (null != mPlayController) {
            mPlayController.startConvert(convertParam);
        }
    }

    public void startConvert(String src, String dst) {
        if (null != mPlayController) {
            mPlayController.startConvert(src, dst);
        }
    }

    public void startConvert(String src, String dst, int format) {
        if (null != mPlayController) {
            mPlayController.startConvert(src, dst, format);
        }
    }

    /**
     * Builds a ConvertParam with path as source, path2 and path3 as the two destinations, and mix
     * mode 1 when isH264 is true, else 0.
     */
    public void startConvert(String path, String path2, String path3, boolean isH264, RecordController.RecordParam recordParam) {
        if (null != mPlayController) {
            PlayController.ConvertParam convertParam = new PlayController.ConvertParam();
            convertParam.setPath(path).setDest(path2).setDest2(path3).setMixMode(isH264 ? 1 : 0);
            // A null recordParam leaves both interval lists unset; otherwise recordMuteIntervals
            // feed the extend intervals and accompany2MuteIntervals the third intervals.
            if (recordParam != null) {
                convertParam.setIntervalsExtend(recordParam.recordMuteIntervals).setIntervalsThird(recordParam.accompany2MuteIntervals);
            }
            mPlayController.startConvert(convertParam);
        }
    }

    /**
     * Packs exactly two intervals, in argument order, into the extend list, with i passed through
     * setParm. For example, startMs=0, endMs=5000, startMs2=10000, endMs2=15000 gives the list
     * [0–5000, 10000–15000]; the values are not checked or reordered.
     */
    public void startConvertAnimalese(String path, String path2, String path3, long startMs, long endMs, long startMs2, long endMs2, int i) {
        if (null != mPlayController) {
            PlayController.ConvertParam convertParam = new PlayController.ConvertParam();
            convertParam.setPath(path).setDest(path2).setDest2(path3).setParm(i);
            ArrayList<RecordController.Interval> arrayList = new ArrayList<RecordController.Interval>();
            RecordController.Interval interval = new RecordController.Interval();
            interval.startMs = startMs;
            interval.endMs = endMs;
            RecordController.Interval interval2 = new RecordController.Interval();
            interval2.startMs = startMs2;
            interval2.endMs = endMs2;
            arrayList.add(interval);
            arrayList.add(interval2);
            convertParam.setIntervalsExtend(arrayList);
            mPlayController.startConvertAnimalese(convertParam);
        }
    }

    public void stop() {
        if (null != mPlayController) {
            mPlayController.stop();
        }
    }

    /**
     * Each callback receives the MediaConvert wrapper rather than the underlying PlayController.
     */
    public interface OnConvertCompletionListener {
        void onCompletion(MediaConvert convert);
    }

    public interface OnConvertErrorListener {
        void onError(MediaConvert convert, int what, int extra);
    }

    public interface OnConvertPreparedListener {
        void onPrepared(MediaConvert convert);
    }
}
