/*
 * Adapts an Apache HttpEntity to an okhttp RequestBody by writing the entity once into a byte
 * array when the body is built. The body then reports that array's length and writes the same
 * bytes on every writeTo, so a repeated call sends identical content.
 */
package app.net.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import org.apache.http.HttpEntity;

/**
 * An Apache entity as an okhttp request body; the entity is read into memory once.
 */
public class EntityRequestBody extends RequestBody {

    public static final MediaType DEFAULT_TYPE = MediaType.get("application/octet-stream");

    public final MediaType contentType;
    public final byte[] bytes;

    public EntityRequestBody(HttpEntity entity, String contentType) throws IOException {
        // An explicit contentType wins, then the entity's own, then application/octet-stream.
        if (contentType == null) {
            this.contentType = entity.getContentType() == null ? DEFAULT_TYPE : MediaType.get(entity.getContentType().getValue());
        } else {
            this.contentType = MediaType.get(contentType);
        }
        // The entity's length only sizes the starting buffer. An unknown length of -1 is clamped
        // to 0, and the buffer grows as the entity writes.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, entity.getContentLength()));
        entity.writeTo(out);
        this.bytes = out.toByteArray();
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return bytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(bytes);
    }
}
