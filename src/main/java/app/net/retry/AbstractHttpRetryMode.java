/*
 * Base for retry modes, holding what every mode shares: the per-request RetryExtraParam, the
 * previous mode in a chain, a retry limit defaulting to 3, a version and a proxy config. Getters
 * expose these, while retry count, URL, status and the exception and response callbacks stay for
 * subclasses to supply. The public fields are set directly, as DnsRetryModeFactory does for
 * version, proxy and limit.
 */
package app.net.retry;

import app.net.auth.RequestConfig;

public abstract class AbstractHttpRetryMode implements RetryMode {

    public boolean mIsInStreamMode = false;
    public RetryExtraParam mRetryExtraParam;
    public Exception mException;
    public RequestConfig proxy;

    public RetryMode mLastHttpRetryMode;

    public int mMaxRetries = 3;

    public int mVersion = 32768;

    /**
     * 构造函数
     * @param param 参数
     * @param last 前一个重试模式
     */
    public AbstractHttpRetryMode(RetryExtraParam param, RetryMode last) {
        mRetryExtraParam = param;
        mLastHttpRetryMode = last;
    }

    /**
     * 获取最大重试次数，用于控制请求重试。
     *
     * @return 最大重试次数
     */
    @Override
    public int getMaxRetries() {
        return mMaxRetries;
    }

    /**
     * 获取RetryExtraParam
     *
     * @return RetryExtraParam
     */
    @Override
    public RetryExtraParam getExtraParam() {
        return mRetryExtraParam;
    }

    /**
     * 获取版本
     */
    @Override
    public int getVersion() {
        return mVersion;
    }

    @Override
    public String toString() {
        // The client entry always prints null.
        return "AbstractHttpRetryMode{" +
                "mIsInStreamMode=" + mIsInStreamMode +
                ", mRetryExtraParam=" + mRetryExtraParam +
                ", mException=" + mException +
                ", mHttpClient=" + null +
                ", mLastHttpRetryMode=" + mLastHttpRetryMode +
                '}';
    }

    @Override
    public RequestConfig getProxy() {
        return proxy;
    }
}
