/*
 * Shows a web page in an embedded WebView, taking the URL from the intent extra that startAction
 * puts in. initView applies all settings, the JavaScript bridge and both clients before loading
 * anything. The chrome client drives the progress bar and title and turns file chooser requests
 * into a launch of the image picker activity. It first keeps the page's callback in
 * mUploadMessageArray, and onActivityResult later answers that callback with file URIs built from
 * the picked image paths.
 */
package com.zaltatro.shanbao.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.View
import com.lwkandroid.imagepicker.data.ImageDataModel
import com.lwkandroid.imagepicker.data.ImagePickType
import com.lwkandroid.imagepicker.utils.ImagePickerDisplayer
import app.base.BaseActivity
import app.util.AppUtils
import com.zaltatro.shanbao.selectimage.MyImageDataActivity
import com.zaltatro.shanbao.uitls.StatusBarUtils
import com.zaltatro.virtualsinger.R
import com.lwkandroid.imagepicker.data.ImageBean
import com.lwkandroid.imagepicker.data.ImagePickerOptions
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_web.*
import java.io.File
import java.lang.reflect.Method

class WebActivity : BaseActivity() {
    private var REQUEST_CODE: Int = 1
    /**
     * Holds the callback from the page's latest file chooser request. onShowFileChooser sets it
     * and onActivityResult answers it, which happens after the picker activity returns.
     */
    private var mUploadMessageArray: ValueCallback<Array<Uri>>? = null
    companion object {
        val URL = "url"
        val QUERY = "query"
        /**
         * Only builds the intent; the caller has to start it. queryMap is stored under QUERY as a
         * serializable extra, but initView reads only the URL extra.
         */
        fun startAction(context:Context, url: String , queryMap:HashMap<String, String> = hashMapOf()) : Intent {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(QUERY, queryMap)
            return intent
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }


    override fun initView() {
        // A missing extra becomes an empty string and nothing is loaded. The view is still
        // configured first, so any page loaded later gets these settings.
        val url = intent?.getStringExtra(URL) ?: ""
        initWebView()
        if (!TextUtils.isEmpty(url)) {
            web.loadUrl(url)
        }
    }

    /**
     * Sets up the picker for one image with a camera entry and no cropping. If no cache path is
     * set, it uses the app-specific external DCIM directory. Then it starts the picker for a
     * result under REQUEST_CODE.
     */
    private fun selectFile(camera: Boolean, mimeTypes: List<String>?, multiple: Boolean) {
        //配置
        val pickerOptions = ImagePickerOptions()
        pickerOptions.type = ImagePickType.SINGLE
        pickerOptions.limitNum = 1
        pickerOptions.needCamera = true
        pickerOptions.needCrop = false
        pickerOptions.cropParams = null
        // Puts the displayer on the shared ImageDataModel instance before the picker activity is
        // launched.
        ImageDataModel.getInstance().displayer = ImagePickerDisplayer()
        if (pickerOptions.cachePath.isNullOrEmpty()) {
            pickerOptions.cachePath = getExternalFilesDir(Environment.DIRECTORY_DCIM).absolutePath
        }
        val intent = Intent(this, MyImageDataActivity::class.java)
        intent.putExtra("options", pickerOptions)
        startActivityForResult(intent, REQUEST_CODE)
    }

    private fun webError() {
        "unknown".endsWith(AppUtils.getNetworkType(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For a cancelled or empty result, the stored callback gets null, which tells the page
        // that no file was chosen.
        if (resultCode != RESULT_OK || data == null) {
            mUploadMessageArray?.onReceiveValue(null)
            return
        }
        // The picker returns ImageBean entries under "ImageBeans". Each imagePath becomes a file
        // URI, so two picked images give an array of two URIs. A missing list gives an empty
        // array.
        val selectList: ArrayList<ImageBean>? = data.getParcelableArrayListExtra<ImageBean>(
            "ImageBeans")
        val list: ArrayList<Uri> = ArrayList()
        if (selectList != null) {
            for (selectItem in selectList) {
                list.add(Uri.fromFile(File(selectItem.imagePath)))
            }
        }
        var res: Array<Uri> = list.toTypedArray()
        mUploadMessageArray!!.onReceiveValue(res)
    }

    private fun getMimeTypes(acceptTypes: Array<out String>?) : ArrayList<String> {
        val mimeTypes: ArrayList<String> = ArrayList()
        if (acceptTypes != null && acceptTypes.isNotEmpty()) {
            for (acceptType in acceptTypes) {
                if (!TextUtils.isEmpty(acceptType)) {
                    val arrays: Array<String> = acceptType.split(",".toRegex()).toTypedArray()
                    if (arrays.isNotEmpty()) {
                        for (mimeType in arrays) {
                            if (!TextUtils.isEmpty(mimeType)) {
                                mimeTypes.add(mimeType)
                            }
                        }
                    }
                }
            }
        }
        return mimeTypes
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun  initWebView() {
        // Some settings are assigned more than once, and the last assignment wins. The final
        // values are builtInZoomControls false, allowFileAccess true, multiple windows off and
        // zoom support on.
        var webViewSettings: WebSettings = web.settings
        webViewSettings.allowContentAccess = true
        webViewSettings.setAppCacheEnabled(true)
        webViewSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        // getDir creates these directories, private to the app, if they are missing, so the cache,
        // database and geolocation paths always exist.
        val appCacheDir: File = getDir("appcache", Context.MODE_PRIVATE)
        webViewSettings.setAppCachePath(appCacheDir.path)
        webViewSettings.builtInZoomControls = true
        webViewSettings.databaseEnabled = true
        val databaseDir: File = getDir("databases", MODE_PRIVATE)
        webViewSettings.setDatabasePath(databaseDir.path)
        webViewSettings.domStorageEnabled = true
        webViewSettings.defaultTextEncodingName = "utf-8"
        webViewSettings.displayZoomControls = true
        webViewSettings.setGeolocationEnabled(true)
        val geoDir: File = getDir("geolocation", MODE_PRIVATE)
        webViewSettings.setGeolocationDatabasePath(geoDir.path)
        webViewSettings.javaScriptEnabled = true
        webViewSettings.javaScriptCanOpenWindowsAutomatically = true
        webViewSettings.loadWithOverviewMode = true
        webViewSettings.useWideViewPort = true
        webViewSettings.setSupportMultipleWindows(false)
        webViewSettings.setSupportZoom(true)
        webViewSettings.builtInZoomControls = false
        webViewSettings.savePassword = false
        webViewSettings.allowFileAccess = false
        webViewSettings.setSupportMultipleWindows(false)
        webViewSettings.setSupportZoom(true)
        webViewSettings.builtInZoomControls = false
        webViewSettings.savePassword = false
        webViewSettings.allowFileAccess = true
        webViewSettings.setMixedContentMode(2)
        webViewSettings.setAllowFileAccessFromFileURLs(false)
        webViewSettings.setAllowUniversalAccessFromFileURLs(false)
        // Exposes JsInterface to page scripts under the name "external". It receives the title
        // text view and the title bar, so page code can act on them.
        web.addJavascriptInterface(JsInterface(this, web, tv_title, fl_title), "external")
        setZoomControlGoneX(webViewSettings, arrayOf(false))
        // Removes these named interfaces so that page script cannot reach them if the WebView
        // registered them.
        web.removeJavascriptInterface("searchBoxJavaBridge_")
        web.removeJavascriptInterface("accessibility")
        web.removeJavascriptInterface("accessibilityTraversal")
        web.webChromeClient = object : WebChromeClient() {
            // Hides the bar at 100. Any other value shows it again if it was hidden and sets its
            // progress, so 40 makes it visible at 40.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    progress_bar.visibility = View.GONE
                } else {
                    if (progress_bar.visibility == View.GONE) {
                        progress_bar.visibility = View.VISIBLE
                    }
                    progress_bar.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                tv_title.text = title
            }

            override fun onShowFileChooser(
                view: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // The callback is stored before the picker starts because the answer only arrives
                // in onActivityResult.
                mUploadMessageArray = filePathCallback
                var mimeTypes: ArrayList<String>? = null
                var multi = false
                if (fileChooserParams != null) {
                    val acceptTypes = fileChooserParams.acceptTypes
                    if (acceptTypes != null && acceptTypes.isNotEmpty()) {
                        mimeTypes = this@WebActivity.getMimeTypes(acceptTypes)
                    }
                    // Returning true tells the WebView that this activity will answer
                    // filePathCallback itself.
                    multi = fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE
                }
                selectFile(false, mimeTypes, multi)
                return true
            }
        }

        web.setWebViewClient(object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            // This request-based variant calls webError after the default handling; the older
            // variant above only delegates.
            override fun onReceivedError(
                webView: WebView,
                webResourceRequest: WebResourceRequest,
                webResourceError: WebResourceError
            ) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
                webError()
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
            }
            // Delegates to the default SSL error handling and does nothing else.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
            }

            // Overrides the String overload. Every non-null URL is loaded in this same view, and
            // returning true stops the default handling. A null URL loads nothing.
            override fun shouldOverrideUrlLoading(view: WebView?, request: String?): Boolean {
                request?.let { view?.loadUrl(request) }
                return true
            }
        })
    }

    override fun setStatusBar() {
        // Gives the status bar a white color through StatusBarUtils.
        StatusBarUtils.setStatusBar(this, Color.WHITE, true)
    }

    // Turns the zoom controls off by invoking setDisplayZoomControls through reflection
    private fun setZoomControlGoneX(settings: WebSettings, args: Array<Any>) {
        // Searches the runtime class's public methods by name only, invokes the first
        // setDisplayZoomControls it finds with false, and then stops. Exceptions from the lookup
        // or the call are printed and not rethrown, so settings without that method are left as
        // they are.
        val clazz: Class<*> = settings.javaClass
        try {
            // Collects the runtime classes of args; for arrayOf(false) that is a single Boolean
            // class.
            val argTypes = arrayOfNulls<Class<*>>(args.size)
            for (i in args.indices) {
                argTypes[i] = args[i].javaClass
            }
            val methods: Array<Method> = clazz.methods
            for (i in methods.indices) {
                val method: Method = methods[i]
                if (method.name == "setDisplayZoomControls") {
                    try {
                        methods[i].invoke(settings, false)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
