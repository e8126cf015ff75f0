package com.zaltatro.shanbao.network.authenticate.callback;

import com.zaltatro.shanbao.network.authenticate.entity.H5KgPhoneEntity;
import com.zaltatro.shanbao.network.authenticate.entity.H5KgUserInfoEntity;
import com.zaltatro.shanbao.network.authenticate.entity.H5KgVersionEntity;
import com.zaltatro.shanbao.network.authenticate.entity.H5ResultCallBackEntity;

/**
 * <pre>
 *     H5页面的回调相关函数：
 *     1.手机信息（包含dfid）
 *     2.用户信息
 *     3.退出账号登录状态
 *     4.获取版本号
 *     5.关闭页面
 *     6.权限申请（如：需要android摄像头、麦克风等权限）
 *     7.QQ/微信三方平台授权登录回调
 * </pre>
 */
public interface H5RequestThingListener {

    /**
     * As an interface field, this is always static and final. Its value 1 is the same as the vType
     * and status values the base listener sends on success, so a check against it must know which
     * field it reads.
     */
    public static final int ERROR_RESULT_CODE = 1;

    /**
     * 版本信息
     *
     * @return 版本信息实体
     */
    H5KgVersionEntity getVersion();

    /**
     * 设备信息
     *
     * @return 设备id信息
     */
    H5KgPhoneEntity getH5PhoneInfo();

    /**
     * 用户信息
     *
     * @return 用户字段相关信息
     */
    H5KgUserInfoEntity getUserInfo();

    /**
     * 退出账号登录状态
     */
    void logout();

    /**
     * 回调的通用API，主要是定义错误抛出
     *
     * @param errorCode 错误code
     * @param errorMsg  错误信息
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 关闭h5页面
     */
    void closeH5Activity();

    /**
     * 权限申请
     *
     * @param callbackListener 权限申请状态
     */
    void requestCameraPermission(H5CallbackListener callbackListener);

    /**
     * 接收H5结果的接口
     *
     * @param resultCallBackEntity 结果实体
     */
    void resultCallBack(H5ResultCallBackEntity resultCallBackEntity);


    /**
     * 调起QQ授权登录
     *
     * @param callbackListener 授权结果回调
     */
    void QQAuthorize(H5CallbackListener callbackListener);


    /**
     * 调起微信授权登录
     *
     * @param callbackListener 授权结果回调
     */
    void WXAuthorize(H5CallbackListener callbackListener);
}
