/*
 * Exercises ThrottlingInterceptor in an OkHttp chain whose last interceptor plays the server. The
 * fake server marks the first sending of each tagged request with an "SSA-CODE: risk" header and
 * body "first", and answers a repeat with "again". The interceptor resends risky answers for paths
 * in allowedPaths, up to three times per window recorded in the shared RequestRateLimiter's
 * timestamps. A request that arrives while the interceptor's lock is held waits, and then resends
 * only if the handler's own allowRequest was let through.
 */
package app.throttle;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ThrottlingInterceptorTest {

    private static final String URL = "http://music.example/v1/opus/save";

    private final ThrottlingInterceptor throttling = new ThrottlingInterceptor();
    /** Answers SSA-CODE to the first sending of each tagged request, 200 to the next. */
    private final Set<Object> seen = Collections.newSetFromMap(new WeakHashMap<>());
    private OkHttpClient client;

    @Before
    public void setUp() {
        // The limiter is a static singleton, so timestamps left over from another test would use
        // up this test's allowance.
        RequestRateLimiter.Holder.instance.timestamps.clear();
        throttling.allowedPaths.add(URL);
        client = new OkHttpClient.Builder().addInterceptor(throttling).addInterceptor(chain -> {
            Request request = chain.request();
            // A resend carries the same RequestTag object, so add returns false for it and the
            // fake server answers "again".
            boolean again = !seen.add(request.tag(RequestTag.class));
            Response.Builder response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(MediaType.get("text/plain"), again ? "again" : "first"));
            return again ? response.build() : response.header("SSA-CODE", "risk").build();
        }).build();
    }

    private String send() throws Exception {
        // Each send gets a new anonymous tag so it starts unseen; reusing one tag would make every
        // send look like a repeat.
        RequestTag tag = new RequestTag() {
        };
        return client.newCall(new Request.Builder().url(URL + "?x=1").tag(RequestTag.class, tag).build()).execute().body().string();
    }

    @Test
    public void atMostThreeResendsPerWindow() throws Exception {
        // Three resends fit in the window; the fourth risky answer is passed through unresent, so
        // its body is "first".
        for (int i = 0; i < 3; i++) {
            assertEquals("again", send());
        }
        assertEquals("first", send());
        // Moving the clock 600001 ms ahead lets all three earlier resends fall out of the
        // limiter's count.
        ShadowSystemClock.advanceBy(600001, TimeUnit.MILLISECONDS);
        assertEquals("again", send());
        // With the limiter emptied but no allowed path, the answer is still passed through, so the
        // path list alone blocks the resend.
        throttling.allowedPaths.clear();
        RequestRateLimiter.Holder.instance.timestamps.clear();
        assertEquals("first", send());
    }

    @Test
    public void waitingRequestsResendOnlyWhenTheHandlerDid() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Callable<String> call = this::send;
        for (boolean resent : new boolean[]{true, false}) {
            // Holding the interceptor's lock makes the submitted send block inside it; the loop
            // waits until that thread is actually queued on the lock.
            throttling.lock.lock();
            Future<String> waiting = executor.submit(call);
            while (!((ReentrantLock) throttling.lock).hasQueuedThreads()) {
                Thread.sleep(5);
            }
            // the handler's part: its own resend, when allowed, lets the waiting request resend too
            throttling.retryPending.set(false);
            // On the allowed URL the handler's resend goes through and the waiting request resends
            // too ("again"); on another path it is refused and the waiter keeps "first".
            throttling.allowRequest(resent ? URL : URL + "/other", "risk", null);
            assertEquals(resent ? "again" : "first", waiting.get(5, TimeUnit.SECONDS));
        }
        executor.shutdown();
    }
}
