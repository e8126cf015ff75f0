package app.net.retry;

/**
 * Adds nothing to its parent; concrete HTTP retry modes extend this class.
 */
public abstract class HttpRetryMode extends AbstractHttpRetryMode {


    /**
     * 构造函数
     * @param param 参数
     * @param last 前一个重试模式
     */
    public HttpRetryMode(RetryExtraParam param, RetryMode last) {
        super(param, last);
    }

}
