// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (not served). No
// Dart code runs here and nothing is encoded: messages are method calls passed in process.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Keeps the native handler of a channel (null removes it). */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a native call to the Dart side of a channel; result may be null. */
    void invokeMethod(String channel, MethodCall call, MethodChannel.Result result);
}
