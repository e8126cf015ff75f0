package com.zaltatro.shanbao.network.login.constant;

/**
 * Intent extras of the web pages.
 */
public final class CommonConstants {
    public static final String key_WEB_URL = "web_url";
    public static final String key_WEB_TITLE = "web_title";

    private CommonConstants() {
    }
}
