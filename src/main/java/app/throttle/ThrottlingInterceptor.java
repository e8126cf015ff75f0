package app.throttle;

import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import o.b0;
import o.f0;
import o.k0.f.f_2;
import o.v;

public class ThrottlingInterceptor implements v {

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
    public boolean allowRequest(String throttleKey, String slotName, RequestTag tag) { 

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
                    int queryStart = throttleKey.indexOf('?');
                    // For example "/a?x=1" is looked up as "/a".
                    String path = queryStart >= 0 ? throttleKey.substring(0, queryStart) : throttleKey;
                    if (!allowedPaths.contains(path)) {
                        return false;
                    }
                }
                throw null;
            }
        } finally {
            // Runs on every exit, so callers must hold the lock on entry and must not unlock it
            // again.
            lock.unlock();
        }
        return false;
    }

    // One caller handles the code while others wait and then retry if asked to.
    public final f0 handleSsaCode(v.a chain, f0 response, String ssaCode) {
        f_2 realChain = (f_2) chain;
        b0 request = realChain.f;
        // Only the caller that wins tryLock handles the code; the others block until it releases
        // the lock.
        if (lock.tryLock()) {
            retryPending.set(false);
            if (allowRequest(request.a_4.i, ssaCode, null)) {
                request.c_3.e();
                throw null;
            }
        } else {
            lock.lock();
            // Read after the handler has released the lock, so it sees the handler's final value.
            boolean retry = retryPending.get();
            lock.unlock();
            if (retry) {
                // Resends a copy built from the original request.
                response = realChain.b(new b0.a(request).a(), realChain.b_4, realChain.c, realChain.d);
            }
        }
        return response;
    }

    @Override
    public f0 intercept(v.a chain) {
        f_2 realChain = (f_2) chain;
        b0 request = realChain.f;
        f0 response = realChain.a(request);
        if (request.h) {
            String ssaCode = response.h.c("SSA-CODE");
            if (ssaCode != null) {
                response = handleSsaCode(chain, response, ssaCode);
            }
        }
        return response;
    }
}
