package com.fenvolia.common.action;

/**
 * A function of two arguments that may throw. The argument types come first.
 */
public interface Func3<T1, T2, TResult> {
    TResult call(T1 a, T2 b) throws Exception;
}
