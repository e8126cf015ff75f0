package app.core.stat.info;

import android.content.Context;
import android.os.Build;

import app.core.AppConfig2;
import app.util.AppUtils;

/**
 * The app's and device's fields that head each statistics report.
 */
public final class StatInfo {

    private static final StatInfo INSTANCE = new StatInfo();

    private StatInfo() {
    }

    public static StatInfo getInstance() {
        return INSTANCE;
    }

    /** App id, version code, channel, device id, model and Android version, tab-separated. */
    public String getInfo() {
        Context context = AppUtils.appContext;
        return AppConfig2.appId + "\t" + AppUtils.getVersionCode(context) + "\t" + AppConfig2.channel + "\t"
                + AppUtils.getDeviceIdNumeric(context) + "\t" + Build.MODEL + "\t" + Build.VERSION.RELEASE;
    }
}
