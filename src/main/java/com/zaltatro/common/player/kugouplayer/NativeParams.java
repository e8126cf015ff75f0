/*
 * Static methods that ignore their arguments and return fixed values: each int method returns 0
 * and each String method returns an empty string.
 */
package com.zaltatro.common.player.kugouplayer;

import java.util.Map;

public class NativeParams {

    public static int setRSAKey(Object b) {
        return 0;
    }

    public static String encryptWithT0(Map<?, ?> head) {
        return "";
    }

    public static int setToken(Object b) {
        return 0;
    }

    public static String getToken(Object b) {
        return "";
    }

    public static String getMachineIdCode(Object b) {
        return "";
    }

    public static String getTimeStamp(Object b) {
        return "";
    }

    public static String getEncryptText(Object b) {
        return "";
    }
}
