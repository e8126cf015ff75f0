/*
 * Decodes the audio track of one media file in the background and hands each decoded PCM buffer to
 * an MVListener, chiefly to judge whether the track is silent. setSourcePath opens an MVExtractor
 * on the file. startAudioDecod then runs a feeder thread (extractDecodeThread and doExtractDecode)
 * that creates a MediaCodec decoder, starts a second drain thread (AudioThread) and pushes
 * extracted frames into the decoder until end of stream. The drain thread copies output buffers to
 * the listener and clears mAudioThreadIsRun when it ends; the feeder waits for that before
 * releasing the decoder and nulling mMVExtractor, which in turn ends the wait in
 * CheckMVAudioIsMute. Shared state is a set of done flags and fair locks, chiefly mLock for the
 * thread-running flag, mAudioDecoderlock around drain-thread decoder calls and mSeektimelock
 * around extractor release and seek state.
 */
package com.zaltatro.common.player.kugouplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import app.common.util.log.LogHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the state of a single decode run; the extractor and decoder it creates are released and
 * nulled when that run ends, and MediaCodec needs API level 16, hence the target annotation.
 */
@TargetApi(16) public class MVTools {
	public static final boolean VERBOSE = false;
	public static final String TAG = MVTools.class.getSimpleName();
	/**
	 * The running device's SDK level, read once when the class loads.
	 */
	public static int API = Build.VERSION.SDK_INT;

	/**
	 * Timeout in microseconds for each dequeueInputBuffer call in doExtractDecode, so 5 ms per
	 * attempt.
	 */
	public static final int TIMEOUT_USEC = 5000;

	public static final int vido_buffer_max_num = 8;
	/**
	 * Starts at 256 and is recomputed from sample rate and channel count once the decoder is
	 * created; see the worked numbers in doExtractDecode.
	 */
	public int audio_buffer_max_num = 256;
	public static final String OUTPUT_VIDEO_MIME_TYPE = "video/avc";
	public static final String OUTPUT_AUDIO_MIME_TYPE = "audio/mp4a-latm";
	/**
	 * Created by setSourcePath and set back to null when a run or release() frees it;
	 * CheckMVAudioIsMute treats null as decoding finished or never started.
	 */
	public MVExtractor mMVExtractor = null;

	/**
	 * Created and released by the feeder thread; every call made on it by the drain thread, and
	 * its stop and release, happen under mAudioDecoderlock.
	 */
	public MediaCodec mAudioDecoder = null;

	/**
	 * Wall-clock milliseconds taken in setSourcePath; the log lines print elapsed time against it.
	 */
	public long mStartTime = 0;
	
	/**
	 * Set true by setSourcePath and cleared once doExtractDecode has built the decoder.
	 */
	public boolean mTryAgain = true;

	/**
	 * Both are -1 until resolved; resetParameters puts them back to -1 before each run, and only
	 * mAudioIndex is set again, so mVideoIndex stays -1 during the audio decode.
	 */
	public int mVideoIndex = -1;
	public int mAudioIndex = -1;

	public String mInputFile = null;
	
	/**
	 * Duration in milliseconds, from the track's microsecond KEY_DURATION divided by 1000, or from
	 * MediaInfo in getDuration.
	 */
	public long mDurationMs = 0;
	public int mWidth = 0;
	public int mHeight = 0;
	public MediaInfo mMediaInfo = null;

	/**
	 * Pending seek target in microseconds, -1 for none; AudioThread holds off dequeuing output
	 * while it is 0 or more.
	 */
	public long mSeekTimeUs = -1;
	/**
	 * Every lock here is fair (constructor flag true), so waiting threads acquire it roughly in
	 * arrival order. mSeektimelock guards extractor release and seek state, and mSeekCondition
	 * wakes the drain thread's seek wait.
	 */
	public Lock mSeektimelock = new ReentrantLock(true);
	public Condition mSeekCondition = mSeektimelock.newCondition();

	/**
	 * mLock guards extractor creation in setSourcePath and the mAudioThreadIsRun flag; mCondition
	 * is signalled when the drain thread ends and awaited by extractDecodeThread before it frees
	 * resources.
	 */
	public Lock mLock = new ReentrantLock(true);
	public Condition mCondition = mLock.newCondition();

	public Lock mVarLock = new ReentrantLock(true);

	public Lock mSurfaceLock = new ReentrantLock(true);
	public Condition mSurfaceCondition = mSurfaceLock.newCondition();

	public Lock mRenderLock = new ReentrantLock(true);
	public Condition mRenderCondition = mRenderLock.newCondition();

	public Lock mDrawlock = new ReentrantLock(true);
	public Condition mDrawCondition = mDrawlock.newCondition();

	public Lock mMainlock = new ReentrantLock(true);
	public Condition mMainCondition = mMainlock.newCondition();
	
	/**
	 * Serialises drain-thread decoder calls against the decoder's stop and release in
	 * extractDecodeThread; the condition is signalled after each dequeue or buffer release.
	 */
	public Lock mAudioDecoderlock = new ReentrantLock(true);
	public Condition mAudioDecoderCondition = mAudioDecoderlock.newCondition();
	
	/**
	 * False means a seek is in progress; the drain thread sets it back to true and skips dequeuing
	 * until then.
	 */
	public boolean mAudioSeekDone = true;
	/**
	 * Volatile because the feed loop in doExtractDecode and frameIsEmpty read it without mLock
	 * while the drain thread clears it.
	 */
	public volatile boolean mAudioThreadIsRun = false;
	public boolean mVideoThreadIsRun = false;
	public boolean mRenderThreadIsRun = false;
	/**
	 * stop() sets all done flags to true so both loops end, and resetParameters clears them before
	 * a run; the drain thread exits once mAudioDecoderDone and mAudioSeekDone are both true.
	 */
	public boolean mVideoDecoderDone = false;
	public boolean mAudioDecoderDone = false;
	public boolean mVideoExtractorDone = false;
	/**
	 * Volatile because it is the feed loop's condition and stop() may set it from another thread.
	 */
	public volatile boolean mAudioExtractorDone = false;
	public boolean mHasSendFirstFrame = false;

	public boolean mOnComplete  = false;

	public MVListener mOnListener = null;

	/**
	 * Receives decoded output on the drain thread; onWriteSampleDate gets a fresh copy of one
	 * output buffer at offset 0, its byte count, its presentation time in microseconds and its
	 * MediaCodec buffer flags.
	 */
	public interface MVListener {
		void onError(int what, int extra, int appCode);
		void onInfo(int what, int extra);
		void onWriteSampleDate(byte[] byteBuf, int offset, int size, long pts, int flags);
	}

	public void setOnMVListener(MVListener listener) {
		LogHelper.log(TAG, " setMVErrorListener");
		mOnListener = listener;
	}
	
	/**
	 * Stops the run, then frees the extractor under mSeektimelock and nulls the field, so a later
	 * stop or release skips it.
	 */
	public void release() {
		LogHelper.log(TAG, "operation: release hashCode:" + hashCode());
		stop();
		try {
			mSeektimelock.lock();
			if (mMVExtractor != null) {
				mMVExtractor.release();
				mMVExtractor = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSeektimelock.unlock();
		}
	}

	/**
	 * Wakes the waiters of each condition in turn, taking each lock only for its own signal so no
	 * two are held at once; mSurfaceCondition gets signal() and so wakes one waiter, the others
	 * signalAll().
	 */
	private void signalAllCondition() {
		mLock.lock();
		try {
			mCondition.signalAll();
		} catch (Exception e) {
			Log.e(TAG, "signalAllCondition mCondition Exception:" + e);
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}

		mSurfaceLock.lock();
		try {
			mSurfaceCondition.signal();
		} catch (Exception e) {
			Log.e(TAG, "signalAllCondition mSurfaceCondition Exception:" + e);
			e.printStackTrace();
		} finally {
			mSurfaceLock.unlock();
		}

		mSeektimelock.lock();
		try {
			mSeekCondition.signalAll();
		} catch (Exception e) {
			Log.e(TAG, "signalAllCondition SeekCondition Exception:" + e);
			e.printStackTrace();
		} finally {
			mSeektimelock.unlock();
		}	
		
		mAudioDecoderlock.lock();
		try {
			mAudioDecoderCondition.signalAll();
		} catch (Exception e) {
			Log.e(TAG, "signalAllCondition AudioDecoderCondition Exception:" + e);
			e.printStackTrace();
		} finally {
			mAudioDecoderlock.unlock();
		}

		mRenderLock.lock();
		try {
			mRenderCondition.signalAll();
		} catch (Exception e) {
			Log.e(TAG, "signalAllCondition RenderCondition Exception:" + e);
			e.printStackTrace();
		} finally {
			mRenderLock.unlock();
		}

		mDrawlock.lock();
		try {
			mDrawCondition.signalAll();
		} catch (Exception e) {
			Log.e(TAG, "signalAllCondition DrawCondition Exception:" + e);
			e.printStackTrace();
		} finally {
			mDrawlock.unlock();
		}

		mMainlock.lock();
		try {
			mMainCondition.signalAll();
		} catch (Exception e) {
			Log.e(TAG, "signalAllCondition MainCondition Exception:" + e);
			e.printStackTrace();
		} finally {
			mMainlock.unlock();
		}
	}
	
	/**
	 * @param path  文件路径
	 * @param startMs start position in milliseconds
	 */
	public int setSourcePath(final String path, final long startMs) {
		// Opens the extractor under mLock and, for startMs above zero, asks it to seek with
		// SEEK_TO_NEXT_SYNC to startMs*1000 microseconds, e.g. 1500 ms becomes 1,500,000 us, then
		// marks it seeked. Failures are logged and swallowed and 0 is returned either way, so
		// CheckMVAudioIsMute checks mMVExtractor for null instead.
		LogHelper.log(TAG, "setSourcePath entry  currentTime:" + System.currentTimeMillis());
		Log.i(TAG, "setSourcePath hashCode:" + hashCode() + " path:" + path + "startMs:" + startMs);
		mLock.lock();
		try {
			mStartTime = System.currentTimeMillis();
			mInputFile = path;
			// If the constructor throws, the field keeps its previous value, which is null on a
			// fresh object.
			mMVExtractor = new MVExtractor(mInputFile);
			if (mMVExtractor != null) {
				if (startMs > 0) {
					mMVExtractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_NEXT_SYNC);
					mMVExtractor.setReadState(MVExtractor.READ_STATE_SEEKED);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "setSourcePath Exception:" + e);
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}
		mTryAgain = true;
		return 0;
	}
	

	/**
	 * Ends a run from any thread: with every done flag set the feed loop and the drain loop exit
	 * at their next check. The extractor is stopped and released, but the field stays set until
	 * release() or extractDecodeThread nulls it.
	 */
	public void stop() {
		LogHelper.log(TAG, "stop");
		LogHelper.log(TAG, "operation: mediaplayer stop hashCode:" + hashCode());
		mSeektimelock.lock();
		try {			
			mAudioSeekDone = true;
			mVideoExtractorDone = true;
			mAudioExtractorDone = true;
			mVideoDecoderDone = true;
			mAudioDecoderDone = true;
			if (mMVExtractor != null) {
				mMVExtractor.stop();
				mMVExtractor.release();
			}
		} catch (Exception e) {
			Log.e(TAG, "stop Exception:" + e);
			e.printStackTrace();
		} finally {
			mSeektimelock.unlock();
		}

		LogHelper.log(TAG, "stop end");
	}

	/**
	 * Returns defaultValue when format is null or getInteger throws for the key, so absent keys
	 * read as 0 in getAudioInfo.
	 */
	private final int getInteger(MediaFormat format, String name, int defaultValue) {
		try {
			if (format != null) {
				return format.getInteger(name);
			} else {
				return defaultValue;
			}
		} catch (NullPointerException e) {
			/* no such field */
			e.printStackTrace();
		} catch (ClassCastException e) {
			/* field of different type */
			e.printStackTrace();
		}
		return defaultValue;
	}



	/**
	 * Reads the audio track format under mLock and also records mAudioIndex; returns -1 when there
	 * is no extractor or the format is null, else 0. Duration goes to both mDurationMs and
	 * audioInfo in ms, e.g. 183,000,000 us gives 183,000 ms; sample rate, channels and bitrate
	 * come out 0 when absent.
	 */
	public int getAudioInfo(AudioInfo audioInfo) {
		MediaFormat audiomformat = null;
		mLock.lock();
		try {
			if (null != mMVExtractor) {
				mAudioIndex = mMVExtractor.getAudioIndex();
				audiomformat = mMVExtractor.getTrackFormat(mAudioIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}
		if (null == audiomformat) {
			return -1;
		}
		mDurationMs = audiomformat.getLong(MediaFormat.KEY_DURATION) / 1000;
		audioInfo.mDuration = mDurationMs;
		String mimetype = audiomformat.getString(MediaFormat.KEY_MIME);
		if (mimetype != null)
			audioInfo._mimetype = mimetype.getBytes();
		audioInfo.mSampleRate = getInteger(audiomformat, audiomformat.KEY_SAMPLE_RATE, 0);
		audioInfo.mChannels = getInteger(audiomformat, audiomformat.KEY_CHANNEL_COUNT, 0);
		audioInfo.mBitrate = getInteger(audiomformat, audiomformat.KEY_BIT_RATE, 0);
		return 0;
	}

	/**
	 * Builds a decoder for the track's MIME type, configured with no output surface, no crypto and
	 * flags 0 (decode mode), and starts it so its buffers can be fetched right away.
	 */
	private MediaCodec createAudioDecoder(MediaFormat format) throws IOException {
		MediaCodec decoder = null;
		String mime = getMimeTypeFor(format);
		decoder = MediaCodec.createDecoderByType(mime);
		decoder.configure(format, null, null, 0);
		decoder.start();
		return decoder;
	}

	public static String getMimeTypeFor(MediaFormat format) {
		return format.getString(MediaFormat.KEY_MIME);
	}
	/**
	 * Runs on the feeder thread at the start of each run so flags left by stop() or an earlier run
	 * do not end the new loops at once; it also clears the thread-running flag, so it must run
	 * before StartAudioDecodeWrite sets it.
	 */
	private void resetParameters() {
		mVideoIndex = -1;
		mAudioIndex = -1;

		mDurationMs = 0;
		mWidth = 0;
		mHeight = 0;
	
		mSeekTimeUs = -1;
		mAudioSeekDone = true;
		mAudioThreadIsRun = false;
		mVideoThreadIsRun = false;
		mHasSendFirstFrame = false;
		mVideoDecoderDone = false;
		mAudioDecoderDone = false;
		mVideoExtractorDone = false;
		mAudioExtractorDone = false;
	}
	
	/**
	 * Returns 0 as soon as the feeder thread is started; the decode, its cleanup and any
	 * exception, which is only logged, all happen on that thread.
	 */
	private int startAudioDecod() {
		LogHelper.log(TAG, "MainThread start() entry  hashCode:" + hashCode() + "/" + this + " currentTime:" + System.currentTimeMillis() + ":" + (System.currentTimeMillis() - mStartTime));
		
				Runnable run = new Runnable() {
			public void run() {
				Exception error = null;
				try {
					resetParameters();
					extractDecodeThread();

				} catch (Exception e) {
					error = e;

					e.printStackTrace();
				} finally {
					if (null != error) {
						Log.e(TAG, "===call=sendErrorReport");			
					}
					LogHelper.log(TAG, "====extractDecodeThread run finally");
				}
			}

		};

		
		new Thread(run).start();

		LogHelper.log(TAG, "start() end  currentTime:" + System.currentTimeMillis() + ":" + (System.currentTimeMillis() - mStartTime));
		return 0;		
	}
	
	/**
	 * Drain loop on its own thread: pulls decoded buffers out of mAudioDecoder, hands non-config
	 * ones to mOnListener and releases them, until end of stream sets mAudioDecoderDone. Decoder
	 * exceptions are rethrown to the Runnable in StartAudioDecodeWrite, whose finally clears
	 * mAudioThreadIsRun.
	 */
	private int AudioThread() throws InterruptedException {
		LogHelper.log(TAG, "AudioThread entry this:" + this + " hashCode" + hashCode());
		mLock.lock();
		mAudioThreadIsRun = true;
		mLock.unlock();
		LogHelper.log(TAG, "AudioThread start");
		// The running flag is already true here; the caller's finally clears it on this early -1
		// return as well.
		if(mAudioDecoder == null) return -1;

		ByteBuffer [] audioOutputBuffers = null; 
			
		try{	
			mAudioDecoderlock.lock();
			// Fetched once and refetched only on INFO_OUTPUT_BUFFERS_CHANGED; dequeued output
			// indexes point into this array.
			audioOutputBuffers = mAudioDecoder.getOutputBuffers();
		}
		catch(Exception exp) {
			exp.printStackTrace();
        	Log.e(TAG, "=AudioThread=== getOutputBuffers 2 no:Exception:" + exp);
			throw exp;
		}finally{
			mAudioDecoderlock.unlock();
		}
		
        // Output dequeue timeout in microseconds, so 50 ms per attempt.
        int kSamplingMils = 50 * 1000;

		android.media.MediaCodec.BufferInfo audioOutBufInfo = new MediaCodec.BufferInfo();
			
        LogHelper.log(TAG, "==cccc==AudioThread=audio getInputBuffers end clock:" + (System.currentTimeMillis() - mStartTime) + "ms");

        int outIndex = 0;
		while(true){
			// The only normal exit: end of stream seen, or stop() called, with no seek in
			// progress.
			if(mAudioDecoderDone && mAudioSeekDone) break;			
			try { 										
				mSeektimelock.lock();
				mAudioDecoderlock.lock();
				// A flagged seek is marked handled here and mAudioDecoderDone is cleared, so the
				// loop keeps decoding after the seek.
				if(!mAudioSeekDone){//seekTime
					mAudioDecoderCondition.signalAll();
			        LogHelper.log(TAG, "=AudioThread seekTime currentTime:" + System.currentTimeMillis());
					mAudioSeekDone = true;
					mAudioDecoderDone = false;
					LogHelper.log(TAG, "=AudioThread seekTime clearbuffer:");
					LogHelper.log(TAG, "=AudioThread seekTime 3");
				}
			} catch(Exception exp) {
				exp.printStackTrace();
				Log.e(TAG, "=AudioThread=== Exception:" + exp);
				throw exp;
			}finally {
				mAudioDecoderlock.unlock();
				mSeektimelock.unlock();
			}
			
    		try { 	
                mSeektimelock.lock();
				// Each 100 ms timed wait rechecks mSeekTimeUs even when nothing signals
				// mSeekCondition; an interrupt ends the thread.
				while( mSeekTimeUs >= 0) {
			        LogHelper.log(TAG, "=AudioThread wait seek... currentTime:" + System.currentTimeMillis());
					mSeekCondition.awaitNanos(100 * 1000 * 1000);
				}			
            } catch(InterruptedException exp) {
            	exp.printStackTrace();
                throw exp;
            } finally {
                mSeektimelock.unlock();
            }
			mAudioDecoderlock.lock();
			try {	
				// Dequeues only when no seek is in progress; otherwise the iteration is skipped.
				if(mAudioSeekDone && mAudioDecoder != null) {
					outIndex = mAudioDecoder.dequeueOutputBuffer(audioOutBufInfo, kSamplingMils);
					mAudioDecoderCondition.signalAll();					
				} else if(mAudioDecoder != null) {
			        LogHelper.log(TAG, "=AudioThread is seeking, continue");
					continue ;
				}
			}
			catch(Exception exp) {
				exp.printStackTrace();
				Log.e(TAG, "=AudioThread=== dequeueOutputBuffer 2 Exception:" + exp);
				throw exp;
			}
			finally{
				mAudioDecoderlock.unlock();
			}

			// Negative codes carry no buffer: on timeout retry, on a buffer change refetch the
			// array, on a format change read and discard the new format.
			if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				continue ;
			} else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				try {		
				mAudioDecoderlock.lock();					
				audioOutputBuffers = mAudioDecoder.getOutputBuffers();
			}
			catch(Exception exp) {
				exp.printStackTrace();
	        	Log.e(TAG, "=AudioThread=== getOutputBuffers 2 no:Exception:" + exp);
				throw exp;	
			}finally{						
				mAudioDecoderlock.unlock();
			}		

		        if(audioOutputBuffers != null) {
		        	for(int i=0;i < audioOutputBuffers.length;i++) {
		        		LogHelper.log(TAG,"==AudioThread===audioOutputBuffers[" + i + "] = " + (audioOutputBuffers[i] == null? "null" : audioOutputBuffers[i]));
		        	}       		
		        }
				
				continue ;
			} else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

				try {	

				mAudioDecoderlock.lock();
				mAudioDecoder.getOutputFormat();

			}
			catch(Exception exp) {
				exp.printStackTrace();
	        	Log.e(TAG, "=AudioThread=== getOutputFormat 2 no:Exception:" + exp);
				throw exp;
			}finally{
				mAudioDecoderlock.unlock();
			}


				continue ;
			}
            
			// Without a buffer array the output is released unread.
			if(audioOutputBuffers == null) {
				mAudioDecoderlock.lock();
				try {
				if(mAudioSeekDone) {
					mAudioDecoder.releaseOutputBuffer(outIndex, false);
					mAudioDecoderCondition.signalAll();
				}
			}
			catch(Exception exp) {
				exp.printStackTrace();
				Log.e(TAG, "=AudioThread=== releaseOutputBuffer no:Exception:" + exp);
				throw exp;
			}finally{
				mAudioDecoderlock.unlock();
			}

				continue ; 
			}
			// From here outIndex is a real buffer index into the array.
			ByteBuffer buf = audioOutputBuffers[outIndex];

            // Codec-config output holds decoder setup data rather than PCM, so it takes the else
            // branch and is released unread.
            if (buf != null && (audioOutBufInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG)==0) {
		        try { 
			        if(mOnListener == null) {
			        	// without a listener the buffer is skipped, not released
			        	continue;
			        }
		        	// Codec buffers are usually direct, with no backing array, so the listener
		        	// receives a copy of the decoded bytes, starting at offset 0.
		        	byte[] pcm = new byte[audioOutBufInfo.size];
		        	// Limit then position select exactly the valid region, e.g. offset 0 and size
		        	// 4096 copies 4096 bytes; the end-of-stream buffer may have size 0 and then
		        	// yields an empty array.
		        	buf.limit(audioOutBufInfo.offset + audioOutBufInfo.size).position(audioOutBufInfo.offset);
		        	buf.get(pcm);
		        	mOnListener.onWriteSampleDate(pcm, 0, audioOutBufInfo.size, audioOutBufInfo.presentationTimeUs, audioOutBufInfo.flags);		        		
					// End of stream is noticed only after the listener call, so the listener sees
					// the final buffer's flag first.
					if ((audioOutBufInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						mAudioDecoderDone = true ;
					}
		        }
		        catch(Exception exp) {
		        	exp.printStackTrace();
					throw exp;
		        }

			try { 	
				mAudioDecoderlock.lock();
				// While a seek is in progress the buffer is not released.
				if(mAudioSeekDone)
				mAudioDecoder.releaseOutputBuffer(outIndex, false);	
				mAudioDecoderCondition.signalAll();
			} catch(Exception exp) {
				exp.printStackTrace();
				Log.e(TAG, "=AudioThread=== releaseOutputBuffer 3 no:Exception:" + exp);
				throw exp;
			}finally{
				mAudioDecoderlock.unlock();
			}
						
			} else {
			
				try { 	
					
					mAudioDecoderlock.lock();
					if(mAudioSeekDone) {
						mAudioDecoder.releaseOutputBuffer(outIndex, false);				      
						mAudioDecoderCondition.signalAll();
					}
				}
				catch(Exception exp) {
						exp.printStackTrace();
						Log.e(TAG, "=AudioThread=== releaseOutputBuffer 2 no:Exception:" + exp);
						throw exp;
					}finally{
						mAudioDecoderlock.unlock();
					}

			}


		}
		
		LogHelper.log(TAG, "AudioThread end");
		return 0;
	}
	/**
	 * Sets the running flag under mLock before the thread starts, so the retry test in
	 * doExtractDecode and the wait in extractDecodeThread see it at once; the Runnable's finally
	 * clears it and signals mCondition however AudioThread ends.
	 */
	private void StartAudioDecodeWrite()
	{
		Log.i(TAG, "====AudioThread StartAudioDecodeWrite");
        
        Runnable audio = new Runnable() {
            public void run() {

                int status = 0;
                Log.i(TAG, "====AudioThread start");
                try {
                	status = AudioThread();
            		if(status < 0)
            			Log.i(TAG, "====AudioThread error:" + status); 
            		else 
            			Log.i(TAG, "====AudioThread normal end"); 
                    
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    LogHelper.log(TAG, "AudioThread finally");
                    // Clearing this flag is what lets extractDecodeThread go on to free the
                    // decoder.
                    mLock.lock();
                	try {
                		mAudioThreadIsRun = false;
                		mCondition.signalAll();
					} catch (Exception e) {
						e.printStackTrace();
                    } finally {
                    	mLock.unlock();
                    }
                    LogHelper.log(TAG, "====run audio thread end");                    
                }
                
            }

        };
		mLock.lock();
		mAudioThreadIsRun = true;
		mLock.unlock();
		new Thread(audio).start();
	}
	
	/**
	 * Feeder: sets up the decoder for the audio track, starts the drain thread, then moves frames
	 * from the extractor into decoder input buffers until end of stream. Returns -1 without
	 * starting the drain thread when the extractor, format, decoder or input buffers are missing;
	 * decoder exceptions are rethrown.
	 */
	private int doExtractDecode() throws IOException {
		LogHelper.log(TAG, "==cccc===doExtractDecode entry  currentTime clock:" + (System.currentTimeMillis() - mStartTime) + "ms");

		MediaFormat audioInputFormat = null;

		if (mMVExtractor == null) {
			Log.e(TAG, "==aaa===doExtractDecode: No initialization  object");
			return -1;
		}
		LogHelper.log(TAG, "==doExtractDecode==Audio getAudioIndex");
		mAudioIndex = mMVExtractor.getAudioIndex();
		LogHelper.log(TAG, "==doExtractDecode==Audio mAudioIndex:" + mAudioIndex);
		int audioInputTrack = mAudioIndex;

		try {
			audioInputFormat = mMVExtractor.getTrackFormat(audioInputTrack);
			LogHelper.log(TAG, "==doExtractDecode==Audio=audioInputTrack:" + audioInputTrack);
			if (!(audioInputFormat ==null)) {
				mDurationMs = audioInputFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
				mAudioDecoder = createAudioDecoder(audioInputFormat);
				
				int nSampleRate = audioInputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				int channel_count = audioInputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				// Worked numbers: 44100 Hz stereo gives 44100*10*2/2/1024 = 430, capped to 256;
				// 8000 Hz mono gives 40000/1024 = 39. A missing key makes getInteger throw, which
				// reaches the catch below.
				if (channel_count > 0 && nSampleRate > 0) {
					audio_buffer_max_num = nSampleRate * 10 * channel_count / 2 / 1024;

					if (audio_buffer_max_num <= 0) audio_buffer_max_num = 64;
					else if (audio_buffer_max_num > 256) audio_buffer_max_num = 256;
				}
                LogHelper.log(TAG, "==aaa==doExtractDecode=audioInputTrack:" + audioInputTrack + " formats:" + audioInputFormat 
					   	+ " currentTime clock:" + (System.currentTimeMillis() - mStartTime) + "ms" + " audio_buffer_max_num:" + audio_buffer_max_num);

				mTryAgain = false;
			} else {
				Log.e(TAG, "doExtractDecode=getTrackFormat is null ");
			}

		} catch(Exception exp) {
			Log.e(TAG, "==aaa===doExtractDecode: createAudioDecoder Exception:" + exp);
			Log.e(TAG, "=AudioThread=== MVExtractor getTrackFormat  no:Exception:" + exp);
			exp.printStackTrace();
			throw exp;
		}
		
		LogHelper.log(TAG, "==doExtractDecode===createAudioDecoder end Duration:" + mDurationMs + " clock:" + (System.currentTimeMillis() - mStartTime) + "ms");

		ByteBuffer[] audioDecoderInputBuffers = null;

		// Also catches a null format above, where no decoder was built.
		if (mAudioDecoder == null || mMVExtractor == null) {
			Log.e(TAG, "==aaa===doExtractDecode: No initialization  object");
			return -1;
		}	
		
		try{  
		audioDecoderInputBuffers = mAudioDecoder.getInputBuffers();
		}
		catch(Exception exp) {
			throw exp;
		}
		
	    if (audioDecoderInputBuffers != null) {
        LogHelper.log(TAG, "==doExtractDecode===audio getInputBuffers end clock:" + (System.currentTimeMillis() - mStartTime) + "ms");
	        LogHelper.log(TAG,  "==doExtractDecode===audio getInputBuffers audioDecoderInputBuffers length:" + audioDecoderInputBuffers.length);         
	            for(int i = 0;i < audioDecoderInputBuffers.length;i++){
	            	LogHelper.log(TAG,  "==doExtractDecode===audio getInputBuffers[" + i + "] =" + audioDecoderInputBuffers[i]);	            		
	        	}               
	    }	    
	    else {
        Log.e(TAG, "==doExtractDecode===audio getInputBuffers failed");
		return -1;	    	
	    }
	    
		// Cleared before the drain thread starts so its loop does not exit on a leftover flag; the
		// running check keeps a second drain thread from starting.
		mAudioDecoderDone = false;
		if (!mAudioThreadIsRun){
			StartAudioDecodeWrite();
		}
        LogHelper.log(TAG, "==cccc=== extractor loop start: currentTime clock:" + (System.currentTimeMillis() - mStartTime) + "ms");
		int queuedFrameCount = 0;
		while ((!mAudioExtractorDone)) {
			int decoderInputBufferIndex = -1;
			int size = 0;
			long pts = 0;
			int sampleFlags = 0;
			
			try { 	
			// Waits up to TIMEOUT_USEC; -1 is MediaCodec.INFO_TRY_AGAIN_LATER.
			decoderInputBufferIndex = mAudioDecoder.dequeueInputBuffer(TIMEOUT_USEC);
			}
			catch(Exception exp) {
	        Log.e(TAG, "=AudioThread=== dequeueInputBuffer no:Exception:" + exp);
				throw exp;
			}
					
			if (decoderInputBufferIndex == -1) {
				// retry while fewer than 10 frames have been queued or the output thread is
				// still freeing input buffers
				if (queuedFrameCount < 10 || mAudioThreadIsRun) {
					continue;
				}
			} else if (decoderInputBufferIndex >= 0 && decoderInputBufferIndex < audioDecoderInputBuffers.length) {
				ByteBuffer decoderInputBuffer = audioDecoderInputBuffers[decoderInputBufferIndex];
				if (decoderInputBuffer != null) {
					// Called with mVideoIndex, which resetParameters left at -1.
					mMVExtractor.clear(mVideoIndex);
					MVExtractor.Frame frame = mMVExtractor.readFrame(mAudioIndex);
					if (frame != null) {
						// Frame bytes are written from position 0 and queued with offset 0 and the
						// size, timestamp and sample flags the extractor reported; a negative size
						// skips the queue call but the frame is still counted.
						decoderInputBuffer.position(0);
						decoderInputBuffer.put(frame.buffer);
						size = frame.bufferSize;
						pts = frame.ptsUs;
						sampleFlags = frame.sampleFlags;
						if(size >= 0) {	
							try{ 	
							mAudioDecoder.queueInputBuffer(decoderInputBufferIndex, 0, size, pts, sampleFlags);
							}
							catch(Exception exp) {
					        Log.e(TAG, "=AudioThread=== queueInputBuffer 2 no:Exception:" + exp);
								throw exp;
							}
						}
						queuedFrameCount++;
						continue;
					} else {
						// No frame and the extractor is at its end: extraction is marked done and
						// an empty input buffer flagged end of stream is queued, which the decoder
						// passes on to the drain thread as its last output.
						if (mMVExtractor.isEof()) {
							mAudioExtractorDone = true;
							try{
							mAudioDecoder.queueInputBuffer(decoderInputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							}
							catch(Exception exp) {
					        Log.e(TAG, "=AudioThread=== queueInputBuffer no:Exception:" + exp);
								throw exp;
							}
						}
					}
				}
			} else {
			    Log.e(TAG, "ExtractorAudioThread audio decoder input buffer:decoderInputBufferIndex error: " + decoderInputBufferIndex );
			}
			// anything but a queued frame or a retried timeout ends the extraction loop
			break;
		}
		LogHelper.log(TAG, "ExtractorAudioThread end");
		return 0;
	}
	/**
	 * Runs the feeder and then always tears down: on error it calls stop(), waits until the drain
	 * thread has cleared mAudioThreadIsRun, then releases the extractor and the decoder and nulls
	 * both. An exception from doExtractDecode is rethrown after this cleanup.
	 */
	private int extractDecodeThread() throws IOException {
		LogHelper.log(TAG, "extractDecodeThread entry");
		LogHelper.log(TAG, "==cccc===extractDecodeThread entry  currentTime clock:" + (System.currentTimeMillis() - mStartTime) + "ms");
		Exception error = null;
		try { 	
			try{ 	
			LogHelper.log(TAG, "==cccc===extractDecodeThread create audio decoder  currentTime clock:" + (System.currentTimeMillis() - mStartTime) + "ms");
			if(mMVExtractor != null){
				doExtractDecode();
			}
			else{
				Log.e(TAG, "==aaa===extractDecodeThread object create failed");
			}
			}
			catch(Exception e) {
				Log.e(TAG, "ExtractDecodeThread Exception:" + e);
				e.printStackTrace();
				error = e;
				throw e;
			}
		} finally  {	
			LogHelper.log(TAG, "ExtractDecodeThread finally");	
			if (error != null) {
				// stop() sets the drain thread's done flags so it leaves its loop and the wait
				// below can end.
				stop();
			}
			// The output thread still drains the decoder after end of stream was queued, so
			// nothing is released before it has ended.
			mLock.lock();
			try {
				while (mAudioThreadIsRun) {
					mCondition.awaitUninterruptibly();
				}
			} finally {
				mLock.unlock();
			}
			// Nulling the field is what ends the wait in CheckMVAudioIsMute when no end-of-stream
			// flag reached the listener.
			if (mMVExtractor != null) {
				LogHelper.log(TAG, "releasing extractor");
				mMVExtractor.release();
				mMVExtractor = null;
			}
			try {
				mAudioDecoderlock.lock();
				if (mAudioDecoder != null) {
					LogHelper.log(TAG, "releasing AudioDecoder");
					mAudioDecoder.stop();
					mAudioDecoder.release();					
				}
			} catch (Exception e) {
				Log.e(TAG, "error while releasing audioDecoder");
				Log.e(TAG, "ExtractDecodeThread Exception:" + e);
				e.printStackTrace();
			} finally {
				// Nulled in finally so the field is cleared even when stop or release throws.
				mAudioDecoder = null;				
				mAudioDecoderlock.unlock();
			}
			try {
				// Done under mSeektimelock; a no-op when the field was already nulled above.
				mSeektimelock.lock(); 
				LogHelper.log(TAG, "releasing Extractor.");
				if(mMVExtractor != null) {

					mMVExtractor.release(); 
					mMVExtractor = null;
				}
			} catch (Exception e2){
				Log.e(TAG, "error while releasing mExtractor");
				Log.e(TAG, "ExtractDecodeThread Exception:" + e2);
				e2.printStackTrace();
			} finally {
				mSeektimelock.unlock();
			}
			if (error != null) {
				Log.e(TAG, "throw exception");
			}
		}
		LogHelper.log(TAG, "ExtractDecodeThread quite");
		return 0;
	}


	/**
	 * Starts a decode with the given listener, or with a default one that sums the decoded bytes,
	 * and blocks the caller until end of stream reaches that listener or the feeder has nulled the
	 * extractor. The timed wait rechecks mMVExtractor because nulling it signals nothing.
	 */
	public void CheckMVAudioIsMute(MVListener listener) {
		LogHelper.log(TAG, " CheckMVAudioIsMute");
		if (listener == null) {

			// The default listener skips a buffer whose offset+size exceeds its length, adds each
			// byte as a signed value from -128 to 127 to pcmValueSun and the byte count to
			// pcmSizeSun, and logs the running mean; e.g. bytes 2, -1, 3 add 4 to the sum and 3 to
			// the size.
			listener = new MVListener() {
				@Override
				public void onError(int what, int extra, int appCode) {

				}

				@Override
				public void onInfo(int what, int extra) {

				}

				@Override
				public void onWriteSampleDate(byte[] byteBuf, int offset, int size, long pts, int flags) {
					if (byteBuf.length < offset + size) {
						LogHelper.log(TAG, " onWriteSampleDate length:" + byteBuf.length + " offset:" + offset + " size:" + size);
						return;
					}
					for (int i = 0; i < size; ++i) {
						pcmValueSun += byteBuf[offset + i];
					}

					pcmSizeSun += size;
					LogHelper.log(TAG, " onWriteSampleDate pcmValueSun:" + pcmValueSun + " pcmSizeSun:" + pcmSizeSun + " arg:" + (pcmSizeSun > 0 ? (pcmValueSun / pcmSizeSun) : 0));

					// Sets pcmWriteEnd under mChecklock and wakes the waiting caller.
					if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						mChecklock.lock();
						pcmWriteEnd = true;
						mCheckCondition.signalAll();
						mChecklock.unlock();
					}
				}
			};

		}
		setOnMVListener(listener);
		startAudioDecod();
		mChecklock.lock();
		try {
			// The extractor is released once decoding has ended, with or without end of stream.
			while (!pcmWriteEnd && mMVExtractor != null) {
				// 500 * 1000 microseconds is a 500 ms slice.
				mCheckCondition.await(500 * 1000, TimeUnit.MICROSECONDS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mChecklock.unlock();
		}

		LogHelper.log(TAG, " CheckMVAudioIsMute pcmValueSun:" + pcmValueSun + " pcmSizeSun:" + pcmSizeSun + " arg:" + (pcmSizeSun > 0 ? (pcmValueSun / pcmSizeSun) : 0));

	}
	
	/**
	 * Decodes the audio of path and returns 1 when it is silent (every decoded byte is 0), 0 when
	 * it is not, and -1 when the file has no audio track or its audio could not be decoded to the end.
	 */
	public int CheckMVAudioIsMute(String path) {
		setSourcePath(path, 0);
		// No extractor or no audio track: frees what was opened and reports -1 without decoding.
		if (mMVExtractor == null || mMVExtractor.getAudioIndex() < 0) {
			release();
			return -1;
		}
		CheckMVAudioIsMute((MVListener) null);
		// Read after the wait, so pcmWriteEnd is false only when the run ended without end of
		// stream reaching the listener.
		return !pcmWriteEnd ? -1 : pcmValueSun == 0 ? 1 : 0;
	}

	/**
	 * Loads MediaInfo for mInputFile when none is cached or its duration is not positive, so a
	 * zero-duration result is fetched again on the next call.
	 */
	public MediaInfo getMvMediaInfo() {
		if ((mMediaInfo == null || mMediaInfo.duration <= 0) && mInputFile != null) {
			LogHelper.log(TAG, "=prepare=getMvMediaInfo:" + mMediaInfo + " path:" + mInputFile);
			mMediaInfo = MediaInfo.getMvMediaInfo(mInputFile);
		}
		return mMediaInfo;
		
	}
	/**
	 * Prefers the decoder-side mDurationMs and takes MediaInfo's duration only while that is 0;
	 * getMvMediaInfo is called either way.
	 */
	public long getDuration() {
		LogHelper.log(TAG, "=prepare=getDuration:" + mDurationMs + " currentTime" + System.currentTimeMillis());
		MediaInfo info = getMvMediaInfo();
		if (mDurationMs == 0 && info != null) {

			mDurationMs = info.duration; 
			
		}
		LogHelper.log(TAG, "=prepare=getDuration:" + mDurationMs + "ms end currentTime" + System.currentTimeMillis());
		return mDurationMs;  
	}
	
	/**
	 * Queries MediaInfo only while mWidth is 0 and then keeps the value; getVideoHeight calls
	 * getMvMediaInfo on every call but likewise keeps the first non-zero height.
	 */
	public int getVideoWidth() {
		LogHelper.log(TAG, "=prepare=getVideoWidth:" + mWidth + " currentTime" + System.currentTimeMillis());
		if (mWidth == 0) {
			MediaInfo info = getMvMediaInfo();

			if (info != null) {
				mWidth = info.width;	
			}
		}
		LogHelper.log(TAG, "=prepare=getVideoWidth:" + mWidth + "ms end currentTime" + System.currentTimeMillis());
		return mWidth;
	}

	public int getVideoHeight() {
		LogHelper.log(TAG, "=prepare=getVideoHeight:" + mHeight + " currentTime" + System.currentTimeMillis());
		MediaInfo info = getMvMediaInfo();
		if (mHeight == 0 && info != null) {
			mHeight = info.height;;
		}
		LogHelper.log(TAG, "=prepare=getVideoHeight:" + mHeight + "ms end currentTime" + System.currentTimeMillis());
		return mHeight;
	}
	/**
	 * The while runs at most once and acts as an if: returns true unless the drain thread is
	 * running and an extractor exists, in which case the extractor's frame queue decides.
	 */
	public boolean  frameIsEmpty() {
		boolean  ret = true;
		
		mSeektimelock.lock();
		while(mAudioThreadIsRun) {
			if (mMVExtractor == null) break;
			ret = mMVExtractor.frameQueueIsEmpty();
			break;
		}
		mSeektimelock.unlock();
		return ret;
	}
	
	/**
	 * Silence-check state written by the default listener on the drain thread and read by
	 * CheckMVAudioIsMute: the signed byte sum, the byte count and the end-of-stream flag. In this
	 * class they are only ever added to or set true.
	 */
	public long pcmValueSun = 0;
	public long pcmValueWeightedMean = 0;
	public long pcmSizeSun = 0;
	public boolean pcmWriteEnd = false;
	/**
	 * mCheckCondition wakes CheckMVAudioIsMute when pcmWriteEnd is set.
	 */
	public Lock mChecklock = new ReentrantLock(true);
	public Condition mCheckCondition = mChecklock.newCondition();
}
