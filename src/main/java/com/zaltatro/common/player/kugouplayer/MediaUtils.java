/*
 * Java side of a native media toolkit for merging segment files, decrypting, extracting vocals and
 * a one-key fix job, all run through native methods. The constructor binds an EventHandler to the
 * calling thread's looper, or the main looper if that thread has none, then hands a weak reference
 * to itself to native_setup. Native code reports progress through postEventFromNative, which turns
 * each report into a Message on that handler. The handler forwards only KUTILS_MERGE_EVENT
 * messages to the listener, and finalize calls _release to free the native side.
 */
package com.zaltatro.common.player.kugouplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {

	public static final String TAG = "KugouPlayer";

	//=========================== 回调事件定义 === begin ======================
	public final static int KUTILS_MERGE_SEGMENT_UPDATE = 0;	/* 合并片段文件时更新Progress */

	/**
	 * Only this value is matched as a message code by EventHandler; KUTILS_MERGE_SEGMENT_UPDATE
	 * shares the value 0.
	 */
	public final static int KUTILS_MERGE_EVENT = 0;
	/**
	 * These codes are never compared in this class's Java code; the handler hands msg.arg1 to the
	 * listener as its what argument.
	 */
	public final static int KUTILS_MERGE_SEGMENT_COMPLETE = 1;	/* 合并片段文件完成回调 */
	public final static int KUTILS_MERGE_COMPLETE = 2;			/* 合并文件完成回调 */
	public final static int KUTILS_DECRYPT_ERROR = 3;			/* 解密过程中，格式出错时回调 */
	public final static int KUTILS_DECRYPT_COMPLETE = 4;		/* 解密文件完成后回调 */

	public final static int KUTILS_ONEKEYFIX_COMPLETE = 5;

	public final static int KUTILS_ONEKEYFIX_MERGE_UPDATE = 6;
	public final static int KUTILS_ONEKEYFIX_MERGE_COMPLETE = 7;

	public final static int KUTILS_SPLIT_PROGRESS = 8;
	public final static int KUTILS_SPLIT_COMPLETE = 9;
	//=========================== 回调事件定义 === end ========================

	public interface OnMergeEventListener {
		/**
		 * Runs on the handler's looper thread, with what taken from msg.arg1 and arg1 from
		 * msg.arg2.
		 */
		void OnMergeEvent(MediaUtils mp, int what, int arg1);
	}

	public OnMergeEventListener mOnMergeEventListener;

	public void setOnMergeEventListener(OnMergeEventListener listener) {
		mOnMergeEventListener = listener;
	}

	// accessed by native methods
    public long mNativeContext; /* Ndk代码中用到，不能随意删除 */

	/**
	 * The weak reference lets the object be collected while native code holds it; once collected,
	 * or when no handler exists, the event is dropped.
	 */
	public static void postEventFromNative(Object mediaUtils_ref, int what, int arg1, int arg2) {
		MediaUtils mediaUtils = (MediaUtils) ((WeakReference<?>) mediaUtils_ref).get();
		if (mediaUtils == null) {
			return;
		}
		if (mediaUtils.mEventHandler != null) {
			Message m = mediaUtils.mEventHandler.obtainMessage(what, arg1, arg2);
			mediaUtils.mEventHandler.sendMessage(m);
		}
	}

	public class EventHandler extends Handler {

		public MediaUtils mMediaUtils;

		public EventHandler(MediaUtils m, Looper looper) {
			super(looper);
			mMediaUtils = m;
		}

		@Override
		public void handleMessage(Message msg) {
			// Events still queued after the native context is cleared are ignored with a warning.
			if (mMediaUtils.mNativeContext == 0) {
				Log.w(TAG, "MediaUtils native context went away!");
				return;
			}
            switch (msg.what) {
                case KUTILS_MERGE_EVENT:
                    // The listener is read at dispatch time, so one set after an event was posted
                    // still receives it.
                    if (mOnMergeEventListener != null) {
                        mOnMergeEventListener.OnMergeEvent(mMediaUtils, msg.arg1, msg.arg2);
                    }
                    break;
                default:
                    break;
            }
		}
	}

	public EventHandler mEventHandler = null;
    /**
     * The handler must be assigned before native_setup runs, because postEventFromNative drops any
     * event that finds mEventHandler null.
     */
    public MediaUtils() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        //set call-back function
        native_setup(new WeakReference<MediaUtils>(this));
    }

	/**
	 * super.finalize runs even if _release throws; the exception is only printed.
	 */
	@Override
	public void finalize() throws Throwable {
		try {
			_release();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	/**
	 * synopsis：合并片段文件
	 */
	public native void mergeSegmentFile(String fileName, ArrayList<FileSegment> fileSegments, String outputFilePath, List<RecordController.Interval> silenceInervals);
	public native void stopMergeSegmentFile();

	/**
	 * synopsis：合并文件
	 */
	public native void mergeFileSync(String descFileName, ArrayList<FileSegment> fileSegs);
	public native void stopMergeFile();

	/**
	 * synopsis：解密
	 */
	public native void decryptFile(long glAvformatContext, String descFileName);
	public native void stopDecryptFile();
	
	/**
	 * synopsis：提取清唱
	 */
	public native void extractVoiceFile(String filePath, String desFilePath);
	public native void stopExtractVoiceFile();
	
	public native void startOneKeyFix(
        String fileName,
        String splitFileSavePath,
        String fullFileFullPath,
        String konoticeHash,
        String konoticeUrl,
        String konoticeExtension,
        String konoticeOrigin,
        String konoticeHandler,
        int    sampleRate
    );

	public native void startOneKeyFixNew(
		String fileName,
		String splitFileSavePath,
		String fullFileFullPath,
		String konoticeHash,
		String konoticeUrl,
		String konoticeExtension,
		String konoticeOrigin,
		String konoticeHandler,
		int    sampleRate
	);

	/**
	 * 一键修复用新合并代码
	 * @param mediaUtils
	 */
	public native void startMergeOnekeyFix( Object mediaUtils);
	public native void stopMergeOnekeyFix();

	public native void stopOneKeyFix();

    private native void native_setup(Object MediaUtils_this);
    public native void _release();

}
