package app.core.data.worker;

import java.util.Map;

/**
 * One pending upload: the address and the form fields to post.
 */
public final class UploadRequest {

    public final String url;
    public final Map<String, String> params;

    public UploadRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
