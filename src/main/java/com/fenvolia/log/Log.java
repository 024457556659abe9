package com.fenvolia.log;

import com.fenvolia.common.entities.ArrayListAdapterItem;

/**
 * One stored log row: the time it was written, its text and its category (the tab it shows in).
 */
public class Log extends ArrayListAdapterItem<Logs, Log, LogControl> {
    private String date;
    private String message;
    private String category;

    public Log() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
