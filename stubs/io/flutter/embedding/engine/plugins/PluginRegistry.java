// Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.PluginRegistry (not
// served): adding a plugin attaches it to the engine.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
