/*
 * Base for actions with the request id "data_request"; subclasses supply the action, service and
 * description.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

public abstract class DeviceDataRequest extends DeviceAction
{
    public DeviceDataRequest(Context context) {
	    super(context);
    }

	@Override
    public String getId() 
    {
	    return "data_request";
    }
}
