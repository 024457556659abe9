/*
 * Holds one trigger's values as mutable fields with getter and setter pairs, its arguments kept as
 * a list of StatesEntry objects.
 */
package com.fenvolia.autovera.json.userdata;

import java.util.List;

public class TriggersEntry {
    private List<StatesEntry> arguments;
    private Integer device;
    /**
     * enabled, last_run, template, users and device are boxed Integer fields, so each is null
     * until set and must be checked before unboxing to int.
     */
    private Integer enabled;
    private Integer last_run;
    private String name;
    private Integer template;
    private Integer users;

    public Integer getTemplate() {
        return this.template;
    }

    public void setTemplate(Integer template) {
        this.template = template;
    }

    public Integer getEnabled() {
        return this.enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public Integer getUsers() {
        return this.users;
    }

    public void setUsers(Integer users) {
        this.users = users;
    }

    /**
     * Returns the stored list, not a copy, so changes made to it show up in this trigger.
     */
    public List<StatesEntry> getArguments() {
        return this.arguments;
    }

    public void setArguments(List<StatesEntry> arguments) {
        this.arguments = arguments;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLast_run() {
        return this.last_run;
    }

    public void setLast_run(Integer last_run) {
        this.last_run = last_run;
    }

    public Integer getDevice() {
        return this.device;
    }

    public void setDevice(Integer device) {
        this.device = device;
    }
}
