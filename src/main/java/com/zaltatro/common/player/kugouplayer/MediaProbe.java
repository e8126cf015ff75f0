/*
 * Probes a media source through a native library and turns the raw metadata it leaves in the
 * byte-array fields into Java strings. All the work happens in the constructors: load the library,
 * reject a local file whose first bytes match the UnityFS header (path constructor only), call the
 * native probe, and, only when it returns MediaProbe_Success, decode each non-null byte field.
 * Callers then read the public fields directly or use isHifiAudioFile and isSony360RAAudioFile,
 * which classify the result by sample format, mime type and codec tag.
 */
package com.zaltatro.common.player.kugouplayer;

import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class MediaProbe {
    public static final String TAG = "KugouPlayer/MediaProbe";

    /**
     * The native probe's return value is stored in mMediaProbeState as is, and only 0
     * (MediaProbe_Success) causes the byte fields to be decoded.
     */
    public final static int MediaProbe_Success = 0;
    public final static int MediaProbe_NO_SUCH_FILE = 1;
    public final static int MediaProbe_File_Analysis_Fail = 2;
    public final static int MediaProbe_Not_Auido_Stream = 3;

    /**
     * Stays MediaProbe_File_Analysis_Fail when the library cannot be loaded or the probe throws.
     */
    public int     mMediaProbeState = MediaProbe_File_Analysis_Fail;

    /**
     * Each string is decoded from the byte array beside it, so a field stays null when its bytes
     * are null or the probe did not succeed. The Java code here never assigns the byte arrays;
     * they are read only after the native probe returns.
     */
    public String mArtist = null;         public byte[] _artist = null;
    public String mTitle = null;          public byte[] _title = null;
    public String mAlbum = null;          public byte[] _album = null;
    public String mGenre = null;          public byte[] _genre = null;
    public String mComment = null;        public byte[] _comment = null;
    public String mCopyright = null;      public byte[] _copyright = null;
    public String mMimetype = null;       public byte[] _mimetype = null;
    public String mExtend = null;         public byte[] _extend = null;
    public String mKghash = null;         public byte[] _kghash = null;
    public String mCodecTag = null;       public byte[] _codectag = null;
    /**
     * The Java code here never writes these; mSample_fmt starts at AV_SAMPLE_FMT_NONE, so
     * isHifiAudioFile returns false until it holds a real format.
     */
    public long mDuration = 0;
    public int mBitrate = 0;
    public int mSampleRate = 0;
    public int mChannels = 0;
    public int mSample_fmt = -1;

    /**
     * isHifiAudioFile relies on this order: interleaved formats run 0 to 4 and their planar forms
     * 5 to 9 in the same sequence, so a range check picks out 32-bit int, float and double in both
     * layouts.
     */
    public final static int AV_SAMPLE_FMT_NONE   = -1;
    public final static int AV_SAMPLE_FMT_U8 	 = 0;     ///< unsigned 8 bits
    public final static int AV_SAMPLE_FMT_S16 	 = 1;     ///< signed 16 bits
    public final static int AV_SAMPLE_FMT_S32 	 = 2;     ///< signed 32 bits
    public final static int AV_SAMPLE_FMT_FLT 	 = 3;     ///< float
    public final static int AV_SAMPLE_FMT_DBL 	 = 4;     ///< double
    public final static int AV_SAMPLE_FMT_U8P 	 = 5;     ///< unsigned 8 bits, planar
    public final static int AV_SAMPLE_FMT_S16P 	 = 6;     ///< signed 16 bits, planar
    public final static int AV_SAMPLE_FMT_S32P 	 = 7;     ///< signed 32 bits, planar
    public final static int AV_SAMPLE_FMT_FLTP 	 = 8;     ///< float, planar
    public final static int AV_SAMPLE_FMT_DBLP 	 = 9;     ///< double, planar
    public final static int AV_SAMPLE_FMT_NB 	 = 10;      ///< Number of sample formats

    /**
     * No Java code here sets this, so getLastError returns 0 unless it is written from outside
     * these methods.
     */
    public int mLastErrorCode = 0;

    /**
     * One overload takes a path or URL; the other takes the handle of an already opened native
     * format context, passed as a long.
     */
    private native int     probe(String pathOrUrl);
    private native int     probe(long glAvformatContext);

    /**
     * Seven ASCII bytes that isUnityFS compares with the first seven bytes of a file.
     */
    public static final byte[] headerMagic = { 'U', 'n', 'i', 't', 'y', 'F', 'S' };

    public boolean isUnityFS(String path){
        boolean isUnityFS = false;
        DataInputStream in = null;
        try {
            // The length check keeps readFully from hitting end of file on short files;
            // File.length() is 0 for a missing file or a URL, so those give false without opening
            // anything.
            if (!TextUtils.isEmpty(path) && new File(path).length() >= headerMagic.length) {
                in = new DataInputStream(new FileInputStream(path));
                byte[] buffer = new byte[headerMagic.length];
                in.readFully(buffer);
                // Any exception while opening or reading is swallowed, so a read failure also
                // yields false.
                isUnityFS = Arrays.equals(headerMagic, buffer);
            }
        } catch(Exception e){

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isUnityFS;
    }

    public int getLastError(){
        return mLastErrorCode;
    }
    /**
     * If loadLibrary returns false or anything throws, the state keeps its initial
     * MediaProbe_File_Analysis_Fail and no fields are decoded.
     */
    public MediaProbe(String pathOrUrl) {
        try {
            if (LibraryManager.loadLibrary()) {
                if(isBlackList(pathOrUrl)){
                    mMediaProbeState = MediaProbe_File_Analysis_Fail;
                }else{
                    mMediaProbeState = probe(pathOrUrl);
                }
            }
        } catch (Exception e) {

        }

        // Metadata bytes are decoded as GBK; with any other state every string field stays null.
        if(mMediaProbeState == MediaProbe_Success) {
            if(_artist!=null)
                mArtist = new String(_artist, Charset.forName("GBK"));
            if(_title!=null)
                mTitle = new String(_title, Charset.forName("GBK"));
            if(_album!=null)
                mAlbum = new String(_album, Charset.forName("GBK"));
            if(_genre!=null)
                mGenre = new String(_genre, Charset.forName("GBK"));
            if(_comment!=null)
                mComment = new String(_comment, Charset.forName("GBK"));
            if(_copyright!=null)
                mCopyright = new String(_copyright, Charset.forName("GBK"));
            if(_mimetype!=null)
                mMimetype = new String(_mimetype, Charset.forName("GBK"));
            if(_extend!=null)
                mExtend = new String(_extend, Charset.forName("GBK"));
            if(_kghash!=null)
                mKghash = new String(_kghash, Charset.forName("GBK"));
            // The codec tag uses the platform default charset rather than GBK; it is only compared
            // with short ASCII tags in isSony360RAAudioFile.
            if(_codectag!=null)
                mCodecTag = new String(_codectag);
            Log.i(TAG, "mediaProbe path:" + pathOrUrl + " mExtend=" + mExtend + " mKghash=" + mKghash);
        }
    }
    /**
     * The only rejection rule is the UnityFS header, so a blacklisted file gets
     * MediaProbe_File_Analysis_Fail without the native probe running.
     */
    public boolean isBlackList(String path){
        if(isUnityFS(path)){
            return true;
        }
        return false;
    }
    /**
     * No blacklist check is made here, because there is no path to open.
     */
    public MediaProbe(long glAvformatContext) {
        try {
            if (LibraryManager.loadLibrary()) {
                mMediaProbeState = probe(glAvformatContext);
            }
        } catch (Exception e) {

        }

        if(mMediaProbeState == MediaProbe_Success) {
            if(_artist!=null)
                mArtist = new String(_artist, Charset.forName("GBK"));
            if(_title!=null)
                mTitle = new String(_title, Charset.forName("GBK"));
            if(_album!=null)
                mAlbum = new String(_album, Charset.forName("GBK"));
            if(_genre!=null)
                mGenre = new String(_genre, Charset.forName("GBK"));
            if(_comment!=null)
                mComment = new String(_comment, Charset.forName("GBK"));
            if(_copyright!=null)
                mCopyright = new String(_copyright, Charset.forName("GBK"));
            if(_mimetype!=null)
                mMimetype = new String(_mimetype, Charset.forName("GBK"));
            if(_extend!=null)
                mExtend = new String(_extend, Charset.forName("GBK"));
            if(_kghash!=null)
                mKghash = new String(_kghash, Charset.forName("GBK"));
            if(_codectag!=null)
                mCodecTag = new String(_codectag);
            Log.i(TAG, "mediaProbe mExtend=" + mExtend + " mKghash=" + mKghash);
        }
    }


    /**
     * True only when the format is 32-bit int, float or double (2–4 or planar 7–9) and the mime
     * type is flac, ape or wav, ignoring case. Example: FLTP (8) with "wav" gives true; S16 (1)
     * with "flac" or S32 (2) with "mp3" gives false.
     */
    public boolean isHifiAudioFile(){
        if (mSample_fmt >= AV_SAMPLE_FMT_S32 && mSample_fmt <= AV_SAMPLE_FMT_DBL ||
            mSample_fmt >= AV_SAMPLE_FMT_S32P && mSample_fmt <= AV_SAMPLE_FMT_DBLP){
            if (!"flac".equalsIgnoreCase(mMimetype) && !"ape".equalsIgnoreCase(mMimetype) && !"wav".equalsIgnoreCase(mMimetype)){
                return false;
            }else{
                return true;
            }
        }
        return false;
    }

    /**
     * Note: 检测是否是360度全景环绕音频
     * @return
     */
    public boolean isSony360RAAudioFile(){
        // A null codec tag gives false, since equalsIgnoreCase returns false for a null argument.
        if("mha1".equalsIgnoreCase(mCodecTag) || "mhm1".equalsIgnoreCase(mCodecTag))
            return true;
        else
            return false;
    }
}
