/*
 * Read-only attribute description that ClassInfo implements and InstallObject.getAttrItem hands
 * out.
 */
package com.novell.application.install;

/**
 * Describes one attribute of an install object class.
 */
public interface ClassInfoProxy {
	public String getName();

	public Class getType();

	public String getValues();

	public Object getDefaultValue();
}
