/*
 * Decodes H.264 with a MediaCodec that renders straight to a Surface. createVideoDecoder builds
 * the codec config from SPS and PPS, each prefixed with a start code. decode rewrites
 * length-prefixed NAL units in place into start-code form, queues one input buffer, then drains
 * output buffers and renders them while mEnable is set. It returns the presentation time of the
 * last released frame or a negative error code. release tears the codec down.
 */
package com.zaltatro.common.player.kugouplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoDecoder {
	public long mNativeContext;

	public final String TAG = " VideoHW/VideoDecoder";

	@SuppressLint("NewApi")
	public MediaCodec mCodec = null;
	public MediaFormat mFormat = null;

	public MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

	/**
	 * Holds the timestamps of queued inputs: decode offers one per queued input and polls one per
	 * released output.
	 */
	public volatile Queue<Long> mTimeQueue = new LinkedBlockingQueue<Long>();

	/**
	 * Counts frames queued but not yet output, and only counts once the first output format change
	 * has been seen.
	 */
	public int mInputCout = 0;
	public boolean mVideoAnalysised = false;

	public volatile boolean mEnable = true;

	@SuppressLint("NewApi")
	public boolean createVideoDecoder(Object surface, int width, int height, byte[] sps, byte[] pps) {
		Log.i(TAG, "createVideoDecoder");
		// The four bytes form an Annex-B start code, which MediaCodec expects before the SPS and
		// PPS in csd-0 and csd-1.
		byte[] nal_bytes = new byte[] {0, 0, 0, 1};
		ByteBuffer spsBb = ByteBuffer.allocate(sps.length + 4);
		ByteBuffer ppsBb = ByteBuffer.allocate(pps.length + 4);
		// sps start code
		spsBb.put(nal_bytes);
		spsBb.put(sps);
		// flip sets the limit to the bytes written and the position to zero, so the codec reads
		// exactly the start code plus the parameter set.
		spsBb.flip();
		// pps start code
		ppsBb.put(nal_bytes);
		ppsBb.put(pps);
		ppsBb.flip();
		mFormat = MediaFormat.createVideoFormat("video/avc", width, height);
		mFormat.setByteBuffer("csd-0", spsBb);
		mFormat.setByteBuffer("csd-1", ppsBb);
		mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		try {
			mCodec = MediaCodec.createDecoderByType("video/avc");
			mCodec.configure(mFormat, (Surface) surface, null, 0);
			mCodec.start();
		} catch (Exception e) {
			Log.i(TAG, "createVideoDecoder error:" + e.getMessage());
			// A codec created before configure or start failed is released here, so no half-set-up
			// decoder is kept.
			if (mCodec != null) {
				mCodec.release();
				mCodec = null;
			}
			return false;
		}
		return true;
	}

	@SuppressLint("NewApi")
	public long decode(byte[] inputBuffer, int length, long ptsUs) {
		if (mCodec == null) {
			Log.e(TAG, "decode error: mCodec is null!");
			return -2;
		}
		try {
			disposeData(inputBuffer);
		} catch (Exception e1) {
			Log.e(TAG, "disposeData error:" + e1.getMessage());
			return -3;
		}
		int inputBufIndex = 0;
		long pcr = -1;
		try {
			ByteBuffer[] inputBufs = mCodec.getInputBuffers();
			inputBufIndex = mCodec.dequeueInputBuffer(500000);
			if (inputBufIndex >= 0) {
				ByteBuffer inputBuf = inputBufs[inputBufIndex];
				inputBuf.clear();
				inputBuf.put(inputBuffer);
				inputBuf.flip();
				mCodec.queueInputBuffer(inputBufIndex, 0, length, ptsUs, 0);
				mTimeQueue.offer(ptsUs);
				if (mVideoAnalysised) {
					mInputCout++;
				}
			} else {
				Log.w(TAG, "[VideoDecoder] dequeueInputBuffer returned " + inputBufIndex);
				return -4;
			}
		} catch (Exception e) {
			Log.e(TAG, "dequeueInputBuffer exception: " + e.getMessage());
			return -5;
		}
		int outputBufIndex = 0;
		while (true){
			try {
				// Waits up to 30 ms per attempt. Any status other than a frame or a buffers or
				// format change, such as a timeout, ends decode with the last time seen.
				outputBufIndex = mCodec.dequeueOutputBuffer(info, 30000);
			} catch (Exception e) {
				Log.e(TAG, "decode error:" + e.getMessage());
				return -6;
			}
			if (outputBufIndex >= 0) {
				// The second argument renders the frame to the surface only while video is
				// enabled. The buffer is released either way.
				mCodec.releaseOutputBuffer(outputBufIndex, mEnable);
				// Each output frame carries its own timestamp in info; the oldest queued one is
				// dropped so the queue does not grow.
				mTimeQueue.poll();
				pcr = info.presentationTimeUs;
				if (mVideoAnalysised) {
					mInputCout--;
				}
			} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				Log.w(TAG, "[VideoDecoder]output buffers have changed.");
			} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				MediaFormat oformat = mCodec.getOutputFormat();
				mVideoAnalysised = true;
				Log.w(TAG, "[VideoDecoder]output format has changed to " + oformat);
			} else {
				Log.w(TAG, "[VideoDecoder] dequeueOutputBuffer returned " + outputBufIndex);
				return pcr;
			}
			// Before the first format change the count stays 0, so the loop makes one pass.
			// Afterwards it keeps draining until every counted input has produced a frame.
			if (mInputCout <= 0) {
				break;
			}
		}
		return pcr;
	}


	/**
	 * Treats the data as a run of 4-byte big-endian lengths, each followed by that many bytes, and
	 * overwrites each length with 00 00 00 01. For example, 00 00 00 05 plus five payload bytes is
	 * rewritten and the next header is read at offset 9. A trailing header shorter than four bytes
	 * throws ArrayIndexOutOfBoundsException, which decode reports as -3.
	 */
	public void disposeData(byte[] out) {
		int nalLength = 0;
		for (int i = 0; i < out.length; i += nalLength + 4) {
			nalLength = 0;
			for (int j = i; j < i + 4; j++) {
				nalLength = nalLength + ((out[j] & 0xff) << (8 * (3 - j + i)));
				if (j == i + 3) {
					out[j] = 0x01;
				} else {
					out[j] = 0x00;
				}
			}
		}
	}

	public void enableVideo(boolean enable) {
		// The field is volatile so a change made on another thread is seen by the next decode
		// call.
		mEnable = enable;
	}

	public void release() {
		try {
			if (mCodec != null) {
				// If flush, stop or release throws, the catch still clears mCodec, so decode then
				// returns -2.
				mCodec.flush();
				mCodec.stop();
				mCodec.release();
				mCodec = null;
			}
			Log.i(TAG, "close media codec decoder!");
		} catch (Exception e) {
			Log.e(TAG, "stop codec error:" + e.getMessage());
			mCodec = null;
		}
	}
}
