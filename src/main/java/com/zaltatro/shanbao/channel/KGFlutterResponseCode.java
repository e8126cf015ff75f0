/*
 * Pairs each business result with a fixed integer from 0 to 5, stored per constant, so reordering
 * the constants never changes the numbers getFlutterResponseCode returns.
 */
package com.zaltatro.shanbao.channel;

public enum KGFlutterResponseCode {
    /** 业务状态码：成功 */
    success(0),
    /** 业务状态码：失败 */
    fail(1),
    /** 业务状态码：非法参数 */
    illegalArgument(2),
    /** 业务状态码：用户取消 */
    userCancel(3),
    /** 业务状态码：用户拒绝 */
    userRejected(4),
    /** 业务状态码：用户未登录 */
    userNotSignedIn(5);

    public final int flutterResponseCode;

    KGFlutterResponseCode(int flutterResponseCode) {
        this.flutterResponseCode = flutterResponseCode;
    }

    public final int getFlutterResponseCode() {
        return flutterResponseCode;
    }
}
