package com.fenvolia.common8.activity;

/**
 * One entry of the long-press menu.
 */
public class LongClickOption {

    /** Id of the option, unique within one menu. */
    private final int id;
    private final String title;
    private final LongClickHandler<?, ?, ?, ?, ?> handler;

    public LongClickOption(int id, String title, LongClickHandler<?, ?, ?, ?, ?> handler) {
        this.id = id;
        this.title = title;
        this.handler = handler;
    }

    public String getTitle() {
        return title;
    }

    public LongClickHandler<?, ?, ?, ?, ?> getHandler() {
        return handler;
    }
}
