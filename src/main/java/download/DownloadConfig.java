/*
 * Provides the download engine's NetInfo settings for one context. The network-dependent answers
 * ask AppUtils for the current network name on every call and map it to a NetworkType. Proxy use
 * comes from NetUtil. The remaining settings are fixed: blocks off, resume on, two threads, a 500
 * ms retry delay and no extra headers.
 */
package download;

import android.content.Context;

import app.base.util.net.NetUtil;
import app.download.core.NetInfo;
import app.util.AppUtils;
import app.download.core.NetworkType;

import java.util.Hashtable;

public class DownloadConfig extends NetInfo {

    public Context context;

    public DownloadConfig(Context context) {
        this.context = context;
    }

    @Override
    public int getBufferSize() {
        boolean isG2 = getNetworkType() == NetworkType.G2;
        // 8 KB only on 2G; Wi-Fi, 3G and UNKNOWN all get 32 KB.
        return isG2 ? 8*1024 : 32*1024;
    }

    @Override
    public boolean isBlockEnabled() {
        return false;
    }

    @Override
    public boolean isMobileNetwork() {
        return false;
    }

    @Override
    public boolean hasNetwork() {
        // Checks whether "unknown" ends with the reported name, so the name "unknown" yields
        // false.
        return !"unknown".endsWith(AppUtils.getNetworkType(context));
    }

    @Override
    public NetworkType getNetworkType() {
        // Any name other than wifi, 3G or 2G maps to UNKNOWN.
        String name = AppUtils.getNetworkType(context);
        if ("wifi".equals(name)) {
            return NetworkType.WIFI;
        } else if ("3G".equals(name)) {
            return NetworkType.G3;
        } else if ("2G".equals(name)) {
            return NetworkType.G2;
        } else {
            return NetworkType.UNKNOWN;
        }
    }

    @Override
    public boolean isProxyEnabled() {
        return NetUtil.useWapProxy(context);
    }

    @Override
    public boolean isResumeEnabled() {
        return true;
    }

    @Override
    public int getBlockSize() {
        return 2;
    }

    @Override
    public long getRetryDelay() {
        return 500;
    }

    @Override
    public int getMaxThreads() {
        return 2;
    }

    @Override
    public Hashtable<String, String> getHeaders() {
        return new Hashtable<>();
    }
}
