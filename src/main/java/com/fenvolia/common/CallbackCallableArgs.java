package com.fenvolia.common;

/**
 * Base of the argument holders of a CallbackCallable; subclasses add public fields.
 */
public class CallbackCallableArgs {
}
