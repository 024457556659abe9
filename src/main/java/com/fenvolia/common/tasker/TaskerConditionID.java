package com.fenvolia.common.tasker;

/**
 * A row of TaskerConditionIDsDB: the last message of a plug-in instance, per config activity
 * (stored by class name).
 */
public class TaskerConditionID {
    private String id;
    private String lastMessage;
    private String configActivity;

    public TaskerConditionID(String id, String lastMessage, String configActivity) {
        this.id = id;
        this.lastMessage = lastMessage;
        this.configActivity = configActivity;
    }

    public TaskerConditionID(String id, String lastMessage, Class<?> configActivity) {
        this(id, lastMessage, configActivity.getName());
    }

    public String getId() {
        return id;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getConfigActivity() {
        return configActivity;
    }
}
