/*
 * For requests to two fixed hosts, reads the response. When the response carries an SSA-CODE
 * header, it opens a verification web page and blocks the OkHttp thread until the page reports
 * back, then repeats the request with a VerifyData header. Other URLs pass straight through. The
 * latch in VerificationThreadUtils is created before the page opens, counted down by the callback
 * and released after the wait.
 */
package app.network.intercept;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.idlefish.flutterboost.FlutterBoost;
import com.zaltatro.shanbao.network.authenticate.AuthActivity;
import com.zaltatro.shanbao.network.authenticate.H5KgInit;
import com.zaltatro.shanbao.network.authenticate.callback.H5BaseRequestThingsListener;
import com.zaltatro.shanbao.network.authenticate.entity.H5ResultCallBackEntity;
import com.zaltatro.shanbao.network.login.interceptor.VerificationThreadUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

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
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();

        if (TextUtils.isEmpty(url) || (!url.contains("http://login.user.musicapp.example")
                && !url.contains("https://wenjuan.musicapp.example/"))) {
            return chain.proceed(request);
        }
        // The body is read fully into a string because a response body can be consumed only once;
        // a fresh body built from that string is what the caller gets when there is no code.
        Response response = chain.proceed(request);
        MediaType contentType = response.body().contentType();
        String bodyText = response.body().string();
        Headers headers = response.headers();
        String ssaCode = headers.get("SSA-CODE");
        ResponseBody responseBody = ResponseBody.create(contentType, bodyText);
        // No SSA-CODE: the response is returned as it came, apart from the rebuilt body.
        if (TextUtils.isEmpty(ssaCode)) {
            Response.Builder builder = response.newBuilder();
            builder.body(responseBody);
            builder.headers(headers);
            return builder.build();
        }
        //发现需要安全验证，创建等待锁
        VerificationThreadUtils.getInstance().createCountDownLatch();

        // An array so the anonymous callback can write to it. It stays empty if there is no
        // current activity, the callback gives no data, or the wait is interrupted, and the retry
        // then sends an empty VerifyData header.
        final String[] verifyData = {""};
        try {
            String verifyDataUrl = String.format("https://h5.musicapp.example/apps/verify/dist/#/index/%s", ssaCode);

            // Without a current activity, no page opens and nothing waits, so the request is
            // retried at once.
            Activity activity = FlutterBoost.instance().currentActivity();
            if (activity != null) {
                Lifecycle lifecycle = null;
                // Hosts that are not a FragmentActivity pass a null lifecycle to H5KgInit.
                if (activity instanceof FragmentActivity) {
                    lifecycle = ((FragmentActivity) activity).getLifecycle();
                }
                // The verification page reports its data here and frees the waiting request.
                H5KgInit.init(new H5BaseRequestThingsListener(activity) {
                    @Override
                    public void resultCallBack(H5ResultCallBackEntity entity) {
                        if (entity.getVerify_data() != null) {
                            verifyData[0] = entity.getVerify_data();
                        }
                        VerificationThreadUtils.getInstance().countDown();
                    }
                }, lifecycle);
                // The page is started before the wait, because the wait holds this thread until
                // resultCallBack counts down.
                AuthActivity.startActivity(activity, verifyDataUrl, "");

                //阻塞当前拦截器线程
                VerificationThreadUtils.getInstance().awaitCountDownLatch();

            }
        } catch (InterruptedException e) {
        }
        // Runs on every path once the latch has been created, including after an interrupt.
        VerificationThreadUtils.getInstance().releaseCountDownLatch();
        //+验证数据
        Request.Builder requestBuilder = request.newBuilder();
        // addHeader appends, so a request that already had VerifyData sends both values.
        requestBuilder.addHeader("VerifyData", verifyData[0]);
        return chain.proceed(requestBuilder.build());
    }

}
