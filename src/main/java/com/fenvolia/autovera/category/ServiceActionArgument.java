/*
 * An argument to a service action, with an argument type and an optional list of allowed values
 * built from strings. getNiceValue maps a raw value to its display name through that list.
 */
package com.fenvolia.autovera.category;

import android.content.Context;

public class ServiceActionArgument extends CategoryBase implements ICategoryPreference {
	public ServiceActionArgument(Context context, int id, String name, String description, String...possibleValues ) {
		super(context, id, name, description);
		init(possibleValues);
	}
	public ServiceActionArgument(String id, String name, String description, String...possibleValues) {
		super(id, name, description);
		init(possibleValues);
	}

	private ServiceActionArgumentValues possibleValues;
	public ServiceActionArgumentValues getPossibleValues() {
		return possibleValues;
	}
	public void setPossibleValues(ServiceActionArgumentValues possibleValues) {
		this.possibleValues = possibleValues;
	}
	/**
	 * Public, and it replaces any earlier list, so a second call discards the previous values;
	 * passing no strings gives an empty list.
	 */
	public void init(String...possibleValues) {
		this.possibleValues = new ServiceActionArgumentValues();
		for (String possible : possibleValues) {
			this.possibleValues.add(new ServiceActionArgumentValue(possible));
		}
	}
	public ServiceActionArgument(Context context, int id, String name, String description, ArgumentType argumentType, String... possibleValues) {
		this(context, id, name, description, possibleValues);
		setArgumentType(argumentType);
	}
	/**
	 * Field initializers run before constructor bodies, so the typed constructor's setArgumentType
	 * overrides this default.
	 */
	private ArgumentType argumentType = ArgumentType.None;
	public ArgumentType getArgumentType() {
		return argumentType;
	}
	public void setArgumentType(ArgumentType argumentType) {
		this.argumentType = argumentType;
	}
	public String getNiceValue(Context context, String value) {
		ServiceActionArgumentValues possibleValues = getPossibleValues();
		// With no allowed values the raw value is returned unchanged; otherwise
		// ServiceActionArgumentValues.getName supplies the name.
		if (possibleValues==null || possibleValues.size()<=0)
			return value;
		else
			return possibleValues.getName(context, value);
	}
}
