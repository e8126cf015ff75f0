package app.throttle;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.Queue;

// Allows at most MAX_REQUESTS_PER_WINDOW requests within WINDOW_MILLIS.
public class RequestRateLimiter {

    /** 
     * Holds the shared instance.
     */
    public static class Holder {
        public static final RequestRateLimiter instance = new RequestRateLimiter();
    };

    private static final int MAX_REQUESTS_PER_WINDOW = 3;
    private static final long WINDOW_MILLIS = 600000L;

    public final Object lock = new Object();
    public Queue<Long> timestamps = new LinkedList<Long>();

    private RequestRateLimiter() {
    }

    // Callers synchronize on lock; drops the oldest timestamp when it has expired.
    public final boolean hasCapacity() {
        if (timestamps.size() < MAX_REQUESTS_PER_WINDOW) {
            return true;
        } else {
            Long oldestTimestamp = timestamps.peek();
            // With 3 timestamps held, the oldest must be over 600000 ms old; one recorded at 0
            // frees a slot from 600001 on.
            boolean canProcess = oldestTimestamp == null
                    || SystemClock.elapsedRealtime() - oldestTimestamp > WINDOW_MILLIS;
                    
            if(canProcess) {
                // Dropping it leaves 2 entries, so the caller's offer brings the count back to 3.
                timestamps.poll();
            }
            return canProcess; 
        }
    }
}
