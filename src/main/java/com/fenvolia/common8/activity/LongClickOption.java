/*
 * Pairs a dialog title with the handler run when that title is chosen; the list screen casts the
 * wildcard handler back.
 */
package com.fenvolia.common8.activity;

/**
 * One entry of the long-press menu.
 */
public class LongClickOption {

    private final String title;
    private final LongClickHandler<?, ?, ?, ?, ?> handler;

    public LongClickOption(int id, String title, LongClickHandler<?, ?, ?, ?, ?> handler) {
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
