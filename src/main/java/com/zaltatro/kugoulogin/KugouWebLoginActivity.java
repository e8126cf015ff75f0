/*
 * Runs a browser-style authorization login inside a WebLoadingView. onCreate loads a hosted login
 * page whose URL carries a random state value and a redirect URL. RedirectWebViewClient catches
 * navigation to the redirect host, checks the returned state and reads the authorization code. The
 * handler then chains three background GETs: access token (what 1), openid (what 2) and user info
 * (what 3). Each reply starts the next request, and the final user info goes to the callback's
 * getUserInfoFromWeb before the activity finishes.
 */
package com.zaltatro.kugoulogin;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import app.login.CloseClickListener;
import app.login.QuickLoginManager;
import app.login.net.NetworkUtil;
import app.resource.id;
import app.resource.Layouts;

import com.zaltatro.kugoulogin.view.WebLoadingView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class KugouWebLoginActivity extends AppCompatActivity {

	public WebLoadingView loadingView;
	public String loginUrl = "";

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 1:
				if (data == null) {
					return;
				}
				String result = data.getString("result");
				if (TextUtils.isEmpty(result)) {
					return;
				}
				try {
					JSONObject dataObject = new JSONObject(result).getJSONObject("data");
					accessToken = dataObject.getString("access_token");

					// Code 2 sends the openid reply to the next case.
					NetworkUtil.fetchInBackground(handler, String.format("https://openapi-user.zaltatro.com/v1/get_openid?appid=%s&access_token=%s", APP_ID, accessToken), 2);
				} catch (JSONException e) {
					if (QuickLoginManager.getInstance().callback != null) {
						QuickLoginManager.getInstance().callback.errorMessage("参数错误");
						finish();
					}
					finish();
					e.printStackTrace();
				}
				break;
			case 2:
				if (data == null) {
					return;
				}
				String openIdAnswer = data.getString("result");
				if (TextUtils.isEmpty(openIdAnswer)) {
					return;
				}
				try {
					JSONObject openIdData = new JSONObject(openIdAnswer).getJSONObject("data");
					String openId = openIdData.getString("openid");
					// Code 3 sends the user-info reply to the final case.
					NetworkUtil.fetchInBackground(handler, String.format("https://openapi-user.zaltatro.com/v1/get_userinfo?appid=%s&access_token=%s&openid=%s", APP_ID, accessToken, openId), 3);
				} catch (JSONException e) {
					if (QuickLoginManager.getInstance().callback != null) {
						QuickLoginManager.getInstance().callback.errorMessage("参数错误");
					}
					e.printStackTrace();
				}
				break;
			case 3:
				if (data == null) {
					return;
				}
				String userInfo = data.getString("result");
				if (!TextUtils.isEmpty(userInfo)) {
					if (QuickLoginManager.getInstance().callback != null) {
						QuickLoginManager.getInstance().callback.getUserInfoFromWeb(userInfo);
					}
					finish();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.act_kugou_web_login);
		// This value is overwritten when the redirect is intercepted.
		authCode = getIntent().getStringExtra("code");
		// The host has to be set before the page loads, because the redirect client compares each
		// navigation against it.
		REDIRECT_HOST = Uri.parse(REDIRECT_URL).getHost();
		// The same state value is checked against the redirect's "state" parameter in
		// shouldOverrideUrlLoading.
		loginUrl = String.format("https://openapi-user.zaltatro.com/login/mindex.html?appid=%s&redirect_uri=%s&state=%s", APP_ID, REDIRECT_URL, state);

		loadingView = findViewById(id.wv);
		backButton = findViewById(id.iv_back);
		backButton.setOnClickListener(new CloseClickListener(this));
		loadingView.setWebViewClient(new RedirectWebViewClient());
		WebView webView = loadingView.webView;
		if (webView != null) {
			webView.loadUrl(loginUrl);
		}
	}

	public String authCode;
	public String accessToken;
	/**
	 * A new random value is generated for each activity instance.
	 */
	private final String state = UUID.randomUUID().toString();
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_SECRET = "YOUR_APP_KEY";
	private static final String REDIRECT_URL = "http://5sing.zaltatro.com";
	public String REDIRECT_HOST = "";

	public ImageView backButton;

	/**
	 * Only navigations to the redirect host are handled here; the remaining overrides simply defer
	 * to the superclass.
	 */
	public class RedirectWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri data = Uri.parse(url);
			// URLs on any other host return false, so the WebView loads them normally.
			if (REDIRECT_HOST.equals(data.getHost())) {
				authCode = data.getQueryParameter("code");
				// A missing code or a mismatched state shows a toast and returns true, which
				// blocks the redirect load and leaves the current page in place.
				if (authCode == null || !state.equals(data.getQueryParameter("state"))) {
					Toast.makeText(KugouWebLoginActivity.this, "获取授权码失败", Toast.LENGTH_SHORT).show();
					return true;
				}
				String tokenUrl = (String.format("https://openapi-user.zaltatro.com/v1/get_access_token?appid=%s&appkey=%s&code=%s&redirect_uri=%s", APP_ID, APP_SECRET, authCode, REDIRECT_URL));
				// Code 1 routes the token reply to handler case 1.
				NetworkUtil.fetchInBackground(handler, tokenUrl, 1);
				return true;
			}
			return false;
		}

		@Override
		public void onPageCommitVisible(WebView view, String url) {
			super.onPageCommitVisible(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		@SuppressLint("NewApi")
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}
}
