package com.zaltatro.common.player.kugouplayer.effect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @brief The Effect class is the base class for audio effect control.
 *
 */
public class AudioEffect {
	public static final int EFFECT_IIREQUALIZER = 0;
	public static final int EFFECT_BASSEFFECT = 1;
	public static final int EFFECT_SURROUNDANDVOLUME = 2;
	public static final int EFFECT_ENVIRONMENTALREVERB = 3;
	public static final int EFFECT_EQUALIZER = 4;
	public static final int EFFECT_TRANSPOSER = 5;
	public static final int EFFECT_BASSBOOSTEFFECT = 6;
	public static final int EFFECT_SURROUNDEFFECT = 7;
	public static final int EFFECT_VOLUMEBOOSTEFFECT = 8;
	public static final int EFFECT_VIPERIR = 9;
	public static final int EFFECT_ACAPPELLA = 10;
	public static final int EFFECT_SHIFT = 11;
	public static final int EFFECT_STAGE = 12;
	public static final int EFFECT_ELECTRIC = 13;
	public static final int EFFECT_MONSTER = 14;
	public static final int EFFECT_VIPER3D = 15;
	public static final int EFFECT_VIRTUALIZER = 16;
	public static final int EFFECT_VIPER4ANDROID = 17;
	public static final int EFFECT_VIPERATOMSSURROUND = 18;
    public static final int EFFECT_HEARINGCALIB = 19;
    public static final int EFFECT_HEARINGCALIBSTAGE = 20;
    public static final int EFFECT_VINYLENGINE = 21;
    public static final int EFFECT_KTVEQUALIZER10 = 22;
    public static final int EFFECT_RTREMIXER = 23;
    public static final int EFFECT_ISOLATE = 24;

    public static final int EFFECT_VIPERAR = 25;

    public static final int	EFFECT_SRT  = 26;
    public static final int EFFECT_SRT_REVERB = 27;

    public static final int EFFECT_VST_REVERB = 30;
    public static final int EFFECT_AUTO_REMIX = 31;

	/**
	 * Public native handle field. No code shown here ever writes it.
	 */
	public long mNativeContext = 0;

	/**
	 * Class constructor.
	 */
	public AudioEffect (int type)
	{
        // Native setup runs first. Subclass constructors call setParameter right after super(), so
        // every parameter call depends on it.
        native_setup( type);
	}
    /**
     * Releases the native AudioEffect resources.
     */
    public void release() {
        native_release();
    }

	/**
	 *  Resets the effect and returns the native status code.
	 */
	public int reset()
    {
        return native_reset();
    }

    /**
     * Key/value block read from native output: two int sizes followed by
     * the key bytes and the value bytes.
     */
	public static class ReplyBlock {
		public byte  key[];
		public byte value[];
		public ReplyBlock()
		{
			key = null;
			value = null;
		}
		/**
		 * Returns an empty ReplyBlock, with both fields null, when the input is null, shorter than 8 bytes,
		 * has a negative size, or is too short for the sizes it declares. A size of 0 leaves that
		 * field null, not an empty array.
		 */
		public static  ReplyBlock fromBytes(byte[] in)
		{
			ReplyBlock block = new ReplyBlock();
			if (in == null) {
				return block;
			}
			if (in.length < 8)  {
				return block;
			}
			// Header ints use native order, the same order used to pack every request. Example: 14
			// bytes holding keySize 2 and valueSize 4 gives key = bytes 8..9 and value = bytes 10..13.
			ByteBuffer buffer = ByteBuffer.wrap(in).order(ByteOrder.nativeOrder());
			int keySize = buffer.getInt();
			int valueSize = buffer.getInt();
			// The length is checked before any get(), so the reads below cannot underflow the
			// buffer.
			if (keySize < 0 || valueSize < 0 ||
				in.length < 8 + keySize + valueSize) {
				return block;
			}

			if (keySize > 0) {
				block.key = new byte[keySize];
				buffer.get(block.key);
			}

			if (valueSize > 0) {
				block.value = new byte[valueSize];
				buffer.get(block.value);
			}
      		return block;
		}
	}

	private byte[] doubleArrayToByteArray(double [] in) {
	  // Each double takes 8 bytes, so {1.0, 2.0} packs to 16 bytes. An empty array gives a
	  // zero-length result.
	  ByteBuffer buffer = ByteBuffer.allocate(in.length * 8);
	  buffer.order(ByteOrder.nativeOrder());
	  for (double d : in) {
		  buffer.putDouble(d);
	  }
	  return buffer.array();
	}

	public byte[] floatArrayToByteArray(float [] in) {
	  ByteBuffer buffer = ByteBuffer.allocate(in.length * 4);
	  buffer.order(ByteOrder.nativeOrder());
	  for (float f : in) {
		  buffer.putFloat(f);
	  }
	  return buffer.array();
	}

	private byte[] intArrayToByteArray(int [] in) {
	  ByteBuffer buffer = ByteBuffer.allocate(in.length * 4);
	  buffer.order(ByteOrder.nativeOrder());
	  for (int i : in) {
		  buffer.putInt(i);
	  }
	  return buffer.array();
	}

	public byte[] intToByteArray(int in) {
	  ByteBuffer buffer = ByteBuffer.allocate(4);
	  buffer.order(ByteOrder.nativeOrder());
	  buffer.putInt(in);
	  return buffer.array();
	}

	/**
	 * Sets parameter for the current effect.
	 * Values can be passed as an int, an int array, a double array or raw bytes.
	 */
	public int setParameter(int param, int value)
	{
		// Both the key and the value go down as 4-byte native-order ints.
		return setParameter(intToByteArray(param), intToByteArray(value));
	}

	public int setParameter(int param, double[] value)
	{
		return setParameter(intToByteArray(param), doubleArrayToByteArray(value));
	}

	public int setParameter(int param, int[] value)
	{
		return setParameter(intToByteArray(param), intArrayToByteArray(value));
	}

	public int setParameter(int param, byte[] value)
	{
		return setParameter(intToByteArray(param), value);
	}

	public int setParameter(byte[] param, byte[] value)
	{
		// Throws NullPointerException if param or value is null, because .length is read on both.
		return native_setParameter(param.length, param, value.length, value);
	}

	public int setParameter(int[] param, int [] value)
	{
		return setParameter(intArrayToByteArray(param), intArrayToByteArray(value));
	}

	/**
	 * Gets parameter for the current effect.
	 */
	public byte[] getParameter(int param, int size)
	{
		// size is packed as a 4-byte int and passed as the reply buffer, so reply_size is always 4
		// on this path.
		return getParameter(intToByteArray(param), intToByteArray(size));
	}

	public byte[] getParameter(int param, byte[] value)
	{
		return getParameter(intToByteArray(param), value);
	}

	public byte[] getParameter(byte[] param, byte[] value) {
		return native_getParameter(param.length, param, value.length, value);
	}


	/**
	 * Enables or disables the effect.
	 *
	 * Parameters:
	 * enabled indicates whether to enable (true) or disable (false) the effect.
	 * Returns the native status code.
	 */
	public int setEnabled(boolean enabled)
	{
		return native_setEnabled(enabled);
	}

	public native void native_setup(int type);
	private final native void native_release();
	private native int  native_reset();
	private final native int native_setParameter(int param_size, byte[] param,
												  int val_size, byte[] value);
	private final native byte[]  native_getParameter(int param_size,
													  byte[] param,
													  int reply_size,
													  byte[] reply);
	private native int native_setEnabled(boolean enabled);
}
