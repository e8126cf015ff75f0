package app.throttle;

import android.os.SystemClock;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Handles the SSA-CODE answer of requests tagged with a RequestTag: one request at a time, at most
 * as often as RequestRateLimiter allows, is sent again; requests that waited meanwhile are sent
 * again too when it was.
 */
public class ThrottlingInterceptor implements Interceptor {

    /** 
     * Holds the shared instance.
     */
    public static class Holder {
        public static ThrottlingInterceptor instance = new ThrottlingInterceptor();
    };

    public Set<String> allowedPaths = new HashSet<String>();
    public final Lock lock = new ReentrantLock();
    public boolean forceCheck = false;

    // Maintain boolean for wait retry request
    public AtomicBoolean retryPending = new AtomicBoolean(false);

    // Expects the lock to be held by the caller; always releases it.
    public boolean allowRequest(String url, String ssaCode, RequestTag tag) { 

        try {

            RequestRateLimiter rateLimiter = RequestRateLimiter.Holder.instance;
            boolean allowed;
            // Checking capacity and recording the timestamp under one lock keeps two callers from
            // both taking the last free slot.
            synchronized (rateLimiter.lock) {
                if (rateLimiter.hasCapacity()) {
                    rateLimiter.timestamps.offer(SystemClock.elapsedRealtime());
                    allowed = true;
                } else {
                    allowed = false;
                }
            }
            if (allowed) {
                if (!forceCheck) {
                    // Compare without the query string
                    int queryStart = url.indexOf('?');
                    // For example "/a?x=1" is looked up as "/a".
                    String path = queryStart >= 0 ? url.substring(0, queryStart) : url;
                    if (!allowedPaths.contains(path)) {
                        return false;
                    }
                }
                // Set before the lock is released, so the waiting requests are sent again too.
                retryPending.set(true);
                return true;
            }
        } finally {
            // Runs on every exit, so callers must hold the lock on entry and must not unlock it
            // again.
            lock.unlock();
        }
        return false;
    }

    // One caller handles the code while others wait and then retry if asked to.
    public final Response handleSsaCode(Interceptor.Chain chain, Response response, String ssaCode) throws IOException {
        Request request = chain.request();
        // Only the caller that wins tryLock handles the code; the others block until it releases
        // the lock.
        if (lock.tryLock()) {
            retryPending.set(false);
            if (allowRequest(request.url().toString(), ssaCode, request.tag(RequestTag.class))) {
                response = chain.proceed(request.newBuilder().build());
            }
        } else {
            lock.lock();
            // Read after the handler has released the lock, so it sees the handler's final value.
            boolean retry = retryPending.get();
            lock.unlock();
            if (retry) {
                // Resends a copy built from the original request.
                response = chain.proceed(request.newBuilder().build());
            }
        }
        return response;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (request.tag(RequestTag.class) != null) {
            String ssaCode = response.header("SSA-CODE");
            if (ssaCode != null) {
                response = handleSsaCode(chain, response, ssaCode);
            }
        }
        return response;
    }
}
