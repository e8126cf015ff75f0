package com.zaltatro.shanbao.network.login.interceptor;

import java.util.concurrent.CountDownLatch;

/**
 * The latch a request waits on while the user passes a verification page.
 */
public final class VerificationThreadUtils {

    private static final VerificationThreadUtils INSTANCE = new VerificationThreadUtils();

    private volatile CountDownLatch latch;

    public static VerificationThreadUtils getInstance() {
        return INSTANCE;
    }

    public void createCountDownLatch() {
        latch = new CountDownLatch(1);
    }

    /** Waits until countDown; returns at once when no latch was created. */
    public void awaitCountDownLatch() throws InterruptedException {
        CountDownLatch current = latch;
        if (current != null) {
            current.await();
        }
    }

    public void countDown() {
        CountDownLatch current = latch;
        if (current != null) {
            current.countDown();
        }
    }

    public void releaseCountDownLatch() {
        latch = null;
    }
}
