/*
 * Exposes the Android OS release to Dart over the method channel named kgbase_plat_plugin:
 * attaching to an engine creates the channel and hands its calls to a new instance of this class,
 * whose onMethodCall answers getPlatformVersion and rejects every other name.
 */
package plugin.kgbase;

import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

public class KgbasePlatPlugin implements FlutterPlugin, MethodCallHandler {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "kgbase_plat_plugin");
    channel.setMethodCallHandler(new KgbasePlatPlugin());
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // no op
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    if (call.method.equals("getPlatformVersion")) {
      // With a release string of 13 the reply is Android 13.
      result.success("Android " + Build.VERSION.RELEASE);
    } else {
      result.notImplemented();
    }
  }
}
