/*
 * Mirrors a WebView's load progress onto the login page. The progress bar shows the percent, and
 * the loading view animates while progress is below 100.
 */
package app.login.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zaltatro.kugoulogin.view.WebLoadingView;

/**
 * Shows the page's load progress in the login page's progress bar, which hides when the page has
 * loaded.
 */
public class LoginWebChromeClient extends WebChromeClient {
    private final WebLoadingView loadingView;
    private final ProgressBar progressBar;
    private final WebView webView;

    public LoginWebChromeClient(WebLoadingView loadingView, ProgressBar progressBar, WebView webView) {
        this.loadingView = loadingView;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        progressBar.setProgress(newProgress);
        // At 100 the bar leaves the layout (GONE) and the animation stops. Any lower value shows
        // both again, so a new load brings them back.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        loadingView.setPlay(newProgress < 100);
    }
}
