/*
 * Looks up an action's arguments by system name and converts raw values to display text, falling
 * back to the raw value when the argument is unknown. The generate methods walk a service's action
 * and its arguments, passing each to caller callbacks. An optional function, run once per action,
 * produces a shared result that every argument callback and the final action callback receive.
 */
package com.fenvolia.autovera.category;

import android.content.Context;

import com.fenvolia.common.action.Action2;
import com.fenvolia.common.action.Func2;

import java.util.ArrayList;

public class ServiceActionArguments extends ArrayList<ServiceActionArgument> {

	private static final long serialVersionUID = 5014354173491566049L;

	/**
	 * Linear search by system name that returns null when no argument matches. getNiceValue turns
	 * that null into the unchanged raw value.
	 */
	public ServiceActionArgument getArgument(Context context, String argumentName){
		for (ServiceActionArgument argument : this) {
			if (argument.getSystemName().equals(argumentName)){
				return argument;
			}
		}
		return null;
	}
	
	public String getArgumentNiceValue(Context context, String argumentName, String value){
		ServiceActionArgument argument = getArgument(context, argumentName);
		return getNiceValue(context, value, argument);
	}
	public String getNiceValue(Context context, String value,ServiceActionArgument argument) {
		if (argument!=null){
			return argument.getNiceValue(context, value);
		}else{
			return value;
		}
	}
	/**
	 * Order: find the service, then the action; if either is missing, nothing runs. When the
	 * action has at least one argument, doIfActionArgumentsExist runs once, then each argument
	 * callback gets its result, then actionForServiceAction runs. With no arguments the function
	 * is skipped, but the action callback still runs with a null result.
	 */
	public static <TServiceReturn> void generateForServiceActionArguments(Context context, String serviceSystemName, String actionSystemName, Action2<ServiceActionArgument,TServiceReturn> actionForServiceArguments, Func2<ServiceAction, TServiceReturn> doIfActionArgumentsExist, Action2<ServiceAction, TServiceReturn> actionForServiceAction) throws Exception {
		Service service = Services.getService(context,serviceSystemName);
		if (service==null||service.getActions()==null) return;
		ServiceActions serviceActions = service.getActions();if (serviceActions==null) return;
		ServiceAction action = serviceActions.getAction(context,actionSystemName);
		if (action!=null){
			ServiceActionArguments serviceActionArguments = action.getArguments();
			TServiceReturn result = null;
			if (serviceActionArguments!=null && serviceActionArguments.size()>0){ 
				if (doIfActionArgumentsExist!=null) result = doIfActionArgumentsExist.call(action);
				generateForServiceActionArguments(serviceActionArguments, result, actionForServiceArguments);
			}
			if (actionForServiceAction!=null) actionForServiceAction.run(action, result);
		}
	}
	public static <TServiceReturn> void generateForServiceActionArguments(ServiceActionArguments serviceActionArguments, Action2<ServiceActionArgument,TServiceReturn> actionForServiceArguments) {
		generateForServiceActionArguments(serviceActionArguments,null,actionForServiceArguments);
	}
	
	public static <TServiceReturn> void generateForServiceActionArguments(ServiceActionArguments serviceActionArguments, TServiceReturn resultService, Action2<ServiceActionArgument,TServiceReturn> actionForServiceArguments) {

		for (ServiceActionArgument serviceActionArgument : serviceActionArguments) {
			if (actionForServiceArguments!=null) actionForServiceArguments.run(serviceActionArgument, resultService);
			
		}
		
	}
}
