/*
 * WebView client that loads each requested url in the same view and returns true to mark the
 * navigation handled. A null view throws NullPointerException through Intrinsics.throwNpe.
 */
package web.client;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import kotlin.jvm.internal.Intrinsics;

public final class UrlOverrideClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (view == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            view.loadUrl(url);
            return true;
        }
    }
}
