package app.net.cronet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import o.w;

import org.apache.http.HttpEntity;

import q.a.b.g_2;

/**
 * Entity Request Body.
 *
 */
public class EntityRequestBody extends g_2 {

    public static final w DEFAULT_TYPE = w.b("application/octet-stream");

    public final HttpEntity entity;
    public final w contentType;
    public byte[] bytes;
    public int written = 0;

    public EntityRequestBody(HttpEntity entity, String contentType) throws IOException {
        this.entity = entity;
        // An explicit contentType wins, then the entity's own, then application/octet-stream.
        if (contentType == null) {
            this.contentType = entity.getContentType() == null ? DEFAULT_TYPE : w.b(entity.getContentType().getValue());
        } else {
            this.contentType = w.b(contentType);
        }
        // The content length is negative when it is unknown
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, a()));
        // The whole entity is copied into memory once, at construction.
        entity.writeTo(out);
        this.bytes = out.toByteArray();
        out.close();
    }

    @Override
    public long a() {
        return entity.getContentLength();
    }
}
