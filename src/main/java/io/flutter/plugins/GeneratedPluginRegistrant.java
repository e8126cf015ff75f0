package io.flutter.plugins;

import app.sqlite.SqlPlugin;

import io.flutter.embedding.engine.FlutterEngine;

import plugin.kgbase.KgbasePlatPlugin;
import plugin.os.OsPlatPlugin;

/**
 * The app's Flutter plugins; the engine registers them when it starts.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new KgbasePlatPlugin());
        flutterEngine.getPlugins().add(new OsPlatPlugin());
        flutterEngine.getPlugins().add(new SqlPlugin());
    }
}
