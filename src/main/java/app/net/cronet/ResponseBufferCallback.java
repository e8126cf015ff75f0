package app.net.cronet;

import java.io.ByteArrayOutputStream;
import java.nio.channels.Channels;

import q.a.b.i_2;

/**
 * Response Buffer Callback.
 *
 */
public class ResponseBufferCallback extends i_2.b_2 {

    /**
     * Collects response bytes in memory; the lock comes from the caller that created this
     * callback.
     */
    public ByteArrayOutputStream buffer;
    public final Object lock;

    public ResponseBufferCallback(Object lock, CronetHttpClient.ResponseHolder responseHolder) {
        this.buffer = new ByteArrayOutputStream();
        Channels.newChannel(this.buffer);
        this.lock = lock;
    }
}
