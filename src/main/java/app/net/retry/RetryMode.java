package app.net.retry;

import app.net.auth.RequestConfig;
import app.net.request.HttpRequestInfo;

import org.apache.http.HttpResponse;

/**
 * Retry strategy for one request. onException and onResponse each return the status for the next
 * attempt. getProxy may return null when no proxy applies.
 */
public interface RetryMode {

    /**
     * 获取最大重试次数，用于控制请求重试。
     *
     * @return 最大重试次数
     */
    int getMaxRetries();

    /**
     * 获取当前已经重试的次数
     *
     * @return 已经重试次数
     */
    int getRetryCount();

    /**
     * 获取URL
     *
     * @return url
     */
    String getUrl();

    /**
     * 获取RetryExtraParam
     *
     * @return RetryExtraParam
     */
    RetryExtraParam getExtraParam();

    /**
     * 请求重试状态
     */
    int getStatus();

    /**
     * 请求出错时，方法处理，返回下一次重试状态
     *
     * @param ex      Exception
     * @param request HttpRequest
     * @return 返回下次重试状态
     */
    int onException(Exception ex, HttpRequestInfo request);

    /**
     * 请求成功时，方法处理，返回下一次重试状态
     *
     * @param request  HttpRequest
     * @param response HttpResponse
     * @return 返回下次重试状态
     */
    int onResponse(HttpRequestInfo request, HttpResponse response);

    /**
     * http请求版本
     */
    int getVersion();

    /**
     * 代理
     */
    RequestConfig getProxy();
}
