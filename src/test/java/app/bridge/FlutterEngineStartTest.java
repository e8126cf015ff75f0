/*
 * Boots the Flutter engine through FlutterBoost under Robolectric and checks, in one test, the
 * order of lifecycle callbacks, the plugin replies on platform channels and calls from native code
 * to a Dart channel. The lifecycle listener appends each callback to a shared list, so the order
 * can be compared once the first activity is built.
 */
package app.bridge;

import android.app.Activity;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;
import testsupport.DartReply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FlutterEngineStartTest {

    @Test
    public void engineStartsAtFirstActivityWithThePluginsAndCarriesCallsBothWays() {
        List<String> events = new ArrayList<>();
        // The router lambda does nothing; with the engine set to start when any activity is
        // created, init alone must not create it.
        FlutterBoost.instance().init(new FlutterBoost.ConfigBuilder(RuntimeEnvironment.getApplication(), (c, url, p, r, e) -> { })
                .whenEngineStart(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED)
                .lifecycleListener(new FlutterBoost.BoostLifecycleListener() {
                    @Override public void beforeCreateEngine() { events.add("before"); }
                    // Reading currentActivity inside this callback shows the activity is already
                    // known when the engine is created.
                    @Override public void onEngineCreated() { events.add("created " + FlutterBoost.instance().currentActivity()); }
                    @Override public void onPluginsRegistered() { events.add("plugins"); }
                    @Override public void onEngineDestroy() { events.add("destroy"); }
                }).build());
        assertNull(FlutterBoost.instance().engineProvider());

        // Setting up the activity is what starts the engine, so exactly these three callbacks fire
        // here in order and destroy does not.
        Activity page = Robolectric.buildActivity(BoostFlutterActivity.class).setup().get();
        assertEquals(Arrays.asList("before", "created " + page, "plugins"), events);
        assertSame(page, FlutterBoost.instance().currentActivity());

        assertEquals("Android 15", DartReply.call("kgbase_plat_plugin", "getPlatformVersion", null).value);
        assertEquals("Android 15", DartReply.call("os_plat_plugin", "getPlatformVersion", null).value);
        // A method the plugin does not handle comes back as notImplemented rather than as an
        // error.
        assertEquals("notImplemented", DartReply.call("os_plat_plugin", "platformVersion", null).kind);

        MethodChannel toDart = new MethodChannel(FlutterBoost.instance().engineProvider().getDartExecutor(), "virtual_singer");
        DartReply unanswered = new DartReply();
        // No Dart-side handler is registered on this channel yet, so the call is answered
        // notImplemented.
        toDart.invokeMethod("isLogined", "", unanswered);
        assertEquals("notImplemented", unanswered.kind);
        // Registers a handler on the executor that answers true only for isLogined, so the same
        // call now returns a value.
        FlutterBoost.instance().engineProvider().getDartExecutor().setDartHandler("virtual_singer", (call, result) -> result.success(call.method.equals("isLogined")));
        DartReply answered = new DartReply();
        toDart.invokeMethod("isLogined", "", answered);
        assertEquals(true, answered.value);
    }
}
