/*
 * A service a category supports, holding its actions, statuses and variables. Each list is created
 * by its getter when null, so callers can add to a Service from any constructor or one whose
 * fields were set to null. The add methods return this so definitions can be chained.
 */
package com.fenvolia.autovera.category;

import android.content.Context;

public class Service extends
CategoryBase {

public enum ServiceType {
    Hidden, Normal
}

/**
 * Stays null unless a type is given, and null does not equal Hidden.
 */
private ServiceType serviceType;

public Service(String id, String name) {
    super(id, name, "");
}

public Service(Context context, int id, String name) {
    super(context, id, name, "");
}

public Service(Context context, int id, String name, ServiceType type) {
    this(context, id, name);
    setServiceType(type);
}

private ServiceActions actions = new ServiceActions();

public ServiceActions getActions() {
    if (actions == null) {
        actions = new ServiceActions();
    }
    return actions;
}

public void setActions(ServiceActions actions) {
    this.actions = actions;
}

/**
 * Skips an action equal to one already held, as judged by equals; statuses and variables are added
 * without such a check.
 */
public Service addAction(ServiceAction action) {
    if (!containsAction(action))
        getActions().add(action);
    return this;
}

private boolean containsAction(ServiceAction action) {
    for (ServiceAction actionInternal : getActions()) {
        if (actionInternal.equals(action))
            return true;
    }
    return false;
}

public ServiceType getServiceType() {
    return serviceType;
}

public void setServiceType(ServiceType serviceType) {
    this.serviceType = serviceType;
}

public Service addStatus(ServiceStatus serviceStatus) {
    getStatuses().add(serviceStatus);
    return this;
}

private ServiceStatuses statuses;

public ServiceStatuses getStatuses() {
    if (statuses == null)
        statuses = new ServiceStatuses();
    return statuses;
}

public void setStatuses(ServiceStatuses statuses) {
    this.statuses = statuses;
}

private ServiceVariables variables;

public ServiceVariables getVariables() {
	if (variables==null)
		variables = new ServiceVariables();
	return variables;
}

public void setVariables(ServiceVariables variables) {
	this.variables = variables;
}
/**
 * Replaces, rather than appends to, any variables already set.
 */
public Service setVariables(ServiceVariable...variables) {
	this.variables = new ServiceVariables();
	for (ServiceVariable variable : variables) {
		this.variables.add(variable);
	}
	return this;
}
public Service addVariable(ServiceVariable variable) {
	getVariables().add(variable);
	return this;
}

/**
 * getVariables never returns null, so this is true only when at least one variable has been added.
 */
public Boolean hasVariables() {
	return getVariables()!=null && getVariables().size()>0;
}
}
