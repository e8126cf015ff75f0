/*
 * Runs the whole app interactively under Robolectric as a single JUnit test, and `main` runs that
 * test through `JUnitCore`. Robolectric only records the activities and services an app starts, so
 * the class keeps its own back stack of `ActivityController`s and a map of running services. After
 * each command, `settle()` idles the main looper and replays those records: it launches
 * activities, creates services, answers binds, stops services, and unwinds finished activities
 * with their results. The `Binds` shadow and `settle` share pending binds through a static map.
 * Commands find views by id resource name or class name, searching showing dialogs before the top
 * activity.
 */
package com.zaltatro.virtualsinger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hook.OperateHub;
import app.hook.OperateObserverList;
import app.hook.WifiSafeGuard;
import backend.BackendServer;
import backend.PartnerLoginServer;
import com.idlefish.flutterboost.FlutterBoost;
import com.zaltatro.common.player.kugouplayer.EngineShadows;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.shanbao.PlayerShadows;
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager;
import download.UpdateManager;
import io.flutter.plugin.common.MethodChannel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: runs App and the manifest's launcher activity under Robolectric, then reads commands
 * (from the file named by -Drun.script, else standard input): screen, tap ID (or a view's class name), back, type ID TEXT,
 * wait MS, shot FILE.png, call CHANNEL METHOD [JSON] (a call from the Dart side to the app's handler;
 * its reply is printed when it comes), dart CHANNEL METHOD [JSON] (the Dart side's answer to the
 * app's calls), page ACTION [ARG] (the part of the page in the screen's web view), engine
 * player|convert EVENT (a native player event: 1 prepared, 2 completed, 3 error), system
 * wifi [optin]|location (what the privacy hooks give), provider insert|query URI [a=1&b=2], update APPID
 * (the update check as a caller makes it), quit. Activities and services that the app starts are
 * started in turn, those it binds are bound; the run ends when the app closes or its process is killed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RunApp.Binds.class)
public class RunApp {

    /** Keeps the intent of each bind the app makes, so that the connection gets the service's binder once it runs. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Binds extends ShadowContextImpl {
        /**
         * Static because Robolectric creates the shadow instances itself. Insertion order answers
         * binds in the order they were made. An entry stays until a service of that class is
         * running, and binding the same connection again keeps one entry with the newer intent.
         */
        static final Map<ServiceConnection, Intent> waiting = new LinkedHashMap<>();

        @Implementation @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            waiting.put(connection, intent);
            // Robolectric's own bind handling still runs, and its answer is what the app sees.
            return super.bindService(intent, connection, flags);
        }
    }

    /**
     * Bottom to top; the last controller holds the visible activity returned by `top()`. A
     * controller is added and set up in `launch`, and removed and destroyed in `settle` once its
     * activity finishes.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Only activities started for a result have an entry. On finish, whether an entry exists
     * decides if the activity below gets `receiveResult`.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Keyed by class name, so only one instance of a service runs at a time, and a second start of
     * a running service builds nothing new.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Per channel, the answers the Dart side gives to the app's calls, by method name. Values are
     * already converted by `json`.
     */
    private final Map<String, Map<String, Object>> dartReplies = new HashMap<>();
    private Application app;
    /**
     * Paths are joined onto it with no slash of their own, as in the `${backend}/` replacement and
     * `update/check` below.
     */
    private String backend;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start();
        System.out.println("backend replacement at " + backend + " (write it ${backend}/ in commands)");
        PartnerLoginServer.start();
        System.out.println("the image picker lists the images in " + android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Request code -1 marks the launcher activity as not started for a result, so no code is
        // recorded for it.
        launch(launch, -1);
        String script = System.getProperty("run.script");
        // An empty `run.script` property reads standard input, the same as when the property is
        // absent.
        BufferedReader in = new BufferedReader(script == null || script.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(script));
        System.out.println("started " + top().getClass().getName() + "; commands: screen, tap ID, back, type ID TEXT, wait MS, shot FILE, call CH M [JSON], dart CH M [JSON], page ACTION [ARG], engine player|convert EVENT, system wifi [optin]|location, provider insert|query URI [VALUES], update APPID, quit");
        for (String line; (line = in.readLine()) != null; ) {
            line = line.replace("${backend}/", backend);
            // `call` and `dart` split into at most 4 words, so their JSON stays whole as the last
            // word even with spaces in it. Other commands split into 3, so "type name Ann Lee"
            // gives {"type", "name", "Ann Lee"}. `provider` and `page` split their last word again
            // themselves.
            String[] words = line.trim().split("\\s+", line.trim().matches("(call|dart)\\s.*") ? 4 : 3);
            // A blank line trims to "", so `words[0]` is empty. Such lines and lines starting with
            // "#" are skipped without being echoed.
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                if (!command(words)) break;
                // Runs after every command, including `wait`, so whatever the command caused is
                // started or closed before the next line.
                settle();
                // Robolectric keeps only the latest toast. Comparing it with the last one printed
                // prints each toast once.
                if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
                    lastToast = ShadowToast.getLatestToast();
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
            } catch (Throwable t) {
                // Anything a command throws is printed and the loop goes on, so one bad line does
                // not end a script.
                System.out.println("failed: " + t);
            }
            // Checked after every line, even a failed one. The run ends when the process was
            // killed or `settle` emptied the stack.
            boolean killed = ShadowProcess.wasKilled(android.os.Process.myPid());
            if (killed) System.out.println("the app has ended (its process was killed)");
            if (killed || stack.isEmpty()) break;
        }
    }

    private android.widget.Toast lastToast;

    private boolean command(String[] w) throws Exception {
        switch (w[0]) {
            case "screen":
                Activity activity = top();
                System.out.println("activity: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
                // Depth 1 indents the views under the "activity:" line.
                dump(activity.getWindow().getDecorView(), 1);
                for (Dialog dialog : dialogs()) {
                    System.out.println("dialog: " + dialog.getClass().getName());
                    dump(dialog.getWindow().getDecorView(), 1);
                }
                return true;
            case "tap":
                find(w[1]).performClick();
                return true;
            case "type":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                return true;
            case "back":
                List<Dialog> shown = dialogs();
                // The last showing dialog is taken as the one on top, and it gets the back press
                // before the activity does.
                if (!shown.isEmpty()) shown.get(shown.size() - 1).onBackPressed();
                else top().onBackPressed();
                return true;
            case "wait": // real time too, so that network calls and other threads get on
                // Each 10 ms step sleeps in real time, so other threads can progress, and also
                // advances the main looper's clock by 10 ms. A value that is not a multiple of 10
                // rounds up: 25 runs three steps, 30 ms.
                for (long left = Long.parseLong(w[1]); left > 0; left -= 10) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
                return true;
            case "shot":
                shot(w[1]);
                return true;
            case "call":
                String method = w[2];
                // The reply can come after this command returns, so it is printed from the
                // `Result` whenever the handler answers. A missing JSON word passes null
                // arguments.
                FlutterBoost.instance().engineProvider().getDartExecutor().callFromDart(w[1], method,
                        w.length > 3 ? json(w[3]) : null, new MethodChannel.Result() {
                            @Override public void success(Object result) { System.out.println("reply to " + method + ": success " + result); }
                            @Override public void error(String code, String message, Object details) {
                                System.out.println("reply to " + method + ": error " + code + " " + message + (details != null ? " " + details : ""));
                            }
                            @Override public void notImplemented() { System.out.println("reply to " + method + ": notImplemented"); }
                        });
                return true;
            case "engine": // the native engine's part: event 1 prepared, 2 completed, 3 error
                // "player" takes the player held by `MediaPlayerManager`. Any other word takes
                // `EngineShadows.lastCreated`.
                PlayController player = w[1].equals("player") ? MediaPlayerManager.Companion.getMediaPlayer() : EngineShadows.lastCreated;
                PlayerShadows.event(player, Integer.parseInt(w[2]));
                return true;
            case "system": // what the privacy hooks give: wifi (a plain thread), wifi optin, location
                if (w[1].equals("location")) {
                    // The listener is added only around the providers call and removed right
                    // after, so it prints only if that call tells the observers.
                    OperateObserverList.OperateListener told = () -> System.out.println("location listener told");
                    OperateHub.observers.observers.add(told);
                    System.out.println("providers: " + ((android.location.LocationManager) top().getSystemService(Context.LOCATION_SERVICE)).getAllProviders());
                    OperateHub.observers.observers.remove(told);
                    return true;
                }
                android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) top().getSystemService(Context.WIFI_SERVICE);
                // The connection info is read on a new thread that first sets `safeFlag`, true
                // only for "optin". `join` keeps its output ahead of the next command.
                Thread reader = new Thread(() -> {
                    WifiSafeGuard.WifiGuardHolder.instance.safeFlag.set(w.length > 2 && w[2].equals("optin"));
                    System.out.println("connection info: " + wifi.getConnectionInfo());
                });
                reader.start();
                reader.join();
                return true;
            case "provider": // insert URI a=1&b=2, or query URI
                // `w[2]` holds the URI, and for insert also the values after a space. "a=1&b=2"
                // puts keys a and b with the text values "1" and "2".
                String[] uriValues = w[2].split("\\s+", 2);
                if (w[1].equals("insert")) {
                    android.content.ContentValues values = new android.content.ContentValues();
                    for (String pair : uriValues[1].split("&")) {
                        String[] keyValue = pair.split("=", 2);
                        values.put(keyValue[0], keyValue[1]);
                    }
                    System.out.println("inserted: " + app.getContentResolver().insert(Uri.parse(uriValues[0]), values));
                } else try (android.database.Cursor rows = app.getContentResolver().query(Uri.parse(uriValues[0]), null, null, null, null)) {
                    System.out.println(rows == null ? "no cursor" : android.database.DatabaseUtils.dumpCursorToString(rows));
                }
                return true;
            case "page":
                page(w[1], w.length > 2 ? w[2] : null);
                return true;
            case "dart":
                // The first `dart` command on a channel installs the one handler for it. Later
                // ones only change its map, so answers can be changed between the app's calls. A
                // method with no entry gets `notImplemented`, while one set without JSON answers
                // `success(null)`.
                dartReplies.computeIfAbsent(w[1], channel -> {
                    FlutterBoost.instance().engineProvider().getDartExecutor().setDartHandler(channel, (call, result) -> {
                        Map<String, Object> replies = dartReplies.get(channel);
                        if (replies.containsKey(call.method)) result.success(replies.get(call.method));
                        else result.notImplemented();
                    });
                    return new HashMap<>();
                }).put(w[2], w.length > 3 ? json(w[3]) : null);
                return true;
            case "update": // the update check as a caller makes it: init with an app id, key and server URL, then the check
                UpdateManager updates = UpdateManager.getInstance(app);
                // The key argument is left empty. The check URL is the backend with the app id as
                // a query parameter.
                updates.init(w[1], "", backend + "update/check?appId=" + w[1]);
                updates.showDialog = true;
                updates.callback = (state, info) -> System.out.println("update check: state " + state);
                updates.updateListener = new download.DownloadCallback() {
                    @Override public void onProgress(int progress) { }
                    @Override public boolean onComplete(String path) {
                        System.out.println("update downloaded: " + path + " (" + new java.io.File(path).length() + " bytes)");
                        return true;
                    }
                    @Override public void onError() { System.out.println("update download failed"); }
                };
                // `CheckVersionTask` is a thread of `UpdateManager`, run and joined here so the
                // check ends before the next command. Anything it posts to the main looper runs in
                // `settle`.
                Thread check = updates.new CheckVersionTask();
                check.start();
                check.join();
                return true;
            case "quit":
                // False ends the loop in `run`.
                return false;
            default:
                System.out.println("unknown command: " + w[0]);
                return true;
        }
    }

    /** JSON text as the maps, lists and values that a Flutter channel carries. */
    private static Object json(String text) throws JSONException {
        // `nextValue` reads one value, so `{"a":[1,null]}` becomes a map from "a" to a list of 1
        // and null.
        return plain(new JSONTokener(text).nextValue());
    }

    /**
     * Converts nested values depth first, rebuilding objects as `HashMap` and arrays as
     * `ArrayList`.
     */
    private static Object plain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(plain(((JSONArray) value).get(i)));
            return list;
        }
        // `JSONObject.NULL` becomes Java null. Numbers, strings and booleans pass through
        // unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    /** Plays the part of the page shown in the screen's web view: title, progress, a link, the file input, a call of its "external" bridge. */
    private void page(String action, String arg) throws Exception {
        // The first system web view in the top activity's views, depth first.
        android.webkit.WebView engine = (android.webkit.WebView) first(top().getWindow().getDecorView(), v -> v instanceof android.webkit.WebView);
        ShadowWebView shadow = shadowOf(engine);
        switch (action) {
            case "title": shadow.getWebChromeClient().onReceivedTitle(engine, arg); break;
            case "progress": shadow.getWebChromeClient().onProgressChanged(engine, Integer.parseInt(arg)); break;
            case "open":
                // If the client leaves the link to the web view, it is loaded there, as a real web
                // view would do.
                if (!shadow.getWebViewClient().shouldOverrideUrlLoading(engine, arg)) engine.loadUrl(arg);
                System.out.println("web view at " + shadow.getLastLoadedUrl());
                break;
            case "file":
                shadow.getWebChromeClient().onShowFileChooser(engine,
                        uris -> System.out.println("file input got " + java.util.Arrays.toString(uris)), new ImageInput());
                break;
            default: // a method of the page's bridge: a leading whole number goes as an int, the rest as text
                Object bridge = shadow.getJavascriptInterface("external");
                List<Object> args = new ArrayList<>();
                String[] number = arg == null ? new String[0] : arg.split("\\s+", 2);
                // "page setX 3 hi there" calls `setX(3, "hi there")`. "page close" calls `close()`
                // with no arguments.
                if (number.length > 0 && number[0].matches("-?\\d+")) {
                    args.add(Integer.parseInt(number[0]));
                    arg = number.length > 1 ? number[1] : null;
                }
                if (arg != null) args.add(arg);
                Class<?>[] types = args.stream().map(a -> a instanceof Integer ? int.class : String.class).toArray(Class<?>[]::new);
                // `getMethod` finds only public methods whose parameters are exactly these `int`
                // and `String` types.
                Object answer = bridge.getClass().getMethod(action, types).invoke(bridge, args.toArray());
                System.out.println("external." + action + " answered " + answer);
        }
    }

    /** A page's <input type="file" accept="image/*">. */
    private static final class ImageInput extends android.webkit.WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        /**
         * Unlike the other params, `createIntent` gives a real GET_CONTENT image intent, for an
         * app that starts the params' own intent.
         */
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    private Activity top() {
        // The activity of the last controller. `run` stops once the stack is empty, so this is not
        // called on an empty stack there.
        return stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent, int requestCode) throws ClassNotFoundException {
        // The current top is paused and stopped before the new activity is set up, as in a real
        // switch between activities.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        // Keyed by the activity instance, which exists before `setup` runs its lifecycle.
        if (requestCode >= 0) requestCodes.put(controller.get(), requestCode);
        controller.setup();
    }

    /** Idles the main thread, then starts what the app started and closes what it finished, until nothing is left. */
    private void settle() throws Exception {
        // Repeats until a pass changes nothing, since each step can cause more, such as a new
        // activity starting a service. It also stops once the stack is empty.
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            // The request code comes from the top activity's for-result record, while the intent
            // itself comes from the application's queue of started activities.
            ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
            Intent started = shadowOf(app).getNextStartedActivity();
            // An intent without a component names no class to build, so it is dropped.
            if (started != null && started.getComponent() != null) {
                launch(started, forResult != null ? forResult.requestCode : -1);
                changed = true;
            }
            Intent service = shadowOf(app).getNextStartedService();
            // A start of a service that is already running is taken off the queue without building
            // a second instance.
            if (service != null && !services.containsKey(service.getComponent().getClassName())) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                // Created, then given `startCommand` with flags 0 and start id 1.
                services.put(cls.getName(), Robolectric.buildService(cls, service).create().startCommand(0, 1).get());
                changed = true;
            }
            // Each pending bind whose service now runs gets the service's `onBind` binder and is
            // removed, so it connects only once.
            for (Iterator<Map.Entry<ServiceConnection, Intent>> binds = Binds.waiting.entrySet().iterator(); binds.hasNext(); ) {
                Map.Entry<ServiceConnection, Intent> bind = binds.next();
                Service bound = services.get(bind.getValue().getComponent().getClassName());
                if (bound != null) {
                    binds.remove();
                    bind.getKey().onServiceConnected(bind.getValue().getComponent(), bound.onBind(bind.getValue()));
                    changed = true;
                }
            }
            Intent stopped = shadowOf(app).getNextStoppedService();
            if (stopped != null && services.containsKey(stopped.getComponent().getClassName())) {
                // The service is dropped from the map and only its `onDestroy` is called.
                services.remove(stopped.getComponent().getClassName()).onDestroy();
                changed = true;
            }
            // At most one finished activity is closed per pass; the loop runs again for the next
            // one.
            if (top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                Activity finished = done.get();
                done.pause().stop().destroy();
                // The record is removed either way, so a reused activity key cannot carry an old
                // code.
                Integer code = requestCodes.remove(finished);
                if (stack.isEmpty()) {
                    System.out.println("the app has closed");
                    return;
                }
                if (code != null) {
                    // The finished activity's own intent is passed as the request, which is how
                    // `receiveResult` finds the request code it was started with.
                    shadowOf(top()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
                // Restart, then resume: the steps for returning to a stopped activity.
                stack.get(stack.size() - 1).restart().resume();
                changed = true;
            }
        }
    }

    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        // Only dialogs still showing are kept, in the order they were shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) shown.add(dialog);
        }
        return shown;
    }

    /** The view with that id name (in a showing dialog first), else the first view of that class name. */
    private View find(String name) {
        // 0 means no id resource has that name, and the name is then matched against class simple
        // names. "tap Button" taps the first `Button` found.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> roots = new ArrayList<>();
        // Each dialog goes in at the front, so the last one shown is searched first and the
        // activity last.
        for (Dialog dialog : dialogs()) roots.add(0, dialog.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View view = id != 0 ? root.findViewById(id) : first(root, v -> v.getClass().getSimpleName().equals(name));
            if (view != null) return view;
        }
        throw new IllegalArgumentException("no view " + name + " on screen");
    }

    /** The first view (depth first) that matches. */
    private static View first(View v, java.util.function.Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        // The bitmap has the size of the activity's decor view and is drawn with the native
        // graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View decor = dialog.getWindow().getDecorView();
            canvas.save();
            // Each showing dialog is centred over the activity. A 1080-wide root and an 800-wide
            // dialog shift it by (1080 − 800) / 2 = 140. `save` and `restore` undo the shift
            // before the next dialog.
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void dump(View v, int depth) {
        // A view that is not `VISIBLE` is skipped along with everything under it.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // `getResourceEntryName` throws for an id with no resource entry.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String text = ((TextView) v).getText().toString().replace('\n', ' ');
            // Newlines are flattened to keep one line per view. Text over 80 characters is cut to
            // 80 plus an ellipsis.
            line.append(" \"").append(text.length() > 80 ? text.substring(0, 80) + "…" : text).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1);
        }
    }

    public static void main(String[] args) {
        // The first argument becomes the script path before the test starts, since `run` reads the
        // property.
        if (args.length > 0) System.setProperty("run.script", args[0]);
        Result result = JUnitCore.runClasses(RunApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit code is 0 only if `run` passed. `System.exit` also ends any threads the servers
        // left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
