// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterView (not served): only
// its render modes, which the FlutterBoost config names; nothing is rendered here.
package io.flutter.embedding.android;

public class FlutterView {
    public enum RenderMode { surface, texture }
}
