/*
 * Registers a handler for the method channel os_plat_plugin when the engine attaches; only
 * getPlatformVersion is answered, with the word Android followed by Build.VERSION.RELEASE, and the
 * name match is exact and case-sensitive.
 */
package plugin.os;

import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

public class OsPlatPlugin implements FlutterPlugin, MethodCallHandler {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "os_plat_plugin");
    channel.setMethodCallHandler(new OsPlatPlugin());
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // no op
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else {
      // Any other method name is reported as not implemented, which the Flutter Dart side surfaces
      // as a MissingPluginException.
      result.notImplemented();
    }
  }
}
