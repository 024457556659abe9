package com.fenvolia.common.action;

/**
 * A callback taking one argument.
 */
public interface Action<T> {
    void run(T t);
}
