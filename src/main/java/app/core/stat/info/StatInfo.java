package app.core.stat.info;

import android.os.Build;

import app.core.AppConfig2;

/**
 * The app and device fields that head each network-stat report, tab-separated.
 */
public final class StatInfo {

    private static final StatInfo instance = new StatInfo();

    private StatInfo() {
    }

    public static StatInfo getInstance() {
        return instance;
    }

    /** App id, channel, version code, build id, device model and Android version. */
    public String getInfo() {
        return AppConfig2.appId + "\t" + AppConfig2.channel + "\t" + AppConfig2.versionCode + "\t"
                + AppConfig2.buildId + "\t" + Build.MODEL + "\t" + Build.VERSION.RELEASE;
    }
}
