package com.fenvolia.common;

import java.util.concurrent.FutureTask;

/**
 * A FutureTask over a CallbackCallable: run() it (e.g. on an executor), then get() blocks until
 * the callable's result has been set.
 */
public class CallbackTask<TArgs extends CallbackCallableArgs, TProgress, TResult, TCallable extends CallbackCallable<TArgs, TProgress, TResult>> extends FutureTask<TResult> {
    public CallbackTask(TCallable callable) {
        super(callable);
    }
}
