/*
 * Java front end for a native scoring engine. The constructor hands native code a weak reference
 * to this object, and init configures the engine. process streams PCM bytes through a reused
 * direct buffer, and the getters read back scores. getInstance returns null when the native
 * library fails to load.
 */
package com.zaltatro.common.player.kugouplayer;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class DafenTool {

	private native void native_setup(Object dafentoolThis);
	private native int  native_init(int framesPerBuffer, int channelCount, int[] mPitchPointArray, int MaxScoreVal, int MinScoreVal);    
	private native void native_enableScore(boolean enable);
	private native void native_process(ByteBuffer src, int size, long offset);
	private native int  native_immediatelyDisplay();
	private native void native_setPitch(short ratio);
	private native int  native_getAudioScore();
	private native void native_release();
	private native int native_getAudioScoreOrigin(); 

	public long mNativeContext;
	public ByteBuffer mPcmByteBuffer;

	public static synchronized DafenTool getInstance() {
		if(LibraryManager.loadLibrary())
			return new DafenTool();
		else
			return null;
	}

	public DafenTool() {
		native_setup(new WeakReference<DafenTool>(this));
	}

	public int init(int framesPerBuffer, int channelCount, int[] mPitchPointArray, int MaxScoreVal, int MinScoreVal) {
		return native_init(framesPerBuffer, channelCount, mPitchPointArray, MaxScoreVal, MinScoreVal);
	}

	public void enableScore(boolean enable) {
		native_enableScore(enable);
	}

	public void process(byte[] src, int size, long offset) {
		if (size <= 0)
			return;
		if (src == null)
			return;
		if (src.length < size)
			return;

		// The direct buffer only grows: sizes 4096 then 2048 share one buffer, and a later 8192
		// reallocates. After clear, remaining equals capacity, which is at least size, so the
		// clamp leaves size unchanged.
		if (mPcmByteBuffer == null || size > mPcmByteBuffer.capacity()) {
			mPcmByteBuffer = ByteBuffer.allocateDirect(size);
		}
		mPcmByteBuffer.clear();
		int remaining = mPcmByteBuffer.remaining();
		if (size > remaining)
			size = remaining;

		mPcmByteBuffer.put(src, 0, size);
		// Flip sets position 0 and limit size, so native code sees exactly the copied bytes.
		mPcmByteBuffer.flip();

		native_process(mPcmByteBuffer, size, offset);
	}

	public int immediatelyDisplay() {
		return native_immediatelyDisplay();
	}

	public void setPitch(short ratio) {
		native_setPitch(ratio);
	}

	/**
	 * 返回当前音频分数
	 */
	public int getAudioScore() {
		return native_getAudioScore();
	}

	public void release() {
		native_release();
	}

	/**
	 * 返回当前原始分数
	 */
	public int getAudioScoreOrigin() {
		return native_getAudioScoreOrigin();
	}
}
