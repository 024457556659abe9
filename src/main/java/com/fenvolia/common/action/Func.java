package com.fenvolia.common.action;

/**
 * A function without arguments that may throw.
 */
public interface Func<TResult> {
    TResult call() throws Exception;
}
