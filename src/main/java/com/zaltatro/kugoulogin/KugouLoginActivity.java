/*
 * Runs a quick login that hands off to an external activity and then exchanges tokens with a
 * server. On a fresh launch with no "params" extra, handleIntent opens an external quick-login
 * activity through an explicit intent. When a new intent arrives carrying Base64 "params", the
 * activity posts a token request on a SendRequestThread. The handler receives the replies in
 * sequence: what 1 holds the third-party token, which loginByToken turns into a signed login
 * request, and what 2 holds the user info passed to the QuickLoginManager callback. quickUserId is
 * carried across recreation through saved state.
 */
package com.zaltatro.kugoulogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import app.login.LoginSettings;
import app.login.QuickLoginManager;
import app.login.net.RequestCrypto;
import app.login.net.SendRequestThread;
import app.login.net.SignUtil;
import app.resource.Layouts;
import app.util.AppUtils;

import com.zaltatro.shanbao.uitls.NetworkUtilsKt;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class KugouLoginActivity extends AppCompatActivity {

	/**
	 * Serves as both the intent extra key and the saved-state key for quickUserId.
	 */
	protected static final String QUICK_USER_ID = "BUNDLE.QUICK.USER.ID";

	/**
	 * A value of 0 means no user id has been resolved yet; handleIntent fills it in from one of
	 * several sources.
	 */
	public int quickUserId;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			switch (msg.what) {
			case 1:
				if (data != null) {
					String result = data.getString("result");
					if (!TextUtils.isEmpty(result)) {
						try {
							// Expects a body shaped like {"data":{"third_token":…,"userid":…}}; a
							// missing object or key throws JSONException and is handled below.
							JSONObject dataObject = new JSONObject(result).getJSONObject("data");
							String token = dataObject.getString("third_token");
							String userid = dataObject.getString("userid");
							loginByToken(KugouLoginActivity.this, token, userid);
						} catch (JSONException e) {
							if (QuickLoginManager.getInstance().callback != null) {
								QuickLoginManager.getInstance().callback.errorMessage("参数错误");
								finish();
							}
							e.printStackTrace();
						}
					} else if (QuickLoginManager.getInstance().callback != null) {
						QuickLoginManager.getInstance().callback.errorMessage("网络异常");
						finish();
					}
				}
				break;
			// This is the reply to loginByToken; any non-empty body is forwarded raw to the
			// callback without being parsed.
			case 2:
				if (data != null) {
					String result = data.getString("result");
					if (!TextUtils.isEmpty(result)) {
						if (QuickLoginManager.getInstance().callback != null) {
							QuickLoginManager.getInstance().callback.getUserInfo(result);
						}
						finish();
					} else if (QuickLoginManager.getInstance().callback != null) {
						QuickLoginManager.getInstance().callback.errorMessage("网络异常");
						finish();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.act_kugou_login);
		handleIntent(getIntent(), savedInstanceState);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent, null);
	}

	public final void handleIntent(Intent intent, Bundle savedInstanceState) {
		// Passing the current field value as the default means an onNewIntent without the extra
		// keeps the id resolved earlier.
		quickUserId = intent.getIntExtra(QUICK_USER_ID, quickUserId);
		// The id is resolved from the intent extra first, then saved state, then the stored user
		// id; Integer.parseInt throws NumberFormatException if the stored id is not numeric.
		if (quickUserId == 0) {
			if (savedInstanceState != null) {
				quickUserId = savedInstanceState.getInt(QUICK_USER_ID, 0);
			}
			if (quickUserId == 0) {
				String userid = AppUtils.getSavedUserId(this);
				if (!TextUtils.isEmpty(userid)) {
					quickUserId = Integer.parseInt(userid);
				}
			}
		}

		// There are three cases: an encoded "params" payload starts the token request, a "quick"
		// flag with no payload reports a cancel message, and otherwise the external login activity
		// is launched.
		String params = intent.getStringExtra("params");
		if (!TextUtils.isEmpty(params)) {
			// new String(byte[]) decodes the Base64 bytes with the platform default charset.
			String paramsStr = new String(Base64.decode(params, Base64.DEFAULT));
			if (!NetworkUtilsKt.isNetWorkConnected(this)) {
				Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				try {
					// Code 1 routes the server reply to handler case 1, which continues with
					// loginByToken.
					new SendRequestThread(handler, "https://token.user.zaltatro.com/v1/get_third_token", AppUtils.buildRequestBody(this, paramsStr, quickUserId), 1).start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (intent.getBooleanExtra("quick", false)) {
			if (QuickLoginManager.getInstance().callback != null) {
				QuickLoginManager.getInstance().callback.errorMessage("取消登录");
				finish();
			}
		} else {
			// The launch happens only on first creation, so recreating the activity (for example
			// after rotation) does not open the external activity a second time.
			if (savedInstanceState == null) {
				Intent loginIntent = new Intent();
				loginIntent.setAction(Intent.ACTION_VIEW);
				loginIntent.putExtra("key_open_app_without_splash", true);
				loginIntent.putExtra("quick_login_source", 2);
				loginIntent.putExtra("quick_login_uri", "kugoulogin://start.quicklogin");
				PackageManager packageManager = getPackageManager();
				String selfPackageName = getPackageName();
				// This label is sent if the own-package lookup fails.
				String applicationName = "No Search";
				try {
					applicationName = packageManager.getApplicationInfo(selfPackageName, 0).loadLabel(packageManager).toString();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				loginIntent.putExtra("quick_login_app_name", applicationName);
				// The explicit component makes startActivity throw when that activity is absent;
				// the catch below then finishes this activity.
				loginIntent.setClassName("com.zaltatro.android", "com.zaltatro.android.fx.QuickLoginActivity");
				loginIntent.setData(Uri.parse("kugou://start.quicklogin"));
				try {
					startActivity(loginIntent);
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets handleIntent recover the id when the activity is recreated with a saved Bundle.
		outState.putInt(QUICK_USER_ID, quickUserId);
	}

	/**
	 * Builds and sends the signed login request; the same clienttime in seconds goes into the
	 * encrypted token payload, the sign input and the request body.
	 */
	public static void loginByToken(KugouLoginActivity activity, String token, String userid) {
		boolean available = NetworkUtilsKt.isNetWorkConnected(activity);
		if (!available) {
			Toast.makeText(activity, "无网络", Toast.LENGTH_SHORT).show();
			activity.finish();
			return;
		}
		Handler handler = activity.handler;
		long currentTimeSeconds = System.currentTimeMillis() / 1000;
		// Stays 0 if the package lookup fails, and that 0 is then used in both the sign and the
		// body.
		int clientver = 0;
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			clientver = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String encryptedToken = null;
		try {
			JSONObject object = new JSONObject();
			object.put("clienttime", currentTimeSeconds);
			object.put("token", token);
			// If building this JSON fails, encryptedToken stays null.
			encryptedToken = RequestCrypto.encrypt(object.toString(), LoginSettings.publicKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new SignUtil();
		// The sign input joins appId, appKey, clientver and clienttime in that order; the result
		// is lower-cased before sending.
		String sign = SignUtil.computeSign(LoginSettings.appId + LoginSettings.appKey + clientver + currentTimeSeconds);
		sign = sign.toLowerCase();
		// Falls back to an empty body if building the JSON fails.
		String data = "";
		try {
			JSONObject object = new JSONObject();
			object.put("appid", LoginSettings.appId);
			object.put("clientver", clientver);
			object.put("mid", AppUtils.getDeviceIdNumeric(activity));
			object.put("clienttime", currentTimeSeconds);
			object.put("key", sign);
			object.put("userid", userid);
			// With org.json, putting a null value removes the key, so "p" is left out when
			// encryption did not run.
			object.put("p", encryptedToken);
			data = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Code 2 routes the reply to handler case 2, which delivers the user info and finishes.
		new SendRequestThread(handler, "https://login.user.zaltatro.com/v1/login_by_token", data, 2).start();
	}

}
