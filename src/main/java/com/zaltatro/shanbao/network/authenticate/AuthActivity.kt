/*
 * Shows a web page inside this screen and lets the page's scripts drive the native screen. The URL
 * comes from an intent extra, and a script interface registered under the name "external" posts
 * message codes to UiHandler. UiHandler holds the activity through a weak reference and passes
 * each message to handleUiMessage, which reloads, closes, sets the title or stores interceptQuit.
 * Leaving through the back icon or the back button finishes the activity and reports status 0 to
 * H5KgInit.h5RequestThingListener.
 */
package com.zaltatro.shanbao.network.authenticate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.shanbao.network.authenticate.entity.H5ResultCallBackEntity
import com.zaltatro.shanbao.network.login.constant.CommonConstants
import com.zaltatro.virtualsinger.R
import com.tencent.smtt.sdk.WebView
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

class AuthActivity : AppCompatActivity() {

    companion object {

        @JvmStatic
        fun startActivity(context: Context, url: String?, title: String?) {
            // Both the URL and the title travel as intent extras, so the page to load is fixed
            // when the screen starts.
            val intent = Intent(context, AuthActivity::class.java)
            intent.putExtra(CommonConstants.key_WEB_URL, url)
            intent.putExtra(CommonConstants.key_WEB_TITLE, title)
            context.startActivity(intent)
        }
    }

    /**
     * The handler is built during construction on the main thread, so its messages are handled on
     * that thread.
     */
    val mUiHandler = UiHandler(this)

    var topic: H5Entity<*>? = null
    lateinit var singJsInterface: AuthJsInterface
    /**
     * Set from msg.arg1 when the page sends MSG_INTERCEPT.
     */
    var interceptQuit: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)

        val url = intent.getStringExtra(CommonConstants.key_WEB_URL)

        this.topic = H5Entity<Any?>()
        this.topic!!.setUrl(url)

        // The interface gets the same topic instance that holds the URL, along with the handler it
        // uses to reach the UI.
        this.singJsInterface = AuthJsInterface(this, this.topic!!, this.mUiHandler, this.findViewById(R.id.webview))
        this.findViewById<AuthWebView>(R.id.webview)?.addJavascriptInterface(this.singJsInterface, "external")

        // A missing URL turns into an empty string, and loadSingUrl then returns without loading
        // anything.
        this.loadSingUrl(this.topic?.getUrl() ?: "")
        addListeners()
    }

    private fun loadSingUrl(url: String) {
        if (TextUtils.isEmpty(url)) return

        // This is a case-sensitive substring match. Only pages matching it get the face-verify
        // SDK's WebView settings, and those are applied before the load.
        if (url.contains("https://h5.vendor.example/apps/accountmanager/dist/#/idcard", false)) {
            WBH5FaceVerifySDK.getInstance().setWebViewSettings(findViewById<AuthWebView>(R.id.webview), this)
        }

        findViewById<AuthWebView>(R.id.webview)?.loadSingUrl(url)
    }

    fun addListeners() {
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            finishH5()
        }
        findViewById<AuthWebView>(R.id.webview)?.setOnWebStateListener(object : AuthWebView.OnWebStateListener {
            override fun onPageStarted() {

            }

            override fun onPageFinished() {

            }

            override fun onReceivedTitle(view: WebView?, title: String?) {

            }

            override fun onReceivedError(errorCode: Int, description: String?) {

            }

            override fun onProgressChanged(newProgress: Int) {

            }
        })
    }


    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it.
     */
    class UiHandler : Handler {

        var activityRef: WeakReference<AuthActivity>

        constructor(activity: AuthActivity) {
            activityRef = WeakReference(activity)
        }


        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the activity has already been collected, the message is dropped.
            activityRef.get()?.handleUiMessage(msg)
        }

    }

    fun handleUiMessage(msg: Message) {
        // Codes not listed here are ignored.
        when (msg.what) {
            AuthJsInterface.MSG_REFRESH -> findViewById<AuthWebView>(R.id.webview)?.reload()
            AuthJsInterface.MSG_CLOSE -> finish()
            AuthJsInterface.MSG_CLOSE_REFRESH_ICON -> handlerCloseRefreshIcon(msg.arg1)
            AuthJsInterface.MSG_HIDE_CLOSE_ICON -> handlerCloseXIcon(msg.arg1)
            AuthJsInterface.MSG_TITLE -> handlerTitle(msg)
            AuthJsInterface.MSG_INTERCEPT -> interceptQuit = msg.arg1
        }
    }


    private fun handlerCloseRefreshIcon(status: Int) {
    }

    private fun handlerCloseXIcon(status: Int) {
    }

    private fun handlerTitle(msg: Message) {
        // msg.obj must be a String, or the cast throws.
        findViewById<TextView>(R.id.tv_title)?.text = msg.obj as String
    }


    private fun finishH5() {
        finish()
        val entity = H5ResultCallBackEntity()
        entity.status = 0
        // Any exception thrown by the listener call is swallowed here. The back-button path does
        // not catch them.
        try {

            H5KgInit.h5RequestThingListener.resultCallBack(entity)
        } catch (e: Exception) {
        }

    }

    override fun onBackPressed() {
        // The listener is told only after the default back handling has finished the screen.
        super.onBackPressed()
        val entity = H5ResultCallBackEntity()
        entity.status = 0
        H5KgInit.h5RequestThingListener.resultCallBack(entity)
    }

}
