/*
 * Checks responses from two address prefixes and, when a response carries an SSA-CODE header,
 * blocks the request thread until an in-app web verification page reports back, then sends the
 * request again. The page is opened from the current foreground activity. Its result arrives
 * through the listener passed to H5KgInit.init, which stores the status and verify data and
 * releases a latch held by VerificationThreadUtils. A zero status resends the original request
 * unchanged, and any other status resends it with a VerifyData header. Responses without the
 * header are returned with a rebuilt body, because reading the body to a string used up the
 * original.
 */
package com.zaltatro.shanbao.network;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.network.intercept.KeyedInterceptor;

import com.zaltatro.shanbao.network.authenticate.AuthActivity;
import com.zaltatro.shanbao.network.authenticate.H5KgInit;
import com.zaltatro.shanbao.network.authenticate.callback.H5BaseRequestThingsListener;
import com.zaltatro.shanbao.network.authenticate.entity.H5ResultCallBackEntity;
import com.zaltatro.shanbao.network.login.interceptor.VerificationThreadUtils;
import com.zaltatro.shanbao.uitls.MyActivityManager;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/***
 * h5风控验证拦截器
 */
public class H5RiskInterceptor extends KeyedInterceptor {

    /**
     * Response header whose non-empty value starts verification; the same value is also placed in
     * the verification page path.
     */
    public static final String RCV_HEADER_KEY = "SSA-CODE";
    /**
     * Written by the verification callback and read once the latch is released; reset to 0 before
     * each verification so an earlier result is not reused.
     */
    public int verifyStatus = 0;   //默认初始状态

    @Override
    public String getKey() {
        return "H5RiskInterceptor";
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // Only URLs containing one of the two prefixes are inspected; every other request goes
        // straight through the chain.
        if (!TextUtils.isEmpty(url)
                && (url.contains("http://login.user.musicapp.example") || url.contains("https://wenjuan.musicapp.example/"))) {
            Response response = chain.proceed(request);
            MediaType mediaType = response.body().contentType();
            // string() reads the whole body and closes it, so the text is wrapped into
            // responseBody below for the pass-through case.
            String bodyText = response.body().string();
            Headers headers = response.headers();
            String ssaCode = headers.get(RCV_HEADER_KEY);
            ResponseBody responseBody = ResponseBody.create(mediaType, bodyText);
            if (!TextUtils.isEmpty(ssaCode)) {
                Log.d("KGMVLog", "ssa_code :" + ssaCode);
                VerificationThreadUtils.getInstance().createCountDownLatch();
                final String[] verifyData = {""};
                verifyStatus = 0;
                try {

                    String H5_DOMAIN = "https://h5.musicapp.example/apps/verify/dist/#/index";

                    // The path is the verify page, then the SSA code, then the encoded request
                    // host; for example, code X on host Y gives the page URL followed by /X/Y.
                    String verifyUrl = String.format(H5_DOMAIN + "/%s", ssaCode)
                            + "/" + Uri.encode(request.url().host());
                    Activity activity = MyActivityManager.getInstance().getCurrentActivity();
                    // With no current activity, no page is shown and no wait happens, so
                    // verifyStatus stays 0 and the original request is resent.
                    if (activity!=null) {
                        Lifecycle lifecycle =null;
                        // Hosts that are not a FragmentActivity pass a null lifecycle to
                        // H5KgInit.init.
                        if(activity instanceof FragmentActivity){
                            lifecycle =((FragmentActivity)activity).getLifecycle();
                        }

                        H5KgInit.init(new H5BaseRequestThingsListener(activity) {
                            @Override
                            public void resultCallBack(H5ResultCallBackEntity h5ResultCallBackEntity) {
                                // Stores both results before countDown, so the woken request
                                // thread reads values that are already set.
                                verifyData[0] = h5ResultCallBackEntity.getVerify_data();//验证信息
                                verifyStatus = h5ResultCallBackEntity.getStatus();
                                VerificationThreadUtils.getInstance().countDown();
                            }
                        },lifecycle);

                        AuthActivity.startActivity(activity, verifyUrl, "");
                        //这里会阻塞线程，直到验证页回调
                        VerificationThreadUtils.getInstance().awaitCountDownLatch();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs whether the wait ended normally, was interrupted, or never started.
                VerificationThreadUtils.getInstance().releaseCountDownLatch();

                // Both branches discard the first response and issue the request again through the
                // chain.
                if (verifyStatus == 0) {
                    //重新发起原始请求
                    return chain.proceed(request.newBuilder().build());
                } else {
                    //重写请求 携带VerifyData
                    Request.Builder requestBuilder = request.newBuilder();

                    requestBuilder.addHeader("VerifyData", verifyData[0]);

                    return chain.proceed(requestBuilder.build());

                }
            } else {
                Response.Builder responseBuilder = response.newBuilder();
                responseBuilder.body(responseBody);
                responseBuilder.headers(headers);
                return responseBuilder.build();
            }
        } else {
            return chain.proceed(request);
        }
    }


}
