package com.zaltatro.shanbao.network.song.result;

/**
 * The app's remote settings. appAgreementVersion.value is the version of the user agreement.
 */
public class AppConfig {
    public Item appAgreementVersion;

    public static class Item {
        public String value;
    }
}
