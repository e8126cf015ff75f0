package com.zaltatro.shanbao.network;

import app.common.base.util.CoroutineUtil;

import f.a.g_2;
import f.a.h_2;

import n.l.d;

import r.b_2;
import r.d0;

public final class RetrofitCallExtKt {
    public static final <T> Object awaitResponse(b_2<T> $this$awaitResponse, d<? super T> continuation) {
        h_2 cancellable = new h_2<>(CoroutineUtil.intercepted(continuation), 1);
        g_2 $this$suspendCancellableCoroutine = cancellable;

        $this$awaitResponse.R(new r.d<T>() {
            @Override
            public void onResponse(b_2<T> call, d0<T> response) {
                if (response.a()) {
                    T body = response.b;
                    if (body != null) {
                        $this$suspendCancellableCoroutine.f(body);
                        return;
                    }

                    $this$suspendCancellableCoroutine.f(CoroutineUtil.createFailure(new Throwable(response.toString())));
                    return;
                }

                $this$suspendCancellableCoroutine.f(CoroutineUtil.createFailure(new Throwable(response.toString())));
            }

            @Override
            public void onFailure(b_2<T> call, Throwable t) {
                $this$suspendCancellableCoroutine.f(CoroutineUtil.createFailure(t));
            }
        });

        Object result = cancellable.m();
        return result;
    }
}
