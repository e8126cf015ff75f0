package com.zaltatro.shanbao.network;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.network.intercept.KeyedInterceptor;
import app.base.ActivityTracker;

import com.zaltatro.shanbao.network.authenticate.AuthActivity;
import com.zaltatro.shanbao.network.authenticate.H5KgInit;
import com.zaltatro.shanbao.network.authenticate.callback.H5BaseRequestThingsListener;
import com.zaltatro.shanbao.network.authenticate.entity.H5ResultCallBackEntity;
import com.zaltatro.shanbao.network.login.interceptor.VerificationThreadUtils;

import j.l.d.c;
import j.n.e;

import o.b0;
import o.f0;
import o.g0;
import o.k0.f.f_2;
import o.t_2;
import o.v;
import o.w;

/***
 * h5风控验证拦截器
 */
public class H5RiskInterceptor extends KeyedInterceptor {

    public static final String RCV_HEADER_KEY = "SSA-CODE";
    public int verifyStatus = 0;   //默认初始状态

    @Override
    public String getKey() {
        return "H5RiskInterceptor";
    }

    @Override
    public f0 intercept(v.a chain) {
        f_2 realChain = (f_2) chain;
        b0 request = realChain.f;
        b0 newRequest = request;
        String url = newRequest.a_4.i;
        if (!TextUtils.isEmpty(url)
                && (url.contains("http://login.user.musicapp.example") || url.contains("https://wenjuan.musicapp.example/"))) {
            f0 response = realChain.b(request, realChain.b_4, realChain.c, realChain.d);
            w mediaType = response.i.contentType();
            String string = response.i.string();
            t_2 headers = response.h;
            String ssa_code = headers.c(RCV_HEADER_KEY);
            g0 responseBody = g0.create(mediaType, string);
            if (!TextUtils.isEmpty(ssa_code)) {
                Log.d("KGMVLog", "ssa_code :" + ssa_code);
                VerificationThreadUtils.getInstance().createCountDownLatch();
                final String[] verifyhass = {""};
                verifyStatus = 0;
                try {

                    String H5_DOMAIN = "https://h5.musicapp.example/apps/verify/dist/#/index";

                    String h5_videoH5Url = String.format(H5_DOMAIN + "/%s", ssa_code)
                            + "/" + j.v.a.A(request.a_4.d);
                    Activity activity = ActivityTracker.TrackerHolder.instance.get();
                    if (activity!=null) {
                        e lifecycle =null;
                        if(activity instanceof c){
                            lifecycle =((c)activity).getLifecycle();
                        }

                        H5KgInit.init(new H5BaseRequestThingsListener(activity) {
                            @Override
                            public void resultCallBack(H5ResultCallBackEntity h5ResultCallBackEntity) {
                                verifyhass[0] = h5ResultCallBackEntity.getVerify_data();//验证信息
                                verifyStatus = h5ResultCallBackEntity.getStatus();
                                VerificationThreadUtils.getInstance().countDown();
                            }
                        },lifecycle);

                        AuthActivity.startActivity(activity, h5_videoH5Url, "");
                        //这里会阻塞线程，直到验证页回调
                        VerificationThreadUtils.getInstance().awaitCountDownLatch();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                VerificationThreadUtils.getInstance().releaseCountDownLatch();

                if (verifyStatus == 0) {
                    //重新发起原始请求
                    return realChain.b(new b0.a(request).a(), realChain.b_4, realChain.c, realChain.d);
                } else {
                    //重写请求 携带VerifyData
                    b0.a requestBuilder = new b0.a(request);
                    String verify = verifyhass[0];

                    requestBuilder.c.a("VerifyData", verify);

                    return realChain.b(requestBuilder.a(), realChain.b_4, realChain.c, realChain.d);

                }
            } else {
                f0.a responseBuilder = new f0.a(response);
                responseBuilder.g = responseBody;
                responseBuilder.d(headers);
                f0 newResponse = responseBuilder.a();
                return newResponse;
            }
        } else {
            return realChain.b(request, realChain.b_4, realChain.c, realChain.d);
        }
    }


}
