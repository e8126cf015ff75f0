/*
 * Lets Java code suspend a Kotlin coroutine on a Retrofit Call. awaitResponse enqueues the call
 * and resumes the coroutine from Retrofit's callback. A successful response with a non-null body
 * resumes with that body. A successful response without a body, a non-2xx response, or a transport
 * failure resumes with an exception; the first two use response.toString() as the message.
 */
package com.zaltatro.shanbao.network;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.CancellableContinuationImpl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RetrofitCallExtKt {
    public static final <T> Object awaitResponse(Call<T> call, Continuation<? super T> continuation) {
        CancellableContinuationImpl<T> cancellable = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);

        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    T body = response.body();
                    if (body != null) {
                        cancellable.resumeWith(body);
                        return;
                    }

                    cancellable.resumeWith(ResultKt.createFailure(new Throwable(response.toString())));
                    return;
                }

                cancellable.resumeWith(ResultKt.createFailure(new Throwable(response.toString())));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                cancellable.resumeWith(ResultKt.createFailure(t));
            }
        });

        // Returns the suspension marker while the request is still running, so the caller's
        // coroutine waits for the callback.
        return cancellable.getResult();
    }
}
