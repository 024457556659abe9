package com.fenvolia.log;

/**
 * The logs of one category, known by the category name.
 */
public class LogGroup {
    private final String name;

    public LogGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
