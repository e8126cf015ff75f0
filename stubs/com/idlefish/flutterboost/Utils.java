// Stand-in for FlutterBoost 1.x's com.idlefish.flutterboost.Utils (not served): assembleUrl adds
// the params to the url as a query ("page?a=1&b=2").
package com.idlefish.flutterboost;

import java.util.Map;

public class Utils {
    public static String assembleUrl(String url, Map<String, Object> urlParams) {
        if (urlParams == null || urlParams.isEmpty()) return url;
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            builder.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = '&';
        }
        return builder.toString();
    }
}
