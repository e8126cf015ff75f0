/*
 * Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth), which is not served: how a QQ
 * sign-in or share ended.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
