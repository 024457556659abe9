package com.fenvolia.common.action;

/**
 * A callback taking two arguments.
 */
public interface Action2<T1, T2> {
    void run(T1 a, T2 b);
}
