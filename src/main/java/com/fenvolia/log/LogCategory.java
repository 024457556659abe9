package com.fenvolia.log;

/**
 * A tab of the log viewer: the category name and the fragment that lists its logs.
 */
public class LogCategory {
    private String name;
    private ActivityLogTabs.DummySectionFragment fragment;

    public LogCategory() {
    }

    public String getName() {
        return name;
    }

    public LogCategory setName(String name) {
        this.name = name;
        return this;
    }

    public ActivityLogTabs.DummySectionFragment getFragment() {
        return fragment;
    }

    public LogCategory setFragment(ActivityLogTabs.DummySectionFragment fragment) {
        this.fragment = fragment;
        return this;
    }
}
