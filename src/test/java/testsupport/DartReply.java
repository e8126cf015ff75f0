package testsupport;

import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Dart side of a method channel: records the native side's answer to a call.
 */
public final class DartReply implements MethodChannel.Result {
    private final CountDownLatch done = new CountDownLatch(1);
    /** "success", "error" or "notImplemented"; null while unanswered. */
    public volatile String kind;
    /** The success value, or the error's details. */
    public volatile Object value;
    public volatile String code;
    public volatile String message;

    /** Delivers the call to the running engine's native handler as Dart would, and waits for the answer. */
    public static DartReply call(String channel, String method, Object arguments) {
        DartReply reply = new DartReply();
        FlutterBoost.instance().engineProvider().getDartExecutor().callFromDart(channel, method, arguments, reply);
        return reply.await();
    }

    /** Waits up to 5 s for the answer, running the main looper meanwhile. */
    public DartReply await() {
        try {
            for (int i = 0; i < 500 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return this;
    }

    @Override
    public void success(Object result) {
        value = result;
        kind = "success";
        done.countDown();
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        code = errorCode;
        message = errorMessage;
        value = errorDetails;
        kind = "error";
        done.countDown();
    }

    @Override
    public void notImplemented() {
        kind = "notImplemented";
        done.countDown();
    }
}
