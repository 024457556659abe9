package com.fenvolia.common.tasker;

/**
 * A queued query request for a config activity; setOk first marks its last messages "OK".
 */
public class RequestQuery {
    private final Class<?> clazz;
    private final boolean setOk;

    public RequestQuery(Class<?> clazz, boolean setOk) {
        this.clazz = clazz;
        this.setOk = setOk;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public boolean isSetOk() {
        return setOk;
    }
}
