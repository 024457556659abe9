package com.fenvolia.common.tasker;

/**
 * A queued query request for a config activity; setOk first marks its last messages "OK".
 */
public class RequestQuery {
    private Class<?> clazz;
    private boolean setOk;

    public Class<?> getClazz() {
        return clazz;
    }

    public boolean isSetOk() {
        return setOk;
    }
}
