// Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor (not served).
// It keeps the native handlers by channel name. Since no Dart code runs here, callFromDart plays the
// Dart side's calls to native code, and setDartHandler sets how the Dart side answers native calls;
// without one a native call is answered notImplemented.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> nativeHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) nativeHandlers.remove(channel);
        else nativeHandlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.Result reply = result != null ? result : IGNORED;
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler == null) reply.notImplemented();
        else handler.onMethodCall(call, reply);
    }

    /** Delivers a call from the Dart side to the channel's native handler; reply gets its answer. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = nativeHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            // as Flutter does: a handler that throws answers the call with an error
            reply.error("error", e.getMessage(), null);
        }
    }

    /** Sets how the Dart side of a channel answers native calls (null: notImplemented again). */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) dartHandlers.remove(channel);
        else dartHandlers.put(channel, handler);
    }

    private static final MethodChannel.Result IGNORED = new MethodChannel.Result() {
        @Override public void success(Object result) { }
        @Override public void error(String errorCode, String errorMessage, Object errorDetails) { }
        @Override public void notImplemented() { }
    };
}
