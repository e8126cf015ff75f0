/*
 * Pairs each of two call statuses with its integer, 0 and 1, which getFlutterNativeStatus returns.
 */
package com.zaltatro.shanbao.channel;

public enum KGFlutterCallNativeStatus {
    /** 协议状态：成功 */
    success(0),
    /** 协议状态：失败 */
    fail(1);

    public final int flutterNativeStatus;

    KGFlutterCallNativeStatus(int flutterNativeStatus) {
        this.flutterNativeStatus = flutterNativeStatus;
    }

    public final int getFlutterNativeStatus() {
        return flutterNativeStatus;
    }
}
