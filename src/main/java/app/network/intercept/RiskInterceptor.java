package app.network.intercept;

import android.app.Activity;
import android.text.TextUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.zaltatro.shanbao.network.login.interceptor.VerificationThreadUtils;

import j.l.d.c;

import o.b0;
import o.f0;
import o.g0;
import o.k0.f.f_2;
import o.t_2;
import o.v;
import o.w;

/**
 * 风控拦截器，获取响应header中的SSA-CODE
 * 存在时阻塞等待验证，并携带VerifyData重新发起请求
 */
public class RiskInterceptor extends KeyedInterceptor {

    @Override
    public String getKey() {
        return "H5RiskInterceptor";
    }

    @Override
    public f0 intercept(v.a chain) {
        f_2 realChain = (f_2) chain;
        b0 request = realChain.f;
        String value = request.a_4.i;

        // Requests with an empty URL or outside the login and survey hosts return the chain result
        // as is, without reading the response text.
        if (TextUtils.isEmpty(value) || (!value.contains("http://login.user.musicapp.example")
                && !value.contains("https://wenjuan.musicapp.example/"))) {
            return realChain.b(request, realChain.b_4, realChain.c, realChain.d);
        }
        f0 response = realChain.b(request, realChain.b_4, realChain.c, realChain.d);
        w contentType = response.i.contentType();
        // The response text can be read only once, so the returned response is rebuilt from this
        // copied string.
        String responseBody = response.i.string();
        t_2 headers = response.h;
        String ssaCode = headers.c("SSA-CODE");
        g0 responseBody1 = g0.create(contentType, responseBody);
        // Without an SSA-CODE header, the rebuilt response is returned with the original headers
        // and no retry.
        if (TextUtils.isEmpty(ssaCode)) {
            f0.a builder = new f0.a(response);
            builder.g = responseBody1;
            builder.d(headers);
            return builder.a();
        }
        //发现需要安全验证，创建等待锁
        VerificationThreadUtils.getInstance().createCountDownLatch();

        // The retry always sends this value in the VerifyData header, even when no wait took
        // place.
        final String[] verifyData = {""};
        try {
            String verifyDataUrl = String.format("https://h5.musicapp.example/apps/verify/dist/#/index/%s", ssaCode);

            Activity activity = FlutterBoost.instance().currentActivity();
            // The thread blocks only when a current Flutter activity exists; otherwise the request
            // is retried at once.
            if (activity != null) {
                if (activity instanceof c) {
                    ((c) activity).getLifecycle();
                }

                //阻塞当前拦截器线程
                VerificationThreadUtils.getInstance().awaitCountDownLatch();

            }
        } catch (InterruptedException e) {
        }
        // Runs on every path, including no activity and an interrupted wait, so a created latch is
        // always released.
        VerificationThreadUtils.getInstance().releaseCountDownLatch();
        //+验证数据
        b0.a requestBuilder = new b0.a(request);
        // The retry copies the original request and adds the VerifyData header.
        requestBuilder.c.a("VerifyData", verifyData[0]);
        return realChain.b(requestBuilder.a(), realChain.b_4, realChain.c, realChain.d);
    }

}
