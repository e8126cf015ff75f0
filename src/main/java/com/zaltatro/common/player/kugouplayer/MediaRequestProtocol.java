package com.zaltatro.common.player.kugouplayer;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a config document over HTTP in the background and hands its text to a callback.
 */
public class MediaRequestProtocol {
    public Context mContext;

    public MediaRequestProtocol(Context context) {
        mContext = context;
    }

    /**
     * GETs url. onSuccess gets the body of a 2xx reply; onFail gets the HTTP status, or -1 when
     * the url is invalid or no reply came, and a message. Both run on the HTTP client's thread.
     */
    public void request(String url, final MediaRequestCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onFail(-1, e.getMessage());
            return;
        }
        HttpDataSource.okHttpClientInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onSuccess(response.body().string());
                    } else {
                        callback.onFail(response.code(), response.message());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    public interface MediaRequestCallback {
        void onFail(int code, String message);

        void onSuccess(String content);
    }
}
