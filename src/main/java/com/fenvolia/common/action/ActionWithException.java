package com.fenvolia.common.action;

/**
 * A callback taking one argument that may throw.
 */
public interface ActionWithException<T> {
    void run(T t) throws Exception;
}
