/*
 * Holds one attribute's fixed description and converts BitSet values to and from a long;
 * InstallObject builds its attribute table from these, and IpNNL stores flags through
 * convertLongToBitSet.
 */
package com.novell.application.install;

import java.io.Serializable;
import java.util.BitSet;

/**
 * Describes one attribute: its name, its type, and for a BitSet attribute the comma list of its
 * bit names.
 */
public class ClassInfo implements ClassInfoProxy, Serializable {
	static final long serialVersionUID = 1L;

	private String name;
	private Class type;
	private String values;
	private Object defaultValue;

	public ClassInfo(String name, Class type, String values, Object defaultValue) {
		this.name = name;
		this.type = type;
		this.values = values;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return (name);
	}

	public Class getType() {
		return (type);
	}

	public String getValues() {
		return (values);
	}

	public Object getDefaultValue() {
		return (defaultValue);
	}

	/**
	 * Bit i of the set gives 1L << i; bits past 63 are not kept.
	 */
	public static long convertBitSetToLong(BitSet bits) {
		long words[] = bits.toLongArray();
		// toLongArray drops trailing zero words, so an empty set gives no words and thus 0; bits 1
		// and 2 give 6.
		return (words.length == 0 ? 0 : words[0]);
	}

	public static BitSet convertLongToBitSet(long value) {
		return (BitSet.valueOf(new long[] { value }));
	}
}
