/*
 * Builds request signatures from parameter maps and derives a device identifier. The getSign
 * overloads join keys and values in key order, add a secret or key, and pass the text to MD5Util;
 * getSignature copies a string map and delegates to the appName overload. getRichIMEI reads the
 * Wi-Fi MAC address on API 28 and below and otherwise falls back to a stored UUID. It can memoise
 * the result in the static IMEI.memoCache, which getIMEI reads by default. IMEI round-trips
 * through JSON, with materialDetail flattened to an @-joined string.
 */
package com.zaltatro.shanbao.uitls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import app.base.text.StringBuilders;

import com.zaltatro.shanbao.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Utils {
	/**
	 * Appends each key directly followed by its value, in natural key order, then the secret;
	 * {b=2, a=1} with secret s hashes "a1b2s".
	 */
	public static String getSign(Map<String, ?> params, String secret) {
		Set<String> keys = params.keySet();
		String[] keysArray = keys.toArray(new String[keys.size()]);
		Arrays.sort(keysArray);
		StringBuilder temp = new StringBuilder();
		for (String k : keysArray) {
			temp.append(k).append(params.get(k));
		}
		temp.append(secret);

		MD5Util md5Util = new MD5Util();
		return md5Util.getMD5ofStr(temp.toString(), "UTF-8");
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI(boolean useCache, Context... contexts) {
		return getRichIMEI(useCache).content;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI(Context... contexts) {
		return getIMEI(true, contexts);
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static IMEI getRichIMEI(boolean useCache) {
		// With useCache, the first stored result is returned without rereading Wi-Fi or
		// preferences; with useCache false the cache is neither read nor replaced.
		if (useCache && IMEI.memoCache != null) return IMEI.memoCache;
		int material = 0;

		String imei = "";

		// The Wi-Fi MAC address is only read up to API 28
		if (TextUtils.isEmpty(imei) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			try {
				WifiManager wifiMgr =
								(WifiManager) App.application.getSystemService(Context.WIFI_SERVICE);
				if (wifiMgr != null) {
					WifiInfo info = wifiMgr.getConnectionInfo();
					if (info != null) {
						imei = info.getMacAddress();
						material |= IMEI.MATERIAL_MACADDR;
					}
				}
			} catch (Exception e) {
			}
		}

		// Android 6 to 9 give every app the same placeholder instead of the device's MAC address
		if (TextUtils.isEmpty(imei) || "02:00:00:00:00:00".equals(imei)) {
			// material is assigned here rather than or-ed, so the MAC flag set above is dropped
			// and only MATERIAL_UUID remains.
			imei = CommonSettingPrefs.getInstance().getUUID();
			material = IMEI.MATERIAL_UUID;
		}

		// fromFileCache is false here, and passing null leaves all four materialDetail slots null.
		IMEI imeiObj = new IMEI(imei, false, material, null);
		if (useCache){
			IMEI.memoCache = imeiObj;
		}

		return imeiObj;
	}

	public static String getSign(String content, String key) {
		if (TextUtils.isEmpty(key)) {
			// An empty or null key becomes a fixed string, which is then placed on both sides of
			// the content before hashing.
			key = "SIGN_KEY_PLACEHOLDER";
		}
		return MD5Util.getMd5(key + content + key);
	}

	/**
	 * Signs the parameters sorted by key as key=value pairs.
	 *
	 * @param appName             placed before and after the sorted parameters
	 * @param paramsMap           parameters to sign
	 * @param accessKey           appended after the parameters when not empty
	 * @return                    签名字段
	 */
	public static String getSign(String appName, Map<String, Object> paramsMap, String accessKey){
		if (paramsMap == null || paramsMap.size() < 0){
			return "";
		}

		StringBuilder sb = new StringBuilder();

		Set<String> keySet = paramsMap.keySet();
		String [] keyArray = keySet.toArray(new String[keySet.size()]);

		// The ordering is plain String.compareTo by UTF-16 code unit, so uppercase keys sort
		// before lowercase ones.
		Arrays.sort(keyArray, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});

		// Pairs have no separator between them; {b=2, a=1} with accessKey k and appName n gives
		// "na=1b=2kn" before hashing.
		for (String key : keyArray) {
			sb.append(key).
					append("=")
					.append(paramsMap.get(key)); // 参数值
		}

		if (!TextUtils.isEmpty(accessKey)) {
			sb.append(accessKey);
		}

		String signStr = StringBuilders.concat(appName, sb.toString(), appName);
		MD5Util md5 = new MD5Util();
		return md5.getMD5ofStr(signStr);
	}

	public static String getSignature(String signPara, Map<String, String> map) {
		// The copy is needed because a Map<String,String> cannot be passed where
		// Map<String,Object> is required.
		HashMap<String, Object> params = new HashMap<>();
		params.putAll(map);
		return getSign(signPara, params, null);
	}

	public static String getSignature(String signPara, Map<String, String> map, String accessKey) {
		HashMap<String, Object> params = new HashMap<>();
		params.putAll(map);
		return getSign(signPara, params, accessKey);
	}

	/**
	 * Unlike getSign, this skips entries with an empty key and does no hashing; {b=2, a=1} gives
	 * "a=1b=2".
	 */
	public static String map2SortString(Map<String, ?> map) {
		if (map == null || map.isEmpty()) return "";
		ArrayList<String> sorted = new ArrayList<>(map.keySet());
		Collections.sort(sorted);
		final StringBuilder sb = new StringBuilder();
		for (String key : sorted) {
			if (TextUtils.isEmpty(key)) continue;
			sb.append(key);
			sb.append("=");
			sb.append(map.get(key));
		}
		return sb.toString();
	}

	/**
	 * Holds an identifier value, the source that produced it (material), whether it came from a
	 * file cache, and up to four detail strings.
	 */
	public static class IMEI {
		public static IMEI memoCache;
		public static final int MATERIAL_DEVID = 1;
		public static final int MATERIAL_MACADDR = 2;
		public static final int MATERIAL_DISKCACHE = 3;
		public static final int MATERIAL_UUID = 4;

		public final String[] materialDetail = new String[4];

		public final String content;
		public final boolean fromFileCache;
		public final int material;

		public IMEI(String content, boolean fromFileCache, int material,
		            String[] materialDetail) {
			this.content = content;
			this.fromFileCache = fromFileCache;
			this.material = material;
			// Details are copied only when exactly four are given; any other length leaves every
			// slot null.
			if (materialDetail != null && materialDetail.length == this.materialDetail.length) {
				System.arraycopy(materialDetail, 0, this.materialDetail, 0, materialDetail.length);
			}
		}

		public static String flatArray(String[] raw) {
			StringBuilder sb = new StringBuilder();
			// Empty or null elements are written as the text null, and each element is followed by
			// @, with the final @ removed: {a, null, b, c} gives "a@null@b@c".
			for (String element : raw) {
				if (TextUtils.isEmpty(element)) {
					element = "null";
				}
				sb.append(element);
				sb.append("@");
			}

			sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}

		public static IMEI fromJson(String jsonString) {
			IMEI imei = null;
			try {
				JSONObject jobj = new JSONObject(jsonString);
				// getString, getBoolean and getInt throw on missing or mistyped fields, which the
				// catch turns into a null result; materialDetail is optional.
				imei = new IMEI(jobj.getString("content"), jobj.getBoolean("fromFileCache"),
				                jobj.getInt("material"), humpArray(jobj.optString("materialDetail")));
			} catch (Exception ignored) {
			}
			return imei;
		}

		public static String[] humpArray(String input) {
			if (TextUtils.isEmpty(input)) return null;
			// The inverse of flatArray, except that "null" entries come back as that literal text
			// rather than null.
			return input.split("@");
		}

		@Override
		public String toString() {
			return toJson();
		}

		public String toJson() {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("content", content);
				jobj.put("fromFileCache", fromFileCache);
				jobj.put("material", material);
				// materialDetail is always a four-slot array, so it is always written and fromJson
				// can read it back through humpArray.
				jobj.put("materialDetail", flatArray(materialDetail));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jobj.toString();
		}
	}
}
