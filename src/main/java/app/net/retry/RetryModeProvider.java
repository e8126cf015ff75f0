package app.net.retry;

/**
 * 请求的基类支撑
 */
public interface RetryModeProvider {

}
