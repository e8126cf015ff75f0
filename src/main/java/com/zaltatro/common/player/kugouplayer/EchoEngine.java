/*
 * Bridges a native echo engine to Java. native_setup receives a weak reference to this object,
 * init picks the device's output sample rate and buffer size, and start, stop and setVolume drive
 * the engine. Native events arrive through postEventFromNative, are queued on mHandler, and reach
 * the listener in handleInstruction.
 */
package com.zaltatro.common.player.kugouplayer;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import base.android.common.handler.Instruction;
import base.android.common.handler.InstructionHandler;

import java.lang.ref.WeakReference;

public class EchoEngine {
	public static final int ECHO_MSG_TYPE_ERR = 0;
	public static final int ECHO_MSG_ERR_TYPE_RECODER = 0;
	public static final int ECHO_MSG_ERR_REASON_PLAYER_NO_DATA = -21;
	
    public final InstructionHandler mHandler;
	public long mNativeContext;
	public OnEchoEngineListener mListener;

	private native void native_setup(Object kugouplayer_this);
	private native int native_init(int SampleRate, int ChannelNum, int FrameSize);
	private native int native_setVolume(float value);
	private native int native_start();
	private native int native_stop();
	private native void native_release();

	/**
	 * EchoEngine constructor
	 */
	public EchoEngine() {
        mNativeContext = 0;
        mHandler = new InstructionHandler() {
            
            @Override
            public void handleInstruction(Instruction instruction) {
                // Events are dropped while mNativeContext is zero or no listener is set. The
                // payload is cast to byte[], so any other obj type would throw here.
                if (0 == mNativeContext)
                    return;
                if (mListener != null)
                	mListener.onMessage(instruction.what,
                			             instruction.arg1,
                			             instruction.arg2, 
                			             (byte[])instruction.obj);

            }
        };
		native_setup(new WeakReference<EchoEngine>(this));
	}
	
	public static EchoEngine getInstance() {
		if(LibraryManager.loadLibrary())
			return new EchoEngine();
		else
			return null;
	}

    /**
     * Called from native code with the weak reference given to native_setup. Once the engine has
     * been garbage collected, get returns null and the event is dropped.
     */
    public static void postEventFromNative(Object weakPlayer, int msgType, int What, int arg1,
            byte[] obj) {

        EchoEngine player = (EchoEngine) ((WeakReference) weakPlayer).get();
        if (player == null) {
            return;
        }
        InstructionHandler handler = player.mHandler;
        handler.sendInstruction(handler.obtainInstruction(msgType, What, arg1,
                obj));
    }

	public int init(Context context){
		// These defaults stay when context is null or a property is empty or not positive. For
		// example, a reported rate of "48000" and buffer size of "192" yield native_init(48000, 2,
		// 192); the channel count is always two.
		int SampleRate = 44100;
        int FrameSize = 256;
        if (context != null) {
    	try {
    		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    		String sampleRateProperty = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE); 
    		String framesProperty = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER); 
    		if (!TextUtils.isEmpty(sampleRateProperty)) { 
    		    int val = Integer.parseInt(sampleRateProperty);
    		    if (val > 0) 
    		    	SampleRate = val;
    		} 
    		  
    		if (!TextUtils.isEmpty(framesProperty)) { 
    		    int val = Integer.parseInt(framesProperty);
    		    if (val > 0) 
    		    	FrameSize = val;
    		} 
		} catch (final NullPointerException e) {
			e.printStackTrace();
		}
        }
		return native_init(SampleRate, 2, FrameSize);
	}
	
	/**
	 * Set native message listener
	 * @param l OnEchoEngineListener
	 */
	public void setOnEchoEngineListener(OnEchoEngineListener l){
		// Only one listener is held: a new one replaces the old, and null silences delivery.
		mListener = l;
	}

	public int setVolume(float value){
		return native_setVolume(value);
	}

	public int start(){
		return native_start();
	}
	
	public int stop(){
		return native_stop();
	}

    public void release() {
        native_release();
    }
	
	/**
	 * Native engine message listener interface
	 */
	public interface OnEchoEngineListener{
		/**
		 * @param MsgType message type of engine, please check
		 * @see ECHO_MSG_TYPE_ERR, etc.
		 * @param What message content code
		 * @param arg1 message content value
		 * @param obj
		 */
		public abstract void onMessage(int MsgType, int What, int arg1, byte[] obj);
	}
}
