package com.fenvolia.common.tasker;

/**
 * Thrown when a Tasker intent can't be turned into a plug-in object.
 */
public class TaskerIntentException extends RuntimeException {

    public TaskerIntentException(String message) {
        super(message);
    }
}
