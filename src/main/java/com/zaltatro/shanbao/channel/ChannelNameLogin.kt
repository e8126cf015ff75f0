package com.zaltatro.shanbao.channel

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.Toast

import app.util.AppUtils
import app.wxlogin.WxAuthManager
import app.wxlogin.WxLoginListener
import app.wxlogin.WxUserInfo
import app.login.LoginCallback
import app.login.LoginSettings
import app.login.QuickLoginManager

import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.zaltatro.kugoulogin.KugouLoginActivity
import com.zaltatro.kugoulogin.KugouWebLoginActivity
import com.zaltatro.shanbao.App
import com.zaltatro.shanbao.MainActivity
import com.zaltatro.shanbao.PageRouter
import com.zaltatro.shanbao.model.BaseUserInfo
import com.zaltatro.shanbao.network.login.LoginApi
import com.zaltatro.shanbao.uitls.AESUtil
import com.zaltatro.shanbao.uitls.AppPrefsBase
import com.zaltatro.shanbao.uitls.GsonUtils
import com.zaltatro.shanbao.uitls.JsonUtils
import com.zaltatro.shanbao.uitls.ToastKt.toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import io.flutter.plugin.common.MethodChannel

import java.lang.ref.WeakReference
import java.util.Locale

import org.json.JSONObject

var loginThird = false

fun afterLogin(){
    // An empty currentPath means there is no page to go to. The current activity and the phone
    // login screen are closed, returning to whatever lies beneath them.
    if (ChannelVirtualSingerKt.currentPath.isEmpty()){
        FlutterBoost.instance().currentActivity().finish()
        ChannelVirtualSingerKt.finishPhoneLoginActivity()
    }else{
        // An unknown path maps to an empty url.
        val intent = BoostFlutterActivity.withNewEngine()
            .url(PageRouter.pageName[ChannelVirtualSingerKt.currentPath] ?: "")
            .params(HashMap<String, Any>())
            .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
            .build(App.application!!)
        // The login activities are finished before the target page starts, so they do not remain
        // in the back stack behind it.
        ChannelVirtualSingerKt.finishAllLoginActivity()
        // Assignment replaces every flag the builder may have set, leaving only
        // FLAG_ACTIVITY_CLEAR_TOP.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        FlutterBoost.instance().currentActivity().startActivity(intent)
    }
}

/**
 * 注册登录通道，处理 Flutter 端发来的登录相关调用
 */
fun channelNameLogin() {
    val loginApi = LoginApi()
    MethodChannel(
        FlutterBoost.instance().engineProvider().dartExecutor,
        ChannelName.CHANNEL_NAME_LOGIN.channelName
    ).setMethodCallHandler { call, result ->
        run {
            when (call.method) {
                ChannelLoginMethod.SEND_PHONE_LOGIN_SMS_CODE.method -> {
                    GlobalScope.launch(Dispatchers.Main) {

                        val mobile = call.argument<String>("phone") as String

                        val map = HashMap<String, Any>()
                        try {

                            val res = loginApi.sendMobile(mobile, 5)
                            if (res.isSuccess) {
                                // Every outcome answers the Flutter call. On success "code" is the
                                // server errorCode. On failure it is forced to 1 with the server
                                // message. On an exception it is 1 with a fixed network-error
                                // message.
                                map["code"] = res.errorCode
                            } else {
                                map["code"] = 1
                                map["errorMsg"] = res.message ?: ""
                            }
                            result.success(map)

                        } catch (e: Exception) {
                            Log.e("exc--", e.toString())
                            map["code"] = 1
                            map["errorMsg"] = "网络异常"

                            result.success(map)
                        }
                    }
                }
                ChannelLoginMethod.PHONE_LOGIN.method -> {
                    // 手机快登
                    GlobalScope.launch(Dispatchers.Main) {

                        val mobile = call.argument<String>("phone") as String
                        val verifyCode = call.argument<String>("verifyCode") as String


                        val res = loginApi.toLoginByMobile(mobile, verifyCode)
                        val map = HashMap<String, Any>()

                        if (res.isSuccess) {
                            map["code"] = res.errorCode

                            try {
                                // loginType values used in this file: 1 phone, 2 password, 3 Wx, 5
                                // quick login. Only the phone path passes the mobile number.
                                map["data"] = setUserInfo(res.data ?: BaseUserInfo(), 1, mobile)
                                // The raw res.data is persisted as JSON only after setUserInfo
                                // succeeds. If that call throws, nothing is saved and Flutter
                                // still receives "code", but without "data".
                                AppPrefsBase.putSharedString(
                                    App.application,
                                    "UserInfo",
                                    JsonUtils.toJson(res.data)
                                )
                            } catch (e: Exception) {
                                Log.e("ex---", e.toString())
                            }
                            loginThird = false
                        } else {
                            map["code"] = 1
                            map["errorMsg"] = res.message ?: ""
                        }
                        result.success(map)
                    }
                }

                ChannelLoginMethod.PASSWORD_LOGIN.method -> {
                    //  密码登录
                    GlobalScope.launch(Dispatchers.Main) {

                        val mobile = call.argument<String>("phone") as String
                        val pwd = call.argument<String>("password") as String


                        val res = loginApi.toLoginByPassword(mobile, pwd)
                        // On failure a toast is shown and the call is answered with code 1 and the
                        // server message.
                        if (res.isSuccess) {
                            val map = HashMap<String, Any>()

                            map["code"] = res.errorCode

                            try {
                                map["data"] = setUserInfo(res.data ?: BaseUserInfo(), 2)
                                AppPrefsBase.putSharedString(
                                    App.application,
                                    "UserInfo",
                                    JsonUtils.toJson(res.data)
                                )
                            } catch (e: Exception) {
                                Log.e("ex---", e.toString())
                            }
                            loginThird = false
                            result.success(map)
                        } else {
                            toast("登录失败")
                            result.success(hashMapOf("code" to 1, "errorMsg" to (res.message ?: "")))
                        }

                    }
                }

                ChannelLoginMethod.LOGIN_SUCCESS.method -> {
                    // The login flag and user info are set before afterLogin navigates away from
                    // the login screens.
                    ChannelVirtualSingerKt.isLogin = true
                    ChannelVirtualSingerKt.fetchUserInfo()
                    afterLogin()
                    toast("登录成功")

                }

                ChannelLoginMethod.WECHAT_AUTH_LOGIN.method -> {
                    // 微信授权登录
                    WxAuthManager.getInstance().createApi(App.application)
                    WxAuthManager.getInstance().startLogin(App.application)

                    // The listener replaces any earlier one, so only the most recent auth request
                    // receives the Wx result. onSuccess runs later, after startLogin has returned.
                    WxAuthManager.getInstance().listener = object : WxLoginListener {
                        override fun onSuccess(wxUserInfo: WxUserInfo) {

                            GlobalScope.launch(Dispatchers.Main) {

                                val res = loginApi.toLoginByThirdPlat(
                                    wxUserInfo.accessToken,
                                    wxUserInfo.openId,
                                    "",
                                    "login@mail.example",
                                    36
                                )
                                if (res.isSuccess) {
                                    val map = HashMap<String, Any>()
                                    map["code"] = res.errorCode
                                    val data = setUserInfo(res.data ?: BaseUserInfo(), 3)
                                    data["thirdPartyId"] = wxUserInfo.openId
                                    map["data"] = data
                                    AppPrefsBase.putSharedString(
                                        App.application,
                                        "UserInfo",
                                        JsonUtils.toJson(res.data)
                                    )
                                    result.success(map)
                                    // loginThird is true only after the Wx login (type 3) and the
                                    // quick login (type 5). The phone and password logins reset it
                                    // to false.
                                    loginThird = true
                                } else {
                                    toast("登录失败")
                                    result.success(hashMapOf("code" to 1, "errorMsg" to (res.message ?: "")))
                                }

                            }


                        }

                        override fun onError(errorCode: Int) {

                        }
                    }
                }
                ChannelLoginMethod.WECHAT_AUTH_INFO.method -> {
                    // 微信授权
                    WxAuthManager.getInstance().createApi(App.application)
                    WxAuthManager.getInstance().startLogin(App.application)

                    // This branch differs from WECHAT_AUTH_LOGIN in two ways: it does not persist
                    // "UserInfo" and does not set loginThird. It only returns the user data and
                    // thirdPartyId.
                    WxAuthManager.getInstance().listener = object : WxLoginListener {
                        override fun onSuccess(wxUserInfo: WxUserInfo) {

                            GlobalScope.launch(Dispatchers.Main) {

                                val res = loginApi.toLoginByThirdPlat(
                                    wxUserInfo.accessToken,
                                    wxUserInfo.openId,
                                    "",
                                    "login@mail.example",
                                    36
                                )
                                if (res.isSuccess) {
                                    val map = HashMap<String, Any>()
                                    map["code"] = res.errorCode
                                    val data = setUserInfo(res.data ?: BaseUserInfo(), 3)
                                    data["thirdPartyId"] = wxUserInfo.openId
                                    map["data"] = data
                                    result.success(map)
                                } else {
                                    toast("登录失败")
                                    result.success(hashMapOf("code" to 1, "errorMsg" to (res.message ?: "")))
                                }

                            }


                        }

                        override fun onError(errorCode: Int) {

                        }
                    }
                }
                ChannelLoginMethod.KUGOU_AUTH_LOGIN.method -> {
                    //酷狗快捷登录
                    val quickLoginManager = QuickLoginManager.getInstance()
                    val currentActivity = FlutterBoost.instance().currentActivity()
                    val activityWeakReference = WeakReference(currentActivity)
                    // This flag finally decides between the native quick-login screen and the web
                    // login. It is only consulted after all three settings checks pass.
                    var useQuickLogin = true
                    // If any setting is empty, only a toast is shown and no login screen is
                    // started. The callback below is still registered.
                    if (TextUtils.isEmpty(LoginSettings.appId)) {
                        Toast.makeText(currentActivity, "APPID不能为空", Toast.LENGTH_SHORT).show()
                    } else if (TextUtils.isEmpty(LoginSettings.appKey)) {
                        Toast.makeText(currentActivity, "APPKEY不能为空", Toast.LENGTH_SHORT).show()
                    } else if (TextUtils.isEmpty(LoginSettings.publicKey)) {
                        Toast.makeText(currentActivity, "公钥不能为空", Toast.LENGTH_SHORT).show()
                    } else {
                        val context = activityWeakReference.get()!!
                        //2， 判断是否安装酷狗app
                        try {
                            val packageName = "com.zaltatro.android"
                            if (!TextUtils.isEmpty(packageName)) {
                                // useQuickLogin is reset here so it becomes true only when the package
                                // appears in the installed list. Names are lowercased with
                                // Locale.ENGLISH so that locale-specific case rules cannot change
                                // the comparison.
                                useQuickLogin = false
                                val packages = context.packageManager
                                    .getInstalledPackages(0)
                                if (packages != null) {
                                    for (i in packages.indices) {
                                        val packageInfo = packages[i]
                                        if (packageInfo.packageName.lowercase(
                                                Locale.ENGLISH
                                            ) == packageName
                                        ) {
                                            useQuickLogin = true
                                            break
                                        }
                                    }
                                }
                            }
                            if (useQuickLogin) {
                                var quickLoginVersion = 0
                                try {
                                    val appInfo =
                                        context.packageManager.getApplicationInfo(
                                            packageName,
                                            PackageManager.GET_META_DATA
                                        )
                                    quickLoginVersion = appInfo.metaData.getInt("quick_login_version")
                                } catch (e: PackageManager.NameNotFoundException) {
                                    e.printStackTrace()
                                }
                                // The version comes from the target package's manifest metadata.
                                // If the package is not found, or the key is absent (Bundle.getInt
                                // returns 0), it stays 0, so no token is read and the web login
                                // opens. If metaData itself is null, the exception reaches the
                                // outer catch, which also leads to the web login.
                                var token: String? = ""
                                // 版本1、2先读酷狗共享的登录数据；版本2读不到或版本3及以上时读取快捷登录令牌
                                if (quickLoginVersion > 0 && quickLoginVersion < 3) {
                                    token = try {
                                        val shared =
                                            context.createPackageContext(
                                                packageName, Context.CONTEXT_IGNORE_SECURITY
                                            )
                                        val pref = shared
                                            .getSharedPreferences(
                                                "fanxing",
                                                Context.MODE_MULTI_PROCESS
                                            )
                                        val encodedToken = pref.getString("fanxing", "")
                                        // The shared value is stored Base64-encoded. Any failure
                                        // to open the other package's context or to decode yields
                                        // an empty token, which lets the version-2 fallback below
                                        // run.
                                        String(Base64.decode(encodedToken, Base64.DEFAULT))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        ""
                                    }
                                    if (TextUtils.isEmpty(token) && quickLoginVersion == 2) {
                                        try {
                                            token = quickLoginManager.readQuickLoginToken()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                } else if (quickLoginVersion >= 3) {
                                    try {
                                        token = quickLoginManager.readQuickLoginToken()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                // The token must be a JSON object with a nonzero "kg_userId" for
                                // quick login to be used. Text that is not JSON makes JSONObject
                                // throw, and the outer catch then sets useQuickLogin to false.
                                // quickLoginManager.partnerUserId is assigned the id even when it is 0.
                                useQuickLogin = if (TextUtils.isEmpty(token)) {
                                    false
                                } else {
                                    val userId = JSONObject(token).optInt("kg_userId", 0)
                                    quickLoginManager.partnerUserId = userId
                                    userId != 0
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            useQuickLogin = false
                        }
                        if (useQuickLogin) {
                            try {
                                val activity = activityWeakReference.get()!!
                                val userId = AppUtils.getKugouUserId(activity)
                                val intent = Intent(activity, KugouLoginActivity::class.java)
                                intent.putExtra(
                                    "BUNDLE.QUICK.USER.ID",
                                    userId
                                )
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) //非activity中打开activity
                                activity.startActivity(intent)
                            } catch (e: java.lang.Exception) {

                                //打开快捷登录失败，改用网页登录
                                val activity = activityWeakReference.get()!!
                                val intent = Intent(activity, KugouWebLoginActivity::class.java)
                                activity.startActivity(intent)
                            }
                        } else {
                            //没有酷狗app或者未登录
                            val activity = activityWeakReference.get()!!
                            val intent = Intent(activity, KugouWebLoginActivity::class.java)
                            activity.startActivity(intent)
                        }
                    }
                    // The callback is assigned synchronously on the main thread, after
                    // startActivity has been called. The new activity cannot run before this
                    // handler returns, so the callback is in place before any login result
                    // arrives. Assigning it replaces the previous callback, so only the latest
                    // call's result is answered.
                    QuickLoginManager.getInstance().callback = object : LoginCallback {
                        override fun getUserInfo(userInfoStr: String) {
                            val obj = JSONObject(userInfoStr)
                            val info =
                                GsonUtils.jsonToObj(obj.optString("data"), BaseUserInfo::class.java)
                            if (info != null) {
                                val map = HashMap<String, Any>()
                                map["code"] = 0
                                // loginType 5 marks this path. No mobile is passed, so "mobile" is
                                // sent as "".
                                map["data"] = setUserInfo(info, 5)
                                result.success(map)
                                loginThird = true
                            } else {
                                toast("登录失败")
                                errorMessage("登录失败")
                            }

                        }

                        override fun getUserInfoFromWeb(data: String?) {
                            getUserInfo(data ?: "{}")
                        }

                        override fun errorMessage(errorMsg: String?) {
                            result.success(hashMapOf("code" to 1, "errorMsg" to (errorMsg ?: "")))
                        }
                    }


                }
                ChannelLoginMethod.LOGOUT.method -> {
                    ChannelVirtualSingerKt.userInfo = null

                    // With CLEAR_TOP, an existing MainActivity in the task is brought forward and
                    // every activity above it is finished. userInfo is cleared first.
                    val intent = Intent(FlutterBoost.instance().currentActivity() , MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    FlutterBoost.instance().currentActivity().startActivity(intent)

                }
            }
        }}

}

/**
 * Builds the map sent to Flutter. When token is null, it is taken from the decrypted secu_params
 * JSON. optString gives "" if that JSON has no "token" key. A decrypt or parse failure throws to
 * the caller. "desc" is always "".
 */
fun setUserInfo(userInfo: BaseUserInfo, loginType: Int = 1, mobile: String = ""): HashMap<String, Any> {
    val userInfoMap = HashMap<String, Any>()
    // 没有 token 时从加密参数中解出
    userInfoMap["token"] = userInfo.token
        ?: JSONObject(AESUtil.decrypt(userInfo.secu_params, "YOUR_AES_KEY")).optString("token")
    userInfoMap["desc"] = ""
    userInfoMap["nickname"] = userInfo.nickname
    userInfoMap["pic"] = userInfo.pic
    userInfoMap["sex"] = userInfo.sex
    userInfoMap["userid"] = userInfo.userid
    userInfoMap["mobile"] = mobile
    userInfoMap["loginType"] = loginType
    return userInfoMap
}
