package com.fenvolia.common.tasker;

/**
 * A row of TargetsDB: the last status (1 satisfied, 0 not) and message of a target id.
 */
public class Target {
    private String id;
    private int lastStatus;
    private String lastMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
}
