package app.bridge;

import android.content.Context;

import com.idlefish.flutterboost.Utils;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import com.zaltatro.shanbao.PageRouter;

import java.util.Map;

public final class PageNativeRouter implements INativeRouter {

    /**
     * Shared stateless instance.
     */
    public static final PageNativeRouter INSTANCE = new PageNativeRouter();

    @Override
    public final void openContainer(Context context, String url, Map<String, Object> urlParams, int code, Map<String, Object> extras) {
        String assembledUrl = Utils.assembleUrl(url, urlParams);
        PageRouter.openPageByUrl(context, assembledUrl, urlParams);
    }
}
