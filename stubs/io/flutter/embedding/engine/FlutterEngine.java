// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine (not served): no
// Dart VM or renderer, only the in-process messenger that the plugins attach to. Like Flutter,
// it registers the app's plugins through io.flutter.plugins.GeneratedPluginRegistrant when the app
// has that class.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), this);
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (ClassNotFoundException e) {
            // the app has no plugins
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugin -> plugin.onAttachedToEngine(binding);
    }
}
