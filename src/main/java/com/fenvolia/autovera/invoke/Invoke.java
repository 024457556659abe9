/*
 * Holds a list of InvokeUrl entries, each a service with one action and its parameter names, that
 * can be read from and written to JSON through the shared Gson. getServices groups the entries by
 * service and builds readable names for services, actions and arguments. The services tree, the
 * JSON string and the category id are all cached in fields. add(String) clears the JSON and
 * services caches, while a computed categoryId is kept.
 */
package com.fenvolia.autovera.invoke;

import android.content.Context;

import com.fenvolia.autovera.category.Service;
import com.fenvolia.autovera.category.ServiceAction;
import com.fenvolia.autovera.category.ServiceActionArgument;
import com.fenvolia.autovera.category.ServiceActionArguments;
import com.fenvolia.autovera.category.Services;
import com.fenvolia.autovera.util.UtilAutoVera;

import java.util.ArrayList;

public class Invoke extends ArrayList<InvokeUrl>{
	private static final long serialVersionUID = 1512886877733182977L;	
	/**
	 * The input text is stored, so toJsonString returns it unchanged instead of serialising again.
	 */
	public static Invoke fromJsonString(String json) {
		Invoke result = UtilAutoVera.getGson().fromJson(json, Invoke.class);
		result.setJsonString(json);
		return result;
	}	
	
	private String categoryId;

	private String jsonString = null;
	private Services services = null;
	
	/**
	 * Derived from the list hash of the service system names in order of first appearance, so two
	 * lists with the same services in the same order get the same id.
	 */
	public String getCategoryId(Context context) {
		if(categoryId==null){
			categoryId = Integer.toString(this.getServicesNames(context).hashCode());
		}
		return categoryId;
	}
	
	private void setJsonString(String jsonString){
		this.jsonString = jsonString;
	}
	
	public String toJsonString(Context context) {
		if(jsonString == null){
			jsonString = UtilAutoVera.getGson().toJson(this);	
		}		
		return jsonString;
	}
	
	public void add(String json){
		add(new InvokeUrl(json));
		resetCache();
	}
	
	public void resetCache() {
		jsonString = null;
		services = null;
	}

	public boolean containsService(String s){
		for(InvokeUrl invoke : this){
			if(invoke.getService() != null && invoke.getService().contains(s)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Puts a space before each capital letter that follows a character, deletes digit runs and
	 * capitalises the first letter, so "switchPower1" becomes "Switch Power".
	 */
	private String replaceAllUppercaseWithSpaces(String result){
		if(result != null && result.length()>0){
			result = result.replaceAll("(.)([A-Z])", "$1 $2").replaceAll("[0-9]+", "");
			if(result.length()>0){
				result = result.substring(0, 1).toUpperCase() + result.substring(1);
			}
		}
		return result;
	}
	
	public ArrayList<String> getServicesNames(Context context){
		ArrayList<String> names = new ArrayList<String>();
		for(Service service : this.getServices(context)){
			names.add(service.getSystemName());
		}
		return names;
	}
	
	/**
	 * Entries without a service are grouped under "unknown". A service already built here is
	 * reused; otherwise it is looked up in Services, and failing that it is created from the
	 * system name. For "a:b:SwitchPower1" that creation uses the part after the last colon, giving
	 * "Switch Power", while a name without a colon is used as it stands.
	 */
	public Services getServices(Context context) {
		if(services == null){
			services = new Services();
			for(InvokeUrl url : this){				
				String serviceSystemName = url.getService();
				if(serviceSystemName==null){
					serviceSystemName = "unknown";
				}
				Service service = services.getBySystemName(context, serviceSystemName);
				if(service == null){
					service = Services.getService(context, serviceSystemName);
					if(service == null){
						String name = serviceSystemName;
						if(name.contains(":")){
							name = name.substring(name.lastIndexOf(":") + 1);
							name = this.replaceAllUppercaseWithSpaces(name);
						}
						service = new Service(serviceSystemName,name);	
					}					
					services.add(service);
				}
				String actionSystemName = url.getAction();
				if(actionSystemName==null){
					actionSystemName = "unknown";
				}				
				String serviceActionName = replaceAllUppercaseWithSpaces(actionSystemName);
				ServiceAction serviceAction = new ServiceAction(actionSystemName,serviceActionName,"");
				ServiceActionArguments arguments = new ServiceActionArguments();
				String[] parameterNames = url.getParameters();
				// InvokeUrl.getParameters returns an empty array instead of null, so this branch
				// always runs and the action gets an argument list even when it has no parameters.
				if(parameterNames != null){
					for(String parameterName : parameterNames){
						ServiceActionArgument argument = new ServiceActionArgument(parameterName
								,this.replaceAllUppercaseWithSpaces(parameterName),"");
						arguments.add(argument);
					}
					serviceAction.setArguments(arguments);
				}
				service.addAction(serviceAction);
			}
		}
		return services;
	}
}
