/*
 * Configures the native real-time remixer effect. File paths are encoded as UTF-8 and sent as
 * length-prefixed blocks, and tempo and volume settings go out as packed native-order ints and
 * floats. Tempo readings are taken from getParameter replies. Enabling the effect loads the
 * remixer native library before the native enable call.
 */
package com.zaltatro.common.player.kugouplayer.effect;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class RtReMixerEffect extends AudioEffect {
	/**
	 * P_GET ids are passed only to getParameter and the other ids only to setParameter, so values
	 * such as 0 and 1 appear in both groups.
	 */
	public static final int P_SET_PACK_INFO = 0;
	public static final int P_SET_TRACK_INFO = 1;
	public static final int P_SET_BPM = 2;
	public static final int P_GET_BPM = 0;
	public static final int P_GET_TRACK_BPM = 1;
	public static final int P_SET_TRACK_VOLUME = 3;
	public static final int P_SET_SAMPLE_TRACKS_VOLUME = 4;
	public static final int P_CLEAN_SET_TRACK_VOLUME = 5;
  	public static final Charset PATH_CHARSET = Charset.forName("UTF-8");

	public RtReMixerEffect()
	{
		super(EFFECT_RTREMIXER);
	}

    @Override
    public int setEnabled(boolean enabled) {
        if (enabled) {
            EffectInstanceCreator.loadLibrary(EFFECT_RTREMIXER);
        }
        return super.setEnabled(enabled);
    }

	public int setPackInfo(String pack_root_path, String pack_file_path, String[] track_midi_paths) {
		// Returns -101 when either required path is null or empty. track_midi_paths may be null or
		// empty, and in that case it adds no blocks.
		if(TextUtils.isEmpty(pack_root_path) || TextUtils.isEmpty(pack_file_path)) {
			return -101;
		}
		ArrayList<byte[]> sBytes = new ArrayList<byte[]>();
		byte[] pathBytes = pack_root_path.getBytes(PATH_CHARSET);
		// Each block is a 4-byte length plus the UTF-8 bytes. For example, root "a" and file "bc"
		// with no midi paths give 5 + 6 = 11 bytes.
		int len = pathBytes.length + 4;
		sBytes.add(pathBytes);
		pathBytes = pack_file_path.getBytes(PATH_CHARSET);
		len = len + pathBytes.length + 4;
		sBytes.add(pathBytes);
		if(track_midi_paths != null && track_midi_paths.length > 0) {
			for(String s : track_midi_paths) {
				pathBytes = s.getBytes(PATH_CHARSET);
				sBytes.add(pathBytes);
				len = len + pathBytes.length + 4;
			}
		}
		ByteBuffer b = ByteBuffer.allocate(len);
		b.order(ByteOrder.nativeOrder());

		for (byte[] a: sBytes) {
			b.putInt(a.length);
			b.put(a);
		}
		return setParameter(P_SET_PACK_INFO, b.array());
	}

	public int setTrackInfo(String track_info_path, String track_main_path, String track_lefthand_path, String track_righthand_path) {
		// All four paths are required, and any null or empty one gives -101 before anything is
		// sent.
		if(TextUtils.isEmpty(track_info_path) ||
				TextUtils.isEmpty(track_main_path)||
				TextUtils.isEmpty(track_lefthand_path)||
				TextUtils.isEmpty(track_righthand_path)) {
			return -101;
		}

		ArrayList<byte[]> sBytes = new ArrayList<byte[]>();
		byte[] pathBytes ;
		int len = 0;

		String[] strs = {track_info_path, track_main_path, track_lefthand_path, track_righthand_path};
		for(String str: strs) {
            	pathBytes = str.getBytes(PATH_CHARSET);
			sBytes.add(pathBytes);
			len = len + pathBytes.length + 4;
		}

		ByteBuffer b = ByteBuffer.allocate(len);
		b.order(ByteOrder.nativeOrder());
		for (byte[] a: sBytes) {
			b.putInt(a.length);
			b.put(a);
		}
		return setParameter(P_SET_TRACK_INFO, b.array());
	}

	public int setBPM(int bpm) {
		return setParameter(P_SET_BPM, bpm);
	}

	public int getBPM() {
		// getParameter(P_GET_BPM, 0) sends the key along with a 4-byte value holding 0.
		byte[] retByte = getParameter(P_GET_BPM, 0);
		int bpm = 0;
		// The first two ints are skipped, and the int at bytes 8 to 11 is returned. A null or
		// shorter reply gives 0.
		if(retByte != null && retByte.length >= 12) {
			ByteBuffer b = ByteBuffer.wrap(retByte).order(ByteOrder.nativeOrder());
			b.getInt();
			b.getInt();
			bpm = b.getInt();
		}
		return bpm;
	}

	public int getTrackBPM() {
		// Reads the reply with the same layout as getBPM, but the request is made with
		// P_GET_TRACK_BPM.
		byte[] retByte = getParameter(P_GET_TRACK_BPM, 0);
		int bpm = 0;
		if(retByte != null && retByte.length >= 12) {
			ByteBuffer b = ByteBuffer.wrap(retByte).order(ByteOrder.nativeOrder());
			b.getInt();
			b.getInt();
			bpm = b.getInt();
		}
		return bpm;
	}

	public int setRtReMixerVolume(int track, float value) {
		// Packs the int track index followed by the float volume, 8 bytes in native order.
		ByteBuffer b = ByteBuffer.allocate(8);
		b.order(ByteOrder.nativeOrder());
		b.putInt(track);
		b.putFloat(value);
		return setParameter(P_SET_TRACK_VOLUME, b.array());
	}

	public int setSampleTracksVolume(float value) {
		ByteBuffer b = ByteBuffer.allocate(4);
		b.order(ByteOrder.nativeOrder());
		b.putFloat(value);
		return setParameter(P_SET_SAMPLE_TRACKS_VOLUME, b.array());
	}

	public int cleanSetVolume() {
		// The value sent is the int 0, and the key P_CLEAN_SET_TRACK_VOLUME alone selects the
		// request.
		return setParameter(P_CLEAN_SET_TRACK_VOLUME, 0);
	}
}
