package web.client;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import n.n.c.g_2;

public final class UrlOverrideClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (view == null) {
            g_2.j();
            throw null;
        } else {
            view.loadUrl(url);
            return true;
        }
    }
}
