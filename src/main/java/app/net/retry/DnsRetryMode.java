/*
 * After each attempt, decides whether a request is sent again to the same URL. onException and
 * onResponse record the outcome and return done, retry or failed, which getStatus then reports.
 * Retries stop at the inherited mMaxRetries, and a request that declares itself not retryable
 * fails at once.
 */
package app.net.retry;

import app.net.exception.RequestException;
import app.net.request.HttpRequestInfo;
import app.net.core.ResponseListener;
import app.util.AppUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Retries a request to its own URL: after a network failure (an IOException other than a
 * RequestException) or a 5xx answer, while fewer than getMaxRetries() retries were made and the
 * request allows them.
 */
public class DnsRetryMode extends HttpRetryMode {

    /** Statuses for the next attempt. */
    public static final int STATUS_DONE = 0;
    public static final int STATUS_RETRY = 1;
    public static final int STATUS_FAILED = 2;

    public int retryCount;
    public int status = STATUS_RETRY;

    public DnsRetryMode(RetryExtraParam param, RetryMode last) {
        super(param, last);
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public String getUrl() {
        return mRetryExtraParam.url;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int onException(Exception ex, HttpRequestInfo request) {
        mException = ex;
        // A RequestException counts as a failure of the request rather than of the network, so it
        // is never retried.
        boolean network = ex instanceof IOException && !(ex instanceof RequestException);
        return next(network, request);
    }

    @Override
    public int onResponse(HttpRequestInfo request, HttpResponse response) {
        int code = response.getStatusLine().getStatusCode();
        // Any answer below 500, 4xx included, ends as done; only server errors are retried.
        if (code < 500) {
            return status = STATUS_DONE;
        }
        return next(true, request);
    }

    private int next(boolean retryable, HttpRequestInfo request) {
        if (request instanceof ResponseListener && !((ResponseListener) request).isRetryable()) {
            retryable = false;
        }
        // retryCount counts retries only, so with mMaxRetries 2 the third failure returns failed.
        if (retryable && retryCount < mMaxRetries) {
            retryCount++;
            if (AppUtils.isLoggingEnabled()) {
                AppUtils.logDebug("DNSHttpRetryMode", "retry " + retryCount + " url=" + getUrl());
            }
            return status = STATUS_RETRY;
        }
        return status = STATUS_FAILED;
    }
}
