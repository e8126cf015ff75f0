package app.net.client.call;

import okhttp3.Call;

/**
 * Holds the call a request runs on, so that it can be cancelled while it runs.
 */
public class ResponseHolder {
    public volatile Call call;
}
