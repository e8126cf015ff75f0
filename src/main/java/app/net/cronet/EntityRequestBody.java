/*
 * A Cronet upload provider that buffers an Apache HttpEntity fully into bytes when it is built,
 * then hands them to Cronet in chunks. The content type is the given string if one is passed, else
 * the entity's Content-Type header, else application/octet-stream. read moves written forward
 * through bytes, and rewind resets it to 0 so Cronet can send the body again.
 */
package app.net.cronet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.MediaType;

import org.apache.http.HttpEntity;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

/**
 * Entity Request Body.
 *
 */
public class EntityRequestBody extends UploadDataProvider {

    public static final MediaType DEFAULT_TYPE = MediaType.get("application/octet-stream");

    public final HttpEntity entity;
    public final MediaType contentType;
    public byte[] bytes;
    public int written = 0;

    public EntityRequestBody(HttpEntity entity, String contentType) throws IOException {
        this.entity = entity;
        if (contentType == null) {
            this.contentType = entity.getContentType() == null ? DEFAULT_TYPE : MediaType.get(entity.getContentType().getValue());
        } else {
            this.contentType = MediaType.get(contentType);
        }
        // The content length is negative when it is unknown
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, getLength()));
        entity.writeTo(out);
        this.bytes = out.toByteArray();
        out.close();
    }

    /**
     * Reports the entity's declared length, which may be negative, rather than bytes.length.
     */
    @Override
    public long getLength() {
        return entity.getContentLength();
    }

    /** Copies the next part of bytes into the buffer; written counts what was sent. */
    @Override
    public void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) {
        // Copies as much as fits. With 100 bytes and a 64-byte buffer, the first read puts 64
        // (written 64) and the second puts 36 (written 100).
        int n = Math.min(byteBuffer.remaining(), bytes.length - written);
        byteBuffer.put(bytes, written, n);
        written += n;
        uploadDataSink.onReadSucceeded(false);
    }

    @Override
    public void rewind(UploadDataSink uploadDataSink) {
        // Starting again from 0 resends the same buffered bytes.
        written = 0;
        uploadDataSink.onRewindSucceeded();
    }
}
