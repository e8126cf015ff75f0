package com.zaltatro.shanbao.channel;

/**
 * getMethod() supplies the name passed to methodChannel.invokeMethod. Changing a string changes the name that
 * is sent.
 */
public enum ChannelVirtualSingerMethod {
    IS_LOGINED("isLogined"),
    GET_USER_INFO("getUserInfo"),
    SCHEME_HOST_CHANGED("schemeHostChanged"),
    SHOW_CAMERA_PERMISSION_DIALOG("showCameraPermissionDialog");

    public final String method;

    ChannelVirtualSingerMethod(String method) {
        this.method = method;
    }

    public final String getMethod() {
        return method;
    }
}
