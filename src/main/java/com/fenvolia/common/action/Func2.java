package com.fenvolia.common.action;

/**
 * A function of one argument that may throw. The argument type comes first.
 */
public interface Func2<T, TResult> {
    TResult call(T t) throws Exception;
}
