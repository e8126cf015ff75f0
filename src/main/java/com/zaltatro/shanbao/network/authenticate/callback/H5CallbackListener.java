package com.zaltatro.shanbao.network.authenticate.callback;

/**
 * Sends native results back to the H5 page. The base listener calls it only when authorization
 * succeeds.
 */
public interface H5CallbackListener {

    /**
     * 第三方平台授权结果回调
     *
     * @param openId openId
     * @param token  token
     * @param appId  第三方平台appId
     * @param type   平台类型，"1"-QQ "2"-微信
     */
    void otherOpenplateInfoCallBack(int vType, String openId, String token, String appId, String type);

    /**
     * 权限申请结果回调
     *
     * @param state 权限状态
     */
    void cameraPermissionCallBack(int state);
}
