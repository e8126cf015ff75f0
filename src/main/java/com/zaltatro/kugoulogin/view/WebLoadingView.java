/*
 * Stacks a thin horizontal ProgressBar above a WebView inside a vertical LinearLayout. The
 * constructor configures the WebView's settings and attaches LoginWebChromeClient, which receives
 * the bar, and a default LoginWebViewClient. setWebViewClient lets a host activity replace that
 * client, as KugouWebLoginActivity does. The playing flag is only stored.
 */
package com.zaltatro.kugoulogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.login.web.LoginWebChromeClient;
import app.login.web.LoginWebViewClient;

public class WebLoadingView extends LinearLayout {
	public Context context;
	public boolean playing = false;
	public WebView webView;
	public LayoutParams layoutParams;

	/**
	 * This two-argument constructor is the one used when the view is inflated from XML.
	 */
	public WebLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WebSettings webSettings;
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setWillNotDraw(false);
		// The bar height of 5 is in raw pixels, not dp.
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
		ProgressBar webLoadingBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleHorizontal);
		webLoadingBar.setProgress(0);
		webLoadingBar.setMax(100);
		addView(webLoadingBar, layoutParams);
		// The layoutParams field is reassigned here, so after construction it holds the WebView's
		// full-size params.
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView = new WebView(this.context);
		webView.setLayoutParams(layoutParams);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// 获取webView设置
         webSettings = webView.getSettings();

        // 支持获取手势焦点
        webView.requestFocusFromTouch();

		// Lets page media start playing without a user gesture.
		webSettings.setMediaPlaybackRequiresUserGesture(false);
        // 关闭webview中缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
 
        webView.getSettings().setUseWideViewPort(true);// 设置webview推荐使用的窗口
		webView.getSettings().setLoadWithOverviewMode(true);// 设置webview加载的页面的模式
	    webView.getSettings().setSupportZoom(true);// 设置可以支持缩放
		webView.getSettings().setBuiltInZoomControls(true);// 设置支持缩放
		// 隐藏缩放控件
		webView.getSettings().setDisplayZoomControls(false);
		 // 设置布局
		 webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
         // 多窗口的问题
         webSettings.supportMultipleWindows();
         webSettings.setSupportMultipleWindows(true);
 
         // 开启 DOM storage API 功能
         webSettings.setDomStorageEnabled(true);
         // 开启 database storage API 功能
         webSettings.setDatabaseEnabled(true);
 
         webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
 
         // 开启 Application Caches 功能
         webSettings.setAppCacheEnabled(true);
         // Application cache files go under the app's cache directory.
         webSettings.setAppCachePath( webView.getContext().getCacheDir().getAbsolutePath() );
 
         // 禁止 WebView 从 File URL 访问其它的 File URL 的内容
         webSettings.setAllowFileAccessFromFileURLs(false);
         webSettings.setSavePassword(false);
 
         // 禁止 WebView 访问文件系统
         webSettings.setAllowFileAccess(false);
         webSettings.setNeedInitialFocus(true);
 
         webSettings.setLoadsImagesAutomatically(true);
         webSettings.setNeedInitialFocus(true);
 
         // 设置字符集编码
         webSettings.setDefaultTextEncodingName("UTF-8");
        //设置WebChromeClient
		webView.setWebChromeClient(new LoginWebChromeClient(this, webLoadingBar, webView));
		// This default client stays in place only until setWebViewClient is called.
		webView.setWebViewClient(new LoginWebViewClient(this));
		addView(this.webView, layoutParams);
	}

	public void setWebViewClient(WebViewClient webViewClient) {
		webView.setWebViewClient(webViewClient);
	}

	/**
	 * The flag is only stored; nothing in this class reads it.
	 */
	public void setPlay(boolean play) {
		this.playing = play;
	}
}
