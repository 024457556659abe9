package com.fenvolia.common;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Turns callback-style work into a blocking Callable: call() starts the work through doOnStart
 * and waits until the callback hands its result to setResult.
 */
public abstract class CallbackCallable<TArgs extends CallbackCallableArgs, TProgress, TResult> implements Callable<TResult> {
    private final TArgs arguments;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile TResult result;

    public CallbackCallable(TArgs arguments) {
        this.arguments = arguments;
    }

    /**
     * Starts the work and returns at once; true when it was started. The work ends by calling
     * setResult.
     */
    protected abstract boolean doOnStart(TArgs arguments);

    /**
     * Completes the work with r and wakes the waiting call().
     */
    protected void setResult(TResult r) {
        result = r;
        done.countDown();
    }

    /**
     * Null when the work was not started.
     */
    @Override
    public TResult call() throws Exception {
        if (!doOnStart(arguments))
            return null;
        done.await();
        return result;
    }
}
