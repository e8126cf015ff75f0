/*
 * A Cronet request callback that collects one response into a ResponseHolder and wakes the thread
 * waiting in CronetEngineManager.execute. It follows every redirect, records status, reason and
 * headers when the response starts, then reads the body into memory chunk by chunk. On success it
 * stores the buffered bytes as the body, on failure it keeps the exception, and both end through
 * finish.
 */
package app.net.cronet;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

/**
 * Response Buffer Callback.
 *
 */
public class ResponseBufferCallback extends UrlRequest.Callback {

    public ByteArrayOutputStream buffer;
    public final Object lock;
    /**
     * Wraps buffer, so each channel write appends to the in-memory body.
     */
    public final WritableByteChannel channel;
    public final CronetHttpClient.ResponseHolder responseHolder;
    /** Set under lock when the request has ended; error is its failure, if any. */
    public boolean done;
    public Exception error;

    public ResponseBufferCallback(Object lock, CronetHttpClient.ResponseHolder responseHolder) {
        this.buffer = new ByteArrayOutputStream();
        this.channel = Channels.newChannel(this.buffer);
        this.lock = lock;
        this.responseHolder = responseHolder;
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        request.followRedirect();
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        responseHolder.statusCode = info.getHttpStatusCode();
        responseHolder.reason = info.getHttpStatusText();
        responseHolder.headers = info.getAllHeaders();
        // One 32 KB direct buffer is allocated per response and reused for every read.
        request.read(ByteBuffer.allocateDirect(32 * 1024));
    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception {
        // flip exposes the bytes Cronet just wrote, and clear readies the same buffer for the next
        // read.
        byteBuffer.flip();
        channel.write(byteBuffer);
        byteBuffer.clear();
        request.read(byteBuffer);
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        responseHolder.body = buffer.toByteArray();
        finish(null);
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        finish(error);
    }

    private void finish(Exception failure) {
        // error and done change under the lock that execute waits on, so the woken thread sees
        // both together.
        synchronized (lock) {
            error = failure;
            done = true;
            lock.notifyAll();
        }
    }
}
