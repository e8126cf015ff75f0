/*
 * Configures the native auto-remix effect (type EFFECT_AUTO_REMIX) for a pair of tracks. It packs
 * arguments into native-order byte buffers and passes them through the inherited setParameter and
 * getParameter calls. Path strings go out as a run of length-prefixed byte blocks, and numeric
 * settings as packed ints and floats. getParameter replies are first split by
 * ReplyBlock.fromBytes, and the value part is then read as ints. Enabling the effect loads the
 * remixer native library before the native enable call.
 */
package com.zaltatro.common.player.kugouplayer.effect;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class AutoRemixEffect extends AudioEffect {
    /**
     * Ids 0 to 3 are keys for setParameter. The P_Get ids reuse 0 and 1 as keys that are passed
     * only to getParameter.
     */
    public static final int P_SetMixTrackInfo 	= 0;
    public static final int P_SetFader_In 	= 1;
    public static final int P_SetFader_Out 	= 2;
    public static final int P_SetBeatSync_In = 3;
    public static final int P_GetSetNextTrackInfo = 0;
    public static final int P_GetSetBeatSync_Out = 1;

    public AutoRemixEffect()
    {
        super(EFFECT_AUTO_REMIX);
    }

    @Override
    public int setEnabled(boolean enabled) {
        // The load is attempted only when enabling. The result of loadLibrary is not checked, so
        // super.setEnabled runs either way.
        if (enabled) {
            // EFFECT_AUTO_REMIX has no library mapping; load the one used by the remixer
            EffectInstanceCreator.loadLibrary(EFFECT_RTREMIXER);
        }
        return super.setEnabled(enabled);
    }

    public int setMixTrackInfo(String configPath, String firstTrackBLTr,
                                String firstTrackMusic, String firstTrackSi,
                                String firstTrackSo, String secondTrackMusic, String secondTrackSi,
                                String secondTrackSo) {
        // Returns -101 before anything is sent if any of the eight strings is null or empty, since
        // TextUtils.isEmpty covers both cases.
        String[] params = {configPath, firstTrackBLTr, firstTrackMusic, firstTrackSi, firstTrackSo,
            secondTrackMusic, secondTrackSi, secondTrackSo};

        for(String s: params) {
            if(TextUtils.isEmpty(s))
                return -101;
        }

        ArrayList<byte[]> sBytes = new ArrayList<byte[]>();
        byte[] sByte;
        int len = 0;
        for(String s: params) {
            sByte = s.getBytes();
            if (sByte == null) {
                return - 102;
            }
            sBytes.add(sByte);
            // Each block costs 4 bytes of length plus the string's bytes in the platform default
            // charset. For example, "ab" and "cde" give 6 + 7 = 13 bytes, so len sizes the buffer
            // exactly.
            len = len + sByte.length + 4;
        }

        ByteBuffer b = ByteBuffer.allocate(len);
        b.order(ByteOrder.nativeOrder());
        for (byte[] a: sBytes) {
            // The length is written in native order, the same order ReplyBlock and the other
            // packers use for ints.
            b.putInt(a.length);
            b.put(a);
        }
        return setParameter(P_SetMixTrackInfo, b.array());
    }

    public int setFaderIn(int soflag, int globalTempobpm, int destTempobpm) {
        // The three ints are packed as 12 native-order bytes under P_SetFader_In; setFaderOut does
        // the same under P_SetFader_Out.
        return setParameter(P_SetFader_In, new int[] {soflag, globalTempobpm, destTempobpm});
    }

    public int setFaderOut(int soFadeOutType,  int globalTempobpms0, int destTempobpms1) {
        return setParameter(P_SetFader_Out, new int[] {soFadeOutType, globalTempobpms0, destTempobpms1});
    }

    public int setBeatSyncIn(int si_beats_offset, int si_pos, float soFadeOutDuration, float length) {
        // The layout is two ints followed by two floats, 16 bytes in all, which fills the
        // allocated buffer exactly.
        ByteBuffer b = ByteBuffer.allocate(16);
        b.order(ByteOrder.nativeOrder());
        b.putInt(si_beats_offset);
        b.putInt(si_pos);
        b.putFloat(soFadeOutDuration);
        b.putFloat(length);

        return setParameter(P_SetBeatSync_In, b.array());
    }

    public int[] setBeatSyncOut(int setBpmFlag, int desTempobpm, float playpositionsec) {
        ByteBuffer b = ByteBuffer.allocate(12);
        b.order(ByteOrder.nativeOrder());
        b.putInt(setBpmFlag);
        b.putInt(desTempobpm);
        b.putFloat(playpositionsec);
        // The 12-byte request (two ints and a float) goes out as the getParameter value. The reply
        // is then split into its key and value parts by ReplyBlock.
        ReplyBlock ret = ReplyBlock.fromBytes(getParameter(P_GetSetBeatSync_Out, b.array()));
        int[] arr = null;
        // Returns null when the reply has no value part or one shorter than 8 bytes. Otherwise it
        // returns the first two native-order ints, and any extra bytes are ignored.
        if(ret.value != null && ret.value.length >= 8) {
            ByteBuffer b2 = ByteBuffer.wrap(ret.value).order(ByteOrder.nativeOrder());
            arr = new int[2];
            arr[0] = b2.getInt();
            arr[1] = b2.getInt();
        }
        return arr;
    }

    public static class NextTrackInfoResult {
        public int errCode;
        public int ext1;
        public int ext2;
        public int soStartbeat;
        public int nextTrackSiStartbeat;
        public int nBeats;
        public int trackBpm;
        public int nextTrackBpm;
        public int nextTrackStarttime;

        public static NextTrackInfoResult fromBytes(byte[] in) {
            // Nine ints of 4 bytes need 36 bytes, so shorter or null input gives null. Fields are
            // read in declaration order, and bytes past 36 are ignored.
            if ( in == null || in.length < 36) {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.wrap(in).order(ByteOrder.nativeOrder());
            NextTrackInfoResult rst = new NextTrackInfoResult();
            rst.errCode = buffer.getInt();
            rst.ext1 = buffer.getInt();
            rst.ext2 = buffer.getInt();
            rst.soStartbeat = buffer.getInt();
            rst.nextTrackSiStartbeat = buffer.getInt();
            rst.nBeats = buffer.getInt();
            rst.trackBpm = buffer.getInt();
            rst.nextTrackBpm = buffer.getInt();
            rst.nextTrackStarttime = buffer.getInt();
            return rst;
        }
    }

    public NextTrackInfoResult setNextTrackInfo(String configfilepath, String userbrain1, String mp3file0, String sifile0, String sofile0, String mp3file1, String sifile1, String sofile1) {
        // Returns null if any argument is empty, or if the reply value is missing or shorter than
        // 36 bytes.
        return NextTrackInfoResult.fromBytes(setNextTrackInfoInner(configfilepath, userbrain1, mp3file0, sifile0, sofile0, mp3file1, sifile1, sofile1));
    }

    public byte[] setNextTrackInfoInner(String configfilepath, String userbrain1, String mp3file0, String sifile0, String sofile0, String mp3file1, String sifile1, String sofile1) {

        // Uses the same length-prefixed packing as setMixTrackInfo, but a failure returns null
        // instead of an error code. The packed block is sent through getParameter so that a reply
        // comes back.
        String[] params = {configfilepath, userbrain1, mp3file0, sifile0, sofile0, mp3file1, sifile1, sofile1};

        for(String s: params) {
            if(TextUtils.isEmpty(s))
                return null;
        }

        ArrayList<byte[]> sBytes = new ArrayList<byte[]>();
        byte[] sByte;
        int len = 0;
        for(String s: params) {
            sByte = s.getBytes();
            if (sByte == null) {
                return null;
            }
            sBytes.add(sByte);
            len = len + sByte.length + 4;
        }

        ByteBuffer b = ByteBuffer.allocate(len);
        b.order(ByteOrder.nativeOrder());
        for (byte[] a: sBytes) {
            b.putInt(a.length);
            b.put(a);
        }
        ReplyBlock ret = ReplyBlock.fromBytes(getParameter(P_GetSetNextTrackInfo, b.array()));
        // The key part of the reply is dropped, and only the value bytes are returned; these can
        // be null.
        return ret.value;
    }
}
