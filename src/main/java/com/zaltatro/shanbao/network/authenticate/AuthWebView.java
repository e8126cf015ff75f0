/*
 * Wraps a WebView for the verification page: the constructor turns on JavaScript and DOM storage
 * and installs a WebViewClient and a WebChromeClient whose callbacks forward page start, finish,
 * errors, title and load progress to one OnWebStateListener. The listener is a single field set
 * through setOnWebStateListener; each callback reads it at call time, so a listener set after
 * construction still gets later events, and with none set the events are dropped.
 */
package com.zaltatro.shanbao.network.authenticate;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The verification page's web view: JavaScript on, and the page's progress told to an
 * OnWebStateListener.
 */
public class AuthWebView extends WebView {

    public interface OnWebStateListener {
        void onPageStarted();

        void onPageFinished();

        void onReceivedTitle(WebView view, String title);

        void onReceivedError(int errorCode, String description);

        void onProgressChanged(int newProgress);
    }

    /**
     * Null until setOnWebStateListener is called; setting it back to null stops forwarding while
     * the clients stay installed.
     */
    private OnWebStateListener listener;

    public AuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // Checked in every callback because the clients are installed in the constructor,
                // before any listener can be set.
                if (listener != null) {
                    listener.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    // Only the code and description are passed on; the failing url is dropped.
                    listener.onReceivedError(errorCode, description);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    listener.onProgressChanged(newProgress);
                }
            }
        });
    }

    public void setOnWebStateListener(OnWebStateListener listener) {
        this.listener = listener;
    }

    /** Opens the verification page at url. */
    public void loadSingUrl(String url) {
        loadUrl(url);
    }
}
