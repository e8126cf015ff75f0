package app.base.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helpers of the update and download code.
 */
public final class NetUtil {

    private NetUtil() {
    }

    /**
     * Whether requests must go through the operator's WAP gateway (10.0.0.172:80): the active
     * network is a mobile one on the cmwap access point.
     */
    @SuppressWarnings("deprecation")
    public static boolean useWapProxy(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && "cmwap".equalsIgnoreCase(info.getExtraInfo());
    }
}
