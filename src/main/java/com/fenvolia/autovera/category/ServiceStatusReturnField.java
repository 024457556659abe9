/*
 * A category entry listing the values one status field may take. Each name passed to the
 * constructor becomes a ServiceActionArgumentValue whose device value comes from that class's
 * table, so ("Turn On", "Turn Off") yields values "1" and "0".
 */
package com.fenvolia.autovera.category;

import android.content.Context;

public class ServiceStatusReturnField extends CategoryBase implements ICategoryPreference {
	private ServiceActionArgumentValues possibleValues = new ServiceActionArgumentValues();
	
	public ServiceActionArgumentValues getPossibleValues() {
		return possibleValues;
	}
	public void setPossibleValues(ServiceActionArgumentValues possibleValues) {
		this.possibleValues = possibleValues;
	}
	
	public ServiceStatusReturnField(Context context, int id,
			String name, String description, String... possibleValues) {
		super(context, id, name, description);
		for (String possibleValue : possibleValues) {
			this.possibleValues.add(new ServiceActionArgumentValue(possibleValue));
		}
	}
}
