package com.zaltatro.shanbao.network.base;

/**
 * The backend's answer: status 1 means success and data holds the result; otherwise errcode and
 * error_code carry the reason.
 */
public class CommonBaseResult<T> {
    public int status;
    public int errcode;
    public int error_code;
    public T data;
}
