// Stand-in for FlutterBoost 1.x's com.idlefish.flutterboost.BoostChannel (not served): sendEvent
// passes a named event to the Dart side of the "flutter_boost" channel as "__event__" with
// {name, arguments}; a Dart-side handler set on the stand-in messenger receives it.
package com.idlefish.flutterboost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class BoostChannel {
    private final FlutterEngine engine;

    BoostChannel(FlutterEngine engine) {
        this.engine = engine;
    }

    /** Dropped while the engine has not started, as no Dart side listens yet. */
    public void sendEvent(String name, Map args) {
        if (engine == null) return;
        Map<String, Object> event = new HashMap<>();
        event.put("name", name);
        event.put("arguments", args);
        new MethodChannel(engine.getDartExecutor(), "flutter_boost").invokeMethod("__event__", event);
    }
}
