/*
 * Starts the login page's loading animation when a page begins to load and stops it when the page
 * finishes.
 */
package app.login.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltatro.kugoulogin.view.WebLoadingView;

/**
 * Keeps the login page's loading state while a page loads.
 */
public class LoginWebViewClient extends WebViewClient {
    private final WebLoadingView loadingView;

    public LoginWebViewClient(WebLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Runs on every page start, including each new page the login flow moves to, and
        // onPageFinished turns it off again.
        loadingView.setPlay(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loadingView.setPlay(false);
    }
}
