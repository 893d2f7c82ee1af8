/*
 * Stores any attribute name in a Hashtable, unlike InstallObject's fixed five; setFlags keeps an
 * int as a BitSet.
 */
package com.novell.application.install;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The detached copy of an NNL that NNL.serialClone fills: its attributes by name.
 */
public class IpNNL implements NNLProxy, Serializable {
	static final long serialVersionUID = 1L;

	private Hashtable attributes = new Hashtable();

	public String getName() {
		return ((String) getAttribute("name"));
	}

	/**
	 * A null value removes the name.
	 */
	public void setAttribute(String name, Object value) {
		// Hashtable takes no null values, so null removes the name instead.
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	public Object getAttribute(String name) {
		return (attributes.get(name));
	}

	public void setFlags(int flags) {
		// A negative int widens with its sign, so bits 32 to 63 are set as well.
		setAttribute("flags", ClassInfo.convertLongToBitSet(flags));
	}
}
