/*
 * Checks that a login the backend replacement answers with a risk check opens a verification page,
 * and that the blocked login request finishes only after that page answers. Each test fails three
 * logins with a wrong password and sends a fourth on a background thread. It then polls the
 * watched activity until the page intent appears, builds AuthActivity from that intent, and
 * answers through the page's script interface or its back button. The background call returns what
 * the retried login got, which each test matches against the status or error code it expects.
 */
package com.zaltatro.shanbao.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.network.intercept.RiskInterceptor;
import backend.BackendServer;

import com.idlefish.flutterboost.FlutterBoost;

import com.zaltatro.shanbao.network.authenticate.AuthActivity;
import com.zaltatro.shanbao.network.login.LoginApi;
import com.zaltatro.shanbao.network.login.constant.CommonConstants;
import com.zaltatro.shanbao.network.song.CommonApi;
import com.zaltatro.shanbao.uitls.MyActivityManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5RiskInterceptorTest {

    private String loginUrl;
    private OkHttpClient client;
    private Activity current;
    /**
     * One worker is enough: only the blocked fourth login runs off the test thread, so the test
     * thread can drive the page while that call waits.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        // the login host that the interceptor watches, on the app's shared client, whose resolver
        // the backend replacement points at itself
        BackendServer.start();
        loginUrl = LoginApi.baseUrl + "v1/login/password";
        client = new CommonApi().getOkHttp();
        current = Robolectric.setupActivity(FragmentActivity.class);
        // This is registered as the current activity, which is where the test later looks for the
        // started verification page.
        MyActivityManager.getInstance().setCurrentActivity(current);
    }

    private String login(String mobile, String password) throws Exception {
        Request request = new Request.Builder().url(loginUrl)
                .post(new FormBody.Builder().add("mobile", mobile).add("password", password).build()).build();
        // try-with-resources closes the response once its body is read.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Sends a login that meets the risk check and returns the page the interceptor opened. */
    private AuthActivity riskyLogin(String mobile, Future<String>[] answer) throws Exception {
        // Each wrong attempt must answer with code 20003. After three of them no page has been
        // opened yet, so only the fourth attempt triggers it.
        for (int i = 0; i < 3; i++) {
            assertTrue(login(mobile, "wrong").contains("20003"));
        }
        assertNull(shadowOf(current).getNextStartedActivity());
        // The Future goes out through the one-element array, since the method already returns the
        // page. The right password depends on which of the two numbers the test uses.
        answer[0] = executor.submit(() -> login(mobile, mobile.equals("13800138000") ? "sing2020" : "voice2020"));
        Intent page;
        // Polls every 10 ms. The loop fails if the login completes with a body before any page was
        // started.
        while ((page = shadowOf(current).getNextStartedActivity()) == null) {
            assertFalse("answered without the page", answer[0].isDone() && answer[0].get() != null);
            Thread.sleep(10);
        }
        assertTrue(page.getStringExtra(CommonConstants.key_WEB_URL).startsWith("https://h5.musicapp.example/apps/verify/dist/#/index/ssa"));
        return Robolectric.buildActivity(AuthActivity.class, page).setup().get();
    }

    @Test
    public void verifiedPageRetriesWithItsData() throws Exception {
        @SuppressWarnings("unchecked") Future<String>[] answer = new Future[1];
        AuthActivity page = riskyLogin("13800138000", answer);
        // Answers with status 1, verify data and a close flag. The blocked login then returns
        // status 1, and the page is finishing once queued main-looper work has run.
        page.singJsInterface.superCall(794, "{\"status\":1,\"verify_data\":\"vd-1\",\"close_webview\":1}");
        assertTrue(answer[0].get(), answer[0].get().contains("\"status\":1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void flutterPagesRiskInterceptorRetriesWithThePagesData() throws Exception {
        FlutterBoost.instance().init(new FlutterBoost.ConfigBuilder(RuntimeEnvironment.getApplication(), (c, url, p, r, e) -> { }).build());
        // A plain activity is watched here instead. A fresh client carries RiskInterceptor
        // together with CommonApi's resolver, so requests still reach the backend replacement.
        current = Robolectric.setupActivity(Activity.class);
        client = new OkHttpClient.Builder().addInterceptor(new RiskInterceptor()).dns(CommonApi.dns).build();
        @SuppressWarnings("unchecked") Future<String>[] answer = new Future[1];
        AuthActivity page = riskyLogin("13800138000", answer);
        page.singJsInterface.superCall(794, "{\"status\":1,\"verify_data\":\"vd-2\"}");
        assertTrue(answer[0].get(), answer[0].get().contains("\"status\":1"));
    }

    @Test
    public void closedPageRetriesPlainly() throws Exception {
        @SuppressWarnings("unchecked") Future<String>[] answer = new Future[1];
        AuthActivity page = riskyLogin("13900139000", answer);
        // Closing through the back button sends no verify data. The retried login comes back with
        // code 20030, and the page finishes.
        page.findViewById(com.zaltatro.virtualsinger.R.id.iv_back).performClick();
        assertTrue(answer[0].get(), answer[0].get().contains("20030"));
        assertTrue(page.isFinishing());
    }
}
