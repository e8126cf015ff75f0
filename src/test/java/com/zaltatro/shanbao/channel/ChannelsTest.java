/*
 * Drives the app's Flutter method channels from the Dart side and checks what the native handlers
 * answer, start or change. Before each test, startEngine starts the test backend, clears the
 * static login and play-page state in the channel Kotlin files, builds a BoostFlutterActivity with
 * a new engine, and then runs channelVirtualSinger(). Each test sends a call through call or send,
 * or through callFromDart with its own DartReply, and then checks the reply's value or kind, the
 * intents the application or host started, the latest toast, or static channel state. When the
 * native side asks Dart something, dart() supplies the answers and records every incoming call in
 * dartCalls.
 */
package com.zaltatro.shanbao.channel;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.zaltatro.kugoulogin.KugouLoginActivity;
import com.zaltatro.kugoulogin.KugouWebLoginActivity;
import com.zaltatro.shanbao.MainActivity;
import com.zaltatro.shanbao.model.SongModel;
import com.zaltatro.shanbao.model.UserInfo;
import com.zaltatro.shanbao.play.PlayActivity;
import com.zaltatro.shanbao.selectimage.MyImageDataActivity;
import com.zaltatro.shanbao.tuning.TuningActivity;
import com.zaltatro.shanbao.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.PageNativeRouter;
import app.login.LoginSettings;
import app.login.QuickLoginManager;
import app.wxlogin.WxAuthManager;
import app.wxlogin.WxUserInfo;
import backend.BackendServer;
import backend.PartnerLoginServer;
import base.app.core.NativePageActivity;
import com.zaltatro.shanbao.PageRouter;
import io.flutter.plugin.common.MethodCall;
import testsupport.DartReply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One job per channel group, called as the Dart side would through the engine that App starts
 * (FlutterChannelRegistrar registers the channels).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    /**
     * The Flutter container built in startEngine; tests use it to catch startActivityForResult
     * intents, to feed back results and to reach its package manager.
     */
    Activity host;
    /**
     * Base URL of the test backend, set again for each test; tests append relative paths such as
     * "v1/none" to it directly.
     */
    String backend;
    /**
     * Every MethodCall the handler installed by dart() received, in arrival order; only the
     * page-router test reads it, taking the last entry.
     */
    final List<MethodCall> dartCalls = new ArrayList<>();

    @Before
    public void startEngine() {
        // The backend must be running before the host builds, because the channels' requests and
        // logins go to it.
        backend = BackendServer.start();
        // The login fields are static, so a sign-in from an earlier test would carry over without
        // these resets.
        ChannelVirtualSingerKt.isLogin = false;
        ChannelVirtualSingerKt.userInfo = null;
        ChannelNamePageNavigationKt.setEnterPlayActivity(false);
        // setup() takes the activity through create, start and resume, so the engine exists and
        // FlutterBoost.instance() can reach its Dart executor.
        host = Robolectric.buildActivity(BoostFlutterActivity.class,
                BoostFlutterActivity.withNewEngine().url("virtual_singer://home").build(RuntimeEnvironment.getApplication())).setup().get();
        ChannelVirtualSingerKt.channelVirtualSinger();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        // Reads the arguments as key/value pairs, so map("a", 1, "b", 2) gives {a=1, b=2}. An odd
        // count throws ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException,
        // and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static DartReply call(ChannelName channel, String method, Object args) {
        return DartReply.call(channel.channelName, method, args);
    }

    /** Sends the call without waiting for an answer (for the paths that give none). */
    static DartReply send(ChannelName channel, String method, Object args) {
        // The reply is returned even if the handler never answers; callers that need an answer use
        // call or await.
        DartReply reply = new DartReply();
        FlutterBoost.instance().engineProvider().getDartExecutor().callFromDart(channel.channelName, method, args, reply);
        // Runs the main-looper work the handler posted, so the toasts, dialogs and started
        // activities it caused can be asserted right away.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The Dart side answers the virtual singer channel's calls with answers.get(method). */
    void dart(Map<String, Object> answers) {
        // Replaces any earlier handler on this channel. A method missing from answers gets
        // success(null).
        FlutterBoost.instance().engineProvider().getDartExecutor().setDartHandler(ChannelName.CHANNEL_VIRTUAL_SINGER.channelName, (c, r) -> {
            dartCalls.add(c);
            r.success(answers.get(c.method));
        });
    }

    Intent started() {
        // Pops one intent from the application's queue of started activities, so each call
        // consumes an entry, and it returns null when nothing is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Map<?, ?> m(Object o, String key) {
        // Assumes o is a map whose value under key is also a map; it returns null when the key is
        // absent and throws ClassCastException otherwise.
        return (Map<?, ?>) ((Map<?, ?>) o).get(key);
    }

    @Test
    public void mainProjectForwardsTheRequestAndCancelReachesIt() {
        // Method 0 carries the signed query through urlParams; the success branch wraps the HTTP
        // status with the parsed JSON body under "data".
        DartReply ok = call(ChannelName.BRIDGE_MAIN_PROJECT_PLUGIN, ChannelMainProjectMethod.ANDROID_REQUEST.method,
                map("url", backend + "v1/configure/get_app_config", "method", 0, "signParams", map("urlParams", "a=1")));
        assertEquals(200, m(ok.value, "success").get("statusCode"));
        assertEquals(1, m(m(ok.value, "success"), "data").get("status"));

        DartReply cancel = call(ChannelName.BRIDGE_MAIN_PROJECT_PLUGIN, ChannelMainProjectMethod.CANCEL_ANDROID_REQUEST.method, null);
        assertEquals(0, cancel.value);
        // Cancelling answers 0 and cancels the request call that the channel kept from the
        // previous request.
        assertTrue(ChannelMainProjectKt.getRequestCall().isCanceled());
    }

    @Test
    public void mpcPlayListOpensThePlayPageWithItsSong() {
        // songInfos is a JSON string and position 1 picks the second song, so the play page gets
        // id 2. The first entry has id 1 and opusId 7, and it appears in the playlist with id 7.
        call(ChannelName.CHANNEL_NAME_MPC, ChannelMpcMethod.PLAY_MUSIC_LIST.method,
                map("songInfos", "[{\"id\":1,\"opusId\":7,\"lyric\":\"[00:01.00]a\"},{\"id\":2}]", "position", 1));
        Intent play = started();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, ((SongModel) play.getSerializableExtra("SONG_MODEL")).id);
        assertEquals(7, com.zaltatro.shanbao.muiscplayer.MediaPlayerManager.Companion.getInstance().getSongPlayList().get(0).id);
    }

    @Test
    public void loginBySmsCodeThenLoginSuccessAndLogout() {
        call(ChannelName.CHANNEL_NAME_LOGIN, ChannelLoginMethod.SEND_PHONE_LOGIN_SMS_CODE.method, map("phone", "13800138000"));
        // The test backend keeps the code it issued for each phone, so the login can use it
        // without an SMS.
        String code = BackendServer.get().smsCode("13800138000");
        DartReply login = call(ChannelName.CHANNEL_NAME_LOGIN, ChannelLoginMethod.PHONE_LOGIN.method,
                map("phone", "13800138000", "verifyCode", code));
        assertEquals(0, ((Map<?, ?>) login.value).get("code"));
        assertEquals(10001L, m(login.value, "data").get("userid"));
        assertEquals(1, m(login.value, "data").get("loginType"));
        assertEquals("13800138000", m(login.value, "data").get("mobile"));

        // LOGIN_SUCCESS makes the native side ask Dart through the virtual singer channel, so
        // these answers have to be in place before the send.
        dart(map("isLogined", true, "getUserInfo", map("userid", "10001", "nickname", "小星", "token", "t")));
        send(ChannelName.CHANNEL_NAME_LOGIN, ChannelLoginMethod.LOGIN_SUCCESS.method, null);
        assertTrue(ChannelVirtualSingerKt.isLogin);
        assertEquals("小星", ChannelVirtualSingerKt.userInfo.nickname);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        send(ChannelName.CHANNEL_NAME_LOGIN, ChannelLoginMethod.LOGOUT.method, null);
        assertNull(ChannelVirtualSingerKt.userInfo);
        // Logging out clears the stored user and starts MainActivity.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void mediaSelectsAnImageAndUploadsIt() throws Exception {
        DartReply picked = new DartReply();
        // Sent with callFromDart directly because the answer only comes once the picker's result
        // has been delivered.
        FlutterBoost.instance().engineProvider().getDartExecutor().callFromDart(
                ChannelName.CHANNEL_NAME_MEDIA.channelName, ChannelMediaMethod.SELECT_IMAGE.method, null, picked);
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MyImageDataActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<ImageBean> beans = new ArrayList<>();
        beans.add(new ImageBean("/sdcard/a.png"));
        // The picked paths come back as ImageBeans in the result intent, and the channel answers
        // them as a list under "data".
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", beans));
        assertEquals(map("code", 0, "data", List.of("/sdcard/a.png")), picked.await().value);

        File image = File.createTempFile("face", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // Without a signed-in user, the upload answers code 1.
        assertEquals(map("code", 1), call(ChannelName.CHANNEL_NAME_MEDIA, ChannelMediaMethod.UPLOAD_IMAGE.method,
                map("imagePath", image.getPath())).value);
        ChannelVirtualSingerKt.userInfo = signIn();
        String url = (String) ((Map<?, ?>) call(ChannelName.CHANNEL_NAME_MEDIA, ChannelMediaMethod.UPLOAD_IMAGE.method,
                map("imagePath", image.getPath())).value).get("data");
        // With a user set, "data" holds the uploaded image's URL under the BSS base, keeping the
        // .png suffix.
        assertTrue(url, url.startsWith(ChannelNameMediaKt.getBSS_BASE_IMAGE_URL()) && url.endsWith(".png"));
        // an upload the server refuses (an empty file) is answered too
        assertEquals(map("code", 1), call(ChannelName.CHANNEL_NAME_MEDIA, ChannelMediaMethod.UPLOAD_IMAGE.method,
                map("imagePath", File.createTempFile("empty", ".png").getPath())).value);
    }

    /** A signed-in user of the backend, as getUserInfo would give it. */
    static UserInfo signIn() {
        // The backend accepts this phone and password pair; the user id and token from the reply
        // are what the upload needs.
        DartReply login = call(ChannelName.CHANNEL_NAME_LOGIN, ChannelLoginMethod.PASSWORD_LOGIN.method,
                map("phone", "13800138000", "password", "sing2020"));
        UserInfo user = new UserInfo();
        user.userid = String.valueOf(m(login.value, "data").get("userid"));
        user.token = (String) m(login.value, "data").get("token");
        return user;
    }

    @Test
    public void natToastsAndShowsAndHidesLoading() {
        send(ChannelName.CHANNEL_NAME_NAT, ChannelNatMethod.TOAST.method, map("text", "已保存", "duration", 1.0));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // An empty text still shows the loading dialog.
        send(ChannelName.CHANNEL_NAME_NAT, ChannelNatMethod.SHOW_LOADING.method, map("text", "", "duration", 0.0));
        assertTrue(ChannelNameNatKt.getLoadingDialog().isShowing());
        send(ChannelName.CHANNEL_NAME_NAT, ChannelNatMethod.HIDE_LOADING.method, null);
        assertFalse(ChannelNameNatKt.getLoadingDialog().isShowing());
    }

    @Test
    public void pageNavigationOpensTheNativeAndFlutterPages() {
        // The H5 page opens as WebActivity with the URL passed through unchanged.
        send(ChannelName.CHANNEL_NAME_PAGE_NAVIGATION, ChannelPageNavigationMethod.OPEN_H5_PAGE.method, map("url", "http://127.0.0.1/h5"));
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5", web.getStringExtra("url"));

        // pageName "tuning" maps to the native TuningActivity, which receives its params as a
        // PRODUCTION_MODEL extra.
        send(ChannelName.CHANNEL_NAME_PAGE_NAVIGATION, ChannelPageNavigationMethod.PUSH_PAGE.method,
                map("pageName", "tuning", "params", map("id", 3)));
        Intent tuning = started();
        assertEquals(TuningActivity.class.getName(), tuning.getComponent().getClassName());
        assertTrue(tuning.hasExtra("PRODUCTION_MODEL"));

        // Flutter pages such as "mine" open as containers whose url extra is the scheme plus the
        // page name.
        send(ChannelName.CHANNEL_NAME_PAGE_NAVIGATION, ChannelPageNavigationMethod.POP_TO_PAGE.method,
                map("pageName", "mine", "params", map(), "removeOtherPage", true));
        assertEquals("virtual_singer://mine", started().getStringExtra("url"));

        send(ChannelName.CHANNEL_NAME_PAGE_NAVIGATION, ChannelPageNavigationMethod.SWITCH_WINDOWS_TO_LOGIN_PAGE.method, map());
        assertEquals("virtual_singer://login", started().getStringExtra("url"));

        Map<String, Object> songs = map("songInfos", "[{\"id\":5}]", "position", 0);
        // The same song list is sent twice in a row. After 300 ms of main-looper time only one
        // play page has started, and the second started() finds nothing.
        send(ChannelName.CHANNEL_NAME_PAGE_NAVIGATION, ChannelPageNavigationMethod.OPEN_MUSIC_PLAY_PAGE_ADD_SONG_LIST.method, songs);
        send(ChannelName.CHANNEL_NAME_PAGE_NAVIGATION, ChannelPageNavigationMethod.OPEN_MUSIC_PLAY_PAGE_ADD_SONG_LIST.method, songs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(5, ((SongModel) started().getSerializableExtra("SONG_MODEL")).id);
        assertNull(started());
    }

    @Test
    public void reportQueuesTheTraceOnTheBiPipelineAndAnswers() throws Exception {
        // Setting up MainActivity starts the BI sender as the home screen does, so the report can
        // be queued rather than dropped.
        Robolectric.buildActivity(MainActivity.class).setup();
        DartReply bi = call(ChannelName.CHANNEL_NAME_REPORT, ChannelReportMethod.BI_REPORT.method,
                map("a", 20001, "b", "click", "ft", "flutterHome", "r", "mine", "ex", map("from", "dart")));
        assertEquals(0, bi.value);
        Map<String, String> event = null;
        // Polls the backend's received events for up to 500 rounds of 10 ms (about 5 s), looking
        // for code 10033 whose data carries this report's ft value.
        for (int i = 0; i < 500 && event == null; i++, Thread.sleep(10)) {
            for (Map<String, String> e : BackendServer.get().events) {
                if ("10033".equals(e.get("code")) && e.get("data").contains("ft=flutterHome")) event = e;
            }
        }
        assertTrue(event.get("data"), event.get("data").contains("from=dart") && event.get("data").contains("a=20001"));
    }

    @Test
    public void networkStatusAnswersAndTheEmptyChannelsAreRegistered() {
        // Only the type is checked, because the answer depends on the machine's network state.
        assertEquals(Boolean.class, call(ChannelName.CHANNEL_NAME_NETWORK, ChannelNetworkMethod.GET_NETWORK_STATUS.method, null).value.getClass());
        // These channels answer notImplemented to any method, which shows they are registered even
        // though they handle nothing.
        assertEquals("notImplemented", call(ChannelName.CHANNEL_FILE_OPERATE, "any", null).kind);
        assertEquals("notImplemented", call(ChannelName.CHANNEL_NAME_SYSTEM_OPERATE, "any", null).kind);
    }

    @Test
    public void requestUrlSplitsAtTheThirdSlashAndFailuresAnswerFailMaps() {
        String url = "http://127.0.0.1:8080/v1/a/b";
        int at = ChannelMainProjectKt.getCharacterPosition(url, 3, "/");
        assertEquals("http://127.0.0.1:8080", url.substring(0, at));
        assertEquals("/v1/a/b", url.substring(at));

        // Method 1 sends bodyParams; an unknown path answers a fail map with status 404 and
        // apmErrorType E3.
        DartReply missing = call(ChannelName.BRIDGE_MAIN_PROJECT_PLUGIN, ChannelMainProjectMethod.ANDROID_REQUEST.method,
                map("url", backend + "v1/none", "method", 1, "signParams", map("bodyParams", map("a", 1))));
        assertEquals(404, m(missing.value, "fail").get("statusCode"));
        assertEquals("E3", m(missing.value, "fail").get("apmErrorType"));
        // Nothing listens on port 1, so the connection fails. The fail map has errCode 1 and the
        // timeout message, even though neither method nor signParams is given.
        DartReply refused = call(ChannelName.BRIDGE_MAIN_PROJECT_PLUGIN, ChannelMainProjectMethod.ANDROID_REQUEST.method,
                map("url", "http://127.0.0.1:1/v1/x"));
        assertEquals(1, m(refused.value, "fail").get("errCode"));
        assertEquals("连接超时", m(refused.value, "fail").get("errMsg"));
        // An MP3 body can't be parsed as JSON, so the answer is a fail map and has no success key.
        DartReply notJson = call(ChannelName.BRIDGE_MAIN_PROJECT_PLUGIN, ChannelMainProjectMethod.ANDROID_REQUEST.method,
                map("url", backend + "bss/material_1.mp3", "method", 0, "signParams", map("urlParams", "")));
        assertEquals(1, m(notJson.value, "fail").get("errCode"));
        assertFalse(((Map<?, ?>) notJson.value).containsKey("success"));
    }

    @Test
    public void loginRepliesCarryTheLoginTypeOfEachPath() throws Exception {
        // A phone number of two digits is refused with code 1 before any code is sent.
        DartReply bad = call(ChannelName.CHANNEL_NAME_LOGIN, ChannelLoginMethod.SEND_PHONE_LOGIN_SMS_CODE.method, map("phone", "12"));
        assertEquals(1, ((Map<?, ?>) bad.value).get("code"));
        assertEquals("wrong mobile number", ((Map<?, ?>) bad.value).get("errorMsg"));

        DartReply wrong = call(ChannelName.CHANNEL_NAME_LOGIN, ChannelLoginMethod.PASSWORD_LOGIN.method,
                map("phone", "13800138000", "password", "sing2019"));
        assertEquals(map("code", 1, "errorMsg", "wrong mobile number or password"), wrong.value);
        // A password login reports loginType 2 and an empty mobile, where the SMS login reports 1
        // and the number.
        DartReply password = call(ChannelName.CHANNEL_NAME_LOGIN, ChannelLoginMethod.PASSWORD_LOGIN.method,
                map("phone", "13800138000", "password", "sing2020"));
        assertEquals(2, m(password.value, "data").get("loginType"));
        assertEquals("", m(password.value, "data").get("mobile"));

        DartReply wx = new DartReply();
        FlutterBoost.instance().engineProvider().getDartExecutor().callFromDart(
                ChannelName.CHANNEL_NAME_LOGIN.channelName, ChannelLoginMethod.WECHAT_AUTH_LOGIN.method, null, wx);
        WxUserInfo wxUser = new WxUserInfo();
        wxUser.openId = "wx-open-1";
        wxUser.accessToken = "wx-access";
        // The test finishes the auth itself by calling the WeChat listener's onSuccess; the reply
        // then gives loginType 3 with the openId as thirdPartyId.
        WxAuthManager.getInstance().listener.onSuccess(wxUser);
        assertEquals(3, m(wx.await().value, "data").get("loginType"));
        assertEquals("wx-open-1", m(wx.value, "data").get("thirdPartyId"));
        assertTrue(ChannelNameLoginKt.getLoginThird());
        DartReply wxRefused = new DartReply();
        FlutterBoost.instance().engineProvider().getDartExecutor().callFromDart(
                ChannelName.CHANNEL_NAME_LOGIN.channelName, ChannelLoginMethod.WECHAT_AUTH_LOGIN.method, null, wxRefused);
        // An empty openId makes the reply an error with no third-party sign-in.
        wxUser.openId = "";
        WxAuthManager.getInstance().listener.onSuccess(wxUser);
        assertEquals(map("code", 1, "errorMsg", "no third-party sign-in"), wxRefused.await().value);

        partnerSettings();
        DartReply partner = new DartReply();
        FlutterBoost.instance().engineProvider().getDartExecutor().callFromDart(
                ChannelName.CHANNEL_NAME_LOGIN.channelName, ChannelLoginMethod.KUGOU_AUTH_LOGIN.method, null, partner);
        // With no partner app installed, the partner login opens the web login page, which is
        // built from the intent the channel started.
        KugouWebLoginActivity web = Robolectric.buildActivity(KugouWebLoginActivity.class, started()).setup().get();
        // a redirect that does not carry this login's state is refused
        assertTrue(shadowOf(web.loadingView.webView).getWebViewClient()
                .shouldOverrideUrlLoading(web.loadingView.webView, "http://5sing.zaltatro.com/?code=c0&state=abcda"));
        assertEquals("获取授权码失败", ShadowToast.getTextOfLatestToast());
        // Only a redirect whose state matches the one in loginUrl is accepted; this one then
        // answers loginType 5 and finishes the page.
        String state = Uri.parse(web.loginUrl).getQueryParameter("state");
        shadowOf(web.loadingView.webView).getWebViewClient()
                .shouldOverrideUrlLoading(web.loadingView.webView, "http://5sing.zaltatro.com/?code=c1&state=" + state);
        assertEquals(5, m(partner.await().value, "data").get("loginType"));
        assertTrue(web.isFinishing());

        DartReply cancelled = new DartReply();
        FlutterBoost.instance().engineProvider().getDartExecutor().callFromDart(
                ChannelName.CHANNEL_NAME_LOGIN.channelName, ChannelLoginMethod.KUGOU_AUTH_LOGIN.method, null, cancelled);
        // Backing out of the web login answers the cancel message.
        Robolectric.buildActivity(KugouWebLoginActivity.class, started()).setup().get().backButton.performClick();
        assertEquals(map("code", 1, "errorMsg", "取消登录"), cancelled.await().value);

        DartReply refused = new DartReply();
        FlutterBoost.instance().engineProvider().getDartExecutor().callFromDart(
                ChannelName.CHANNEL_NAME_LOGIN.channelName, ChannelLoginMethod.KUGOU_AUTH_LOGIN.method, null, refused);
        // A token reply with status 0 from the web login callback answers the generic failure
        // message.
        QuickLoginManager.getInstance().callback.getUserInfoFromWeb("{\"status\":0,\"error\":\"bad access token\"}");
        assertEquals(map("code", 1, "errorMsg", "登录失败"), refused.await().value);
    }

    static void partnerSettings() throws Exception {
        // Each call generates a fresh 1024-bit RSA key and stores its public half as X.509 bytes
        // in Base64. The partner login reads it from LoginSettings together with the app id and
        // key.
        PartnerLoginServer.start();
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(1024);
        LoginSettings.publicKey = java.util.Base64.getEncoder().encodeToString(keys.generateKeyPair().getPublic().getEncoded());
        LoginSettings.appId = "3264";
        LoginSettings.appKey = "app-key";
    }

    /** The partner app's quick-login token provider. */
    public static class TokenProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI and every selection argument and returns one row, whose token column
         * holds JSON with kg_userId 42; the quick-login test expects that user id.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"token"});
            cursor.addRow(new Object[]{"{\"kg_userId\":42}"});
            return cursor;
        }
        /**
         * None of the write operations change anything; they return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void quickLoginReadsThePartnerTokenAndSignsInThroughThePartnerApp() throws Exception {
        partnerSettings();
        // Installing a package with quick_login_version metadata and a provider at its authority
        // makes the partner login take the quick path instead of the web page.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.zaltatro.android";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.metaData = new Bundle();
        app.applicationInfo.metaData.putInt("quick_login_version", 3);
        shadowOf(host.getPackageManager()).installPackage(app);
        Robolectric.setupContentProvider(TokenProvider.class, "com.zaltatro.android.quicklogin");

        DartReply reply = new DartReply();
        FlutterBoost.instance().engineProvider().getDartExecutor().callFromDart(
                ChannelName.CHANNEL_NAME_LOGIN.channelName, ChannelLoginMethod.KUGOU_AUTH_LOGIN.method, null, reply);
        Intent quick = started();
        // The user id read from the provider's token is passed on to KugouLoginActivity as an int
        // extra.
        assertEquals(42, quick.getIntExtra("BUNDLE.QUICK.USER.ID", 0));
        KugouLoginActivity login = Robolectric.buildActivity(KugouLoginActivity.class, quick).setup().get();
        // KugouLoginActivity then hands over to the partner app's QuickLoginActivity.
        assertEquals("com.zaltatro.android.fx.QuickLoginActivity", started().getComponent().getClassName());
        // The partner app's answer arrives as a new intent with Base64 JSON under "params"; the
        // reply then gives loginType 5 and user id 42.
        login.onNewIntent(new Intent().putExtra("params",
                java.util.Base64.getEncoder().encodeToString("{\"auth\":\"ok\"}".getBytes())));
        assertEquals(5, m(reply.await().value, "data").get("loginType"));
        assertEquals(42L, m(reply.value, "data").get("userid"));
        assertTrue(login.isFinishing());

        // the token request fails on the way (nothing answers at the server's address)
        DartReply offline = new DartReply();
        FlutterBoost.instance().engineProvider().getDartExecutor().callFromDart(
                ChannelName.CHANNEL_NAME_LOGIN.channelName, ChannelLoginMethod.KUGOU_AUTH_LOGIN.method, null, offline);
        KugouLoginActivity again = Robolectric.buildActivity(KugouLoginActivity.class, started()).setup().get();
        // The server is redirected after the activity is set up but before the answer arrives, so
        // the token request fails with the network-error message and the activity still finishes.
        LoginSettings.server = "http://127.0.0.1:1";
        again.onNewIntent(new Intent().putExtra("params", java.util.Base64.getEncoder().encodeToString("{}".getBytes())));
        assertEquals(map("code", 1, "errorMsg", "网络异常"), offline.await().value);
        assertTrue(again.isFinishing());
        // Starts the partner server again after the offline case has changed LoginSettings.server.
        PartnerLoginServer.start();
    }

    @Test
    public void pageRouterAsksForLoginBeforeMineAndRoutesTheOtherUrls() {
        dart(map("isLogined", false));
        // Opening "mine" while Dart reports no login opens the login page instead, and keeps
        // "mine" as currentPath.
        assertTrue(PageRouter.openPageByUrl(host, "mine?from=home", map()));
        assertEquals("virtual_singer://login", started().getStringExtra("url"));
        assertEquals("mine", ChannelVirtualSingerKt.currentPath);

        dart(map("isLogined", true));
        // With request code 7 the container starts for result from the host. The started() call
        // that follows discards one entry from the application's queue.
        PageNativeRouter.INSTANCE.openContainer(host, "mine", map("a", 1), 7, null);
        assertEquals("virtual_singer://mine", shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("url"));
        started();

        ActivityController<BoostFlutterActivity> edit = Robolectric.buildActivity(BoostFlutterActivity.class,
                BoostFlutterActivity.withNewEngine().url("virtual_singer://mine").build(RuntimeEnvironment.getApplication())).setup();
        assertTrue(PageRouter.openPageByUrl(edit.get(), "tuning", map()));
        // The edit container is destroyed before the next route, and afterwards activityOtherList
        // holds the host but not the destroyed activity.
        edit.pause().stop().destroy();
        assertTrue(PageRouter.openPageByUrl(host, "songEditPage", map()));
        assertFalse(ChannelVirtualSingerKt.activityOtherList.contains(edit.get()));
        assertTrue(ChannelVirtualSingerKt.activityOtherList.contains(host));
        // Discards two queued intents so that the later checks see only the routes that follow.
        started();
        started();

        // A virtual_singer URL naming nativePage opens NativePageActivity. flutterFragmentPage
        // routes without queuing an application-level intent, and an unknown name answers false.
        assertTrue(PageRouter.openPageByUrl(host, "virtual_singer://nativePage", map()));
        assertEquals(NativePageActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(PageRouter.openPageByUrl(host, "virtual_singer://flutterFragmentPage", map()));
        assertFalse(PageRouter.openPageByUrl(host, "nowhere", map()));
        assertNull(started());

        // The change is sent to Dart on the virtual singer channel and recorded by the handler
        // installed for the "mine" route.
        ChannelVirtualSingerKt.schemeHostChanged("virtual_singer://about");
        assertEquals(map("schemeHost", "virtual_singer://about"), dartCalls.get(dartCalls.size() - 1).arguments);
    }
}
