/*
 * Name-keyed attribute access through which fillAttributes and serializeCustom copy values.
 */
package com.novell.application.install;

/**
 * The attribute view of an install object, shared by the live objects and their detached copies.
 */
public interface InstallObjectProxy {
	public String getName();

	public void setAttribute(String name, Object value);

	public Object getAttribute(String name);
}
