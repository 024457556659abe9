/*
 * Finds actions by system name, either within this list or within a given service, and walks
 * actions with callbacks. For each action the action callback runs first, then the callbacks for
 * each of its arguments. All of them receive the same result object, which is null unless the
 * caller passes one.
 */
package com.fenvolia.autovera.category;

import android.content.Context;

import com.fenvolia.common.action.Action2;

import java.util.ArrayList;

public class ServiceActions extends ArrayList<ServiceAction>{
	private static final long serialVersionUID = 5014254103491566049L;
	/**
	 * Searches the given service's own action list, not this instance. A null service gives null,
	 * as does a name that no action has.
	 */
	public static ServiceAction getAction(Context context, Service service, String actionName) {
		if (service==null) return null;
		for (ServiceAction serviceAction : service.getActions()) {
			if (serviceAction.getSystemName().equals(actionName)) return serviceAction;
		}
		return null;
	}
	public ServiceAction getAction(Context context,String id) {
		for (ServiceAction action : this) {
			if (action.getSystemName().equals(id)) return action;
		}
		return null;
	}
	/**
	 * Does nothing when the service is unknown or has no action list.
	 */
	public static <TServiceReturn> void generateForServiceActions(Context context,String serviceSystemName, Action2<ServiceAction, TServiceReturn> actionForServiceActions,Action2<ServiceActionArgument,TServiceReturn> actionForServiceArguments) {
		Service service = Services.getService(context, serviceSystemName);
		if (service!=null){
			ServiceActions serviceActions = service.getActions();
			if (serviceActions!=null){
				generateForServiceActions(serviceActions, actionForServiceActions, actionForServiceArguments);
			}
		}
	}
	public static <TServiceReturn> void generateForServiceActions(ServiceActions serviceActions, Action2<ServiceAction,TServiceReturn> actionForServiceActions,Action2<ServiceActionArgument,TServiceReturn> actionForServiceArguments) {
		generateForServiceActions(serviceActions, null, actionForServiceActions, actionForServiceArguments);
	}
	
	/**
	 * A null callback is skipped, but the argument walk still happens for every action.
	 */
	public static <TServiceReturn> void generateForServiceActions(ServiceActions serviceActions,TServiceReturn resultService, Action2<ServiceAction,TServiceReturn> actionForServiceActions,Action2<ServiceActionArgument,TServiceReturn> actionForServiceArguments) {
		for (ServiceAction serviceAction : serviceActions) {
			if (actionForServiceActions!=null) actionForServiceActions.run(serviceAction,resultService);
			ServiceActionArguments.generateForServiceActionArguments(serviceAction.getArguments(), resultService, actionForServiceArguments);
		}
	}
}
