/*
 * Supplies HTTP response bytes through the IDataSource calls, using one OkHttp client shared by
 * all instances. open issues a GET and keeps the response. When the body length is known and below
 * 200 MiB, a background thread copies the whole body into mData, and read and seek work on that
 * array. Otherwise read pulls straight from the response stream and seeking is not supported.
 * mMemberLockObj guards the call, response, stream and array, and carries the wait/notify hand-off
 * between the reader thread and read. close may run on another thread at any time: it cancels the
 * request, stops the thread and makes later reads return 0.
 */
package com.zaltatro.common.player.kugouplayer;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpDataSource implements IDataSource {

    public static final String TAG = "HttpDataSource";

    // if response size more than 200M, not use extra thread read data;
    public static final int MAX_SUPPORT_BUFFER_SIZE = 200 * 1024 * 1024;

    public final Object mMemberLockObj = new Object();
    /**
     * Set only by close and never cleared, so a closed source stays closed; the reader loop and
     * read both poll it.
     */
    public volatile boolean    mStopRequested;
    public String              mUrl;
    public Map<String, String> mHeaders;
    public Call 			        mCall;
    public Response            mResponse;
    public InputStream         mInputStream;
    public long                mFileSize;
    public byte[]              mData;
    /**
     * mDataLen counts the bytes the reader thread has stored in mData, and mOffset is the next
     * byte read hands out. Buffered reads copy only while mOffset is below mDataLen.
     */
    public volatile int        mDataLen;
    public volatile int        mOffset;
    public volatile boolean    mIsEof;
    public volatile boolean    mIsErr;
    public Thread              mThread;
    public static OkHttpClient gClient;

    public HttpDataSource(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    /**
     * Built lazily and shared so every instance uses the same connection pool. synchronized so
     * concurrent first calls create only one client.
     */
    public static synchronized OkHttpClient okHttpClientInstance() {
        if (gClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            gClient = builder.build();
        }
        return gClient;
    }

    /**
     * Returns 0 on success or when a call already exists. It returns -1 if the request cannot be
     * built, -3 without a response, -4 when the response is not successful, -5 without a body, and -6 when
     * close() ran during the request.
     */
    private int openInternal(long seekPos) {
        int ret = 0;
        Response resp = null;
        Call call;
        synchronized (mMemberLockObj) {
            // An open while a call already exists reports success without sending a new request.
            if (mCall != null) {
                return ret;
            }
            OkHttpClient client = okHttpClientInstance();
            Map<String, String> headers = new HashMap<String, String>();

            if (mHeaders != null) {
                headers.putAll(mHeaders);
            }
            // A nonzero seekPos asks the server for the body from that byte on; for example, 1000
            // sends "Range: bytes=1000-".
            if (seekPos != 0) {
                headers.put("Range", "bytes=" + seekPos + "-");
            }

            // Names and values alternate in entryList, the flat form Headers.of takes. Values are
            // trimmed, and a null value becomes an empty string.
            List<String> entryList = new ArrayList<String>(20);
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (value == null) {
                    value = "";
                }
                // validate header name and value
                Headers.of(key, value);
                entryList.add(key);
                entryList.add(value.trim());
            }
            Request request = null;
            try {
                Request.Builder b = new Request.Builder();
                b.url(mUrl);
                b.method("GET", null);
                Headers requestHeaders = Headers.of(entryList.toArray(new String[entryList.size()]));
                b.headers(requestHeaders);
                request = b.build();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return -1;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return -1;
            }
            // The call is stored before the lock is released, so close can cancel it while execute
            // blocks below outside the lock.
            call = mCall = client.newCall(request);
        }
        try {
            // An IOException, including the one a cancel raises, leaves resp null and yields -3.
            resp = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (resp == null) {
            ret = -3;
        } else if (!resp.isSuccessful()) {
            ret = -4;
        }
        else {
            ResponseBody body = resp.body();
            if (body == null) {
                ret = -5;
            }
            else {
                synchronized (mMemberLockObj) {
                    // close clears mCall, so null here means close ran during execute, and the
                    // response is not kept.
                    if (mCall == null) {
                        ret = -6;
                    }
                    else {
                        mResponse = resp;
                        // The size comes only from the first successful response. contentLength is
                        // -1 when the length is unknown, which selects streaming mode below.
                        if (mFileSize == 0) {
                            mFileSize = body.contentLength();
                        }
                        mInputStream = body.byteStream();
                        // A known length under the limit gets a full-size array filled by the
                        // reader thread; for example, 5 MiB allocates 5242880 bytes. Any other
                        // length leaves mData null, so read streams directly and supportSeek
                        // returns false.
                        if (mFileSize > 0 && mFileSize < MAX_SUPPORT_BUFFER_SIZE) {
                            mData = new byte[(int)mFileSize];
                            mThread = new Thread(mReadDataRunnable);
                            mThread.start();
                        }
                    }
                }
            }
        }
        // A response that is not kept is closed, so its connection goes back to the pool.
        if (ret != 0 && resp != null && resp.body() != null) {
            resp.body().close();
        }
        return ret;
    }

    /**
     * Copies the body into mData in 4096-byte pieces until close, an I/O error or end of stream.
     * Each piece is clipped to the space left in the array. notifyAll after every iteration wakes
     * a read that is waiting for data or for the end.
     */
    public Runnable mReadDataRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                InputStream in;
                byte[] data;
                synchronized (mMemberLockObj) {
                    in = mInputStream;
                    data = mData;
                }
                if (in != null && data != null) {
                    byte[] temp = new byte[4096];
                    int dataSize = data.length;
                    while (!mStopRequested && !mIsErr && !mIsEof) {
                        int readLen = 0;
                        try {
                            readLen = in.read(temp, 0, temp.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mIsErr = true;
                        }
                        if (readLen < 0) {
                            mIsEof = true;
                        }
                        synchronized (mMemberLockObj) {
                            if (!mIsErr && !mIsEof) {
                                // Example: with dataSize 10000, mDataLen 8000 and readLen 4096,
                                // wantLen becomes 2000 and the remaining 2096 bytes are dropped.
                                int wantLen = dataSize - mDataLen;
                                if (wantLen > readLen) {
                                    wantLen = readLen;
                                }
                                if (wantLen > 0) {
                                    System.arraycopy(temp, 0, data, mDataLen, wantLen);
                                    mDataLen += wantLen;
                                }
                            }
                            mMemberLockObj.notifyAll();
                        }
                    }
                }
            } catch ( Exception e ) {
                Log.d(TAG, e.toString());
            }
            Log.d(TAG, "read end");
        }
    };

    @Override
    public int type() {
        return 2;
    }

    @Override
    public int open() {
        return openInternal(0);
    }

    @Override
    public byte[] urlBytes() {
        return mUrl == null ? null : mUrl.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public long size() {
        return mFileSize;
    }

    @Override
    public int close() {
        // The flag is set before taking the lock, so the loops in read and in the reader thread
        // stop at their next check.
        mStopRequested = true;
        synchronized (mMemberLockObj) {
            if (mCall != null) {
                mCall.cancel();
                mCall = null;
            }
            if (mResponse != null && mResponse.body() != null) {
                try {
                    // Closing the body makes a blocked stream read in the reader thread fail,
                    // which lets the join below finish.
                    mResponse.body().close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
            mResponse = null;
            mInputStream = null;
            mData = null;
            mMemberLockObj.notifyAll();
        }
        // The join happens after the lock is released, because the reader thread must take the
        // lock to finish its current iteration.
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
        }
        return 0;
    }

    /**
     * Returns the number of bytes copied into buf from index 0. It returns 0 after close, on error
     * or end of stream, for a null buf, or when len exceeds buf. In buffered mode it returns
     * whatever is available up to len: mDataLen 10000, mOffset 4000 and len 8192 give 6000. With
     * nothing available it waits in one-second steps and is woken early by the reader thread or
     * close.
     */
    @Override
    public int read(byte[] buf, int len) {
        int ret = 0;
        if (buf == null || buf.length < len || mStopRequested) {
            return ret;
        }
        InputStream tmpInputStream;
        byte[] tmpData;
        synchronized (mMemberLockObj) {
            tmpInputStream = mInputStream;
            tmpData = mData;
        }
        if (tmpData != null) {
            while (!mStopRequested) {
                synchronized (mMemberLockObj) {
                    if (mDataLen > mOffset) {
                        int wantLen = mDataLen - mOffset;
                        if (wantLen > len) {
                            wantLen = len;
                        }
                        System.arraycopy(tmpData, mOffset, buf, 0, wantLen);
                        mOffset += wantLen;
                        return wantLen;
                    }
                    if (mIsErr || mIsEof || mOffset == mFileSize + 128 || mStopRequested) {
                        return ret;
                    }
                    try {
                        mMemberLockObj.wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            if (tmpInputStream == null || mIsErr || mIsEof) {
                return ret;
            }
            // Streaming mode keeps reading until len bytes have arrived, so a short count means
            // end of stream, an error or close.
            while (ret < len && !mStopRequested) {
                int readLen = 0;
                try {
                    readLen = tmpInputStream.read(buf, ret, len - ret);
                } catch (IOException e) {
                    e.printStackTrace();
                    mIsErr = true;
                    return ret;
                }
                if (readLen < 0) {
                    mIsEof = true;
                    return ret;
                } else {
                    ret += readLen;
                }
            }
        }
        return ret;
    }

    /**
     * True only in buffered mode and only until close, which clears mData.
     */
    @Override
    public boolean supportSeek() {
        return mData != null;
    }

    /**
     * Only moves mOffset. Bytes beyond what has been stored are returned once the reader thread
     * reaches them, with read waiting until then. Offsets above 200 MiB are clamped to 200 MiB,
     * and in streaming mode the call does nothing.
     */
    @Override
    public void seek(long offset) {
        if (supportSeek()) {
            if (offset > MAX_SUPPORT_BUFFER_SIZE)
            {
                mOffset = MAX_SUPPORT_BUFFER_SIZE;
            }
            else {
                mOffset = (int)offset;
            }
        }
    }
}
