package com.fenvolia.log;

import java.util.ArrayList;

/**
 * One group per distinct category of the given logs, in the order the categories are first seen.
 */
public class LogGroups extends ArrayList<LogGroup> {

    public LogGroups(Logs logs) {
        ArrayList<String> names = new ArrayList<String>();
        for (Log log : logs) {
            String category = log.getCategory();
            if (category != null && !names.contains(category)) {
                names.add(category);
                add(new LogGroup(category));
            }
        }
    }
}
