package download;

import android.content.Context;

import app.download.core.NetInfo;
import app.download.core.NetworkType;
import app.util.AppUtils;

import java.util.Hashtable;

public class DownloadConfig extends NetInfo {

    public Context context;

    public DownloadConfig(Context context) {
        this.context = context;
    }

    @Override
    public int getBufferSize() {
        boolean isG2 = getNetworkType() == NetworkType.G2;
        // 8 KiB on 2G, 32 KiB on every other network type.
        return isG2 ? 8*1024 : 32*1024;
    }

    @Override
    public boolean isMeteredAllowed() {
        return false;
    }

    @Override
    public boolean isResumeSupported() {
        return false;
    }

    @Override
    public boolean isAllowed() {
        // False only when the network name is a suffix of "unknown", such as "unknown" itself.
        return !"unknown".endsWith(AppUtils.getNetworkType(context));
    }

    @Override
    public NetworkType getNetworkType() {
        // Matches are exact and case-sensitive; any other name, including null, gives UNKNOWN.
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
    public boolean isSlowNetworkOverride() {
        return AppUtils.useWapProxy(context);
    }

    @Override
    public boolean isWifiOnly() {
        return true;
    }

    @Override
    public int getMaxConnections() {
        return 2;
    }

    @Override
    public long getTimeoutMillis() {
        return 500;
    }

    @Override
    public int getMaxRetries() {
        return 2;
    }

    @Override
    public Hashtable<String, String> getHeaders() {
        // Returns a fresh empty table on every call, so changes made by callers are not kept.
        return new Hashtable<>();
    }
}
