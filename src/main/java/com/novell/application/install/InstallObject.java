/*
 * Keeps five string attributes reachable through fields and by name, and lists them in
 * attributeList so that getAttrCount and getAttrItem can enumerate them. fillAttributes copies the
 * own five into any InstallObjectProxy, and serializeCustom copies the indexes a subclass adds
 * past them. A static Hashtable records live objects: constructors enter them, getMyProfile
 * re-enters them, dbRemove takes them out and gethashstate asks.
 */
package com.novell.application.install;

import com.novell.application.install.util.InstallLog;
import com.novell.application.install.util.PropertiesMsgFile;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The superclass of every install object: its five own attributes, and the hash of the live
 * install objects that each constructor enters.
 */
public class InstallObject implements InstallObjectProxy, Serializable {
	static final long serialVersionUID = 1L;
	/**
	 * The order here fixes the indexes: serializeCustom starts at this table's length, so a
	 * subclass must keep these five at 0 to 4 and add its own from 5.
	 */
	private static final ClassInfo attributeList[] = {
		new ClassInfo("name", String.class, null, null),
		new ClassInfo("IDName", String.class, null, null),
		new ClassInfo("descriptiveName", String.class, null, null),
		new ClassInfo("description", String.class, null, null),
		new ClassInfo("version", String.class, null, null) };

	public int getAttrCount() throws ClassNotFoundException {
		return (attributeList.length);
	}

	public ClassInfoProxy getAttrItem(int i) throws ClassNotFoundException {
		if (i < attributeList.length)
			return (attributeList[i]);
		return (null);
	}

	/**
	 * Names other than the five own attributes are ignored.
	 */
	public void setAttribute(String name, Object value) {
		if (name.equals("name")) {
			this.name = (String) value;
		} else if (name.equals("IDName")) {
			IDName = (String) value;
		} else if (name.equals("descriptiveName")) {
			descriptiveName = (String) value;
		} else if (name.equals("description")) {
			description = (String) value;
		} else if (name.equals("version")) {
			version = (String) value;
		}
	}

	public Object getAttribute(String name) {
		if (name.equals("name")) {
			return (this.name);
		} else if (name.equals("IDName")) {
			return (IDName);
		} else if (name.equals("descriptiveName")) {
			return (descriptiveName);
		} else if (name.equals("description")) {
			return (description);
		} else if (name.equals("version")) {
			return (version);
		}
		return (null);
	}

	private String name;
	private String IDName;
	private String descriptiveName;
	private String description;
	private String version;

	/**
	 * The copy that serialClone made, kept until the field is cleared.
	 */
	protected transient InstallObjectProxy serialIpObject;

	/**
	 * The live install objects. A deserialized copy is not in it, since no constructor ran for it.
	 */
	private static Hashtable installObjects = new Hashtable();

	public InstallObject() {
		// Each object is its own key and value, entered before any subclass constructor body runs.
		installObjects.put(this, this);
	}

	public boolean gethashstate() {
		return (installObjects.containsKey(this));
	}

	public void getMyProfile() throws ProfileException {
		// Also enters an object that no constructor entered, such as a deserialized one; putting
		// it twice still leaves one entry.
		installObjects.put(this, this);
	}

	public boolean dbRemove(InstallLog installLog) {
		return (installObjects.remove(this) != null);
	}

	/**
	 * An install object needs a name.
	 */
	public boolean dbValidate(InstallLog installLog) {
		if (name == null || name.length() == 0) {
			// The new PropertiesMsgFile holds no entries, so the logged text here is always the
			// default; a null log throws NullPointerException, but only when the name is missing.
			installLog.writeLogFile(this, 1, 1, 1,
					new PropertiesMsgFile().getMessage("InstallObject.NoName", "The object is missing a name"));
			return (false);
		}
		return (true);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return (name);
	}

	public String getIDName() {
		return (IDName);
	}

	public String getDescriptiveName() {
		return (descriptiveName);
	}

	/**
	 * Copies the five own attributes into p.
	 */
	public void fillAttributes(InstallObjectProxy p) {
		for (int i = 0; i < attributeList.length; i++)
			p.setAttribute(attributeList[i].getName(), getAttribute(attributeList[i].getName()));
	}

	/**
	 * Copies every attribute that a subclass adds past the five own ones into p.
	 */
	public void serializeCustom(InstallObjectProxy p) {
		try {
			// getAttrCount and getAttrItem are virtual: on InstallObject itself the loop runs zero
			// times, while a subclass with 8 attributes copies indexes 5, 6 and 7.
			for (int i = attributeList.length; i < getAttrCount(); i++) {
				String attrName = getAttrItem(i).getName();
				p.setAttribute(attrName, getAttribute(attrName));
			}
		} catch (ClassNotFoundException e) {
			System.out.println("InstallObject.serializeCustom:Exception: " + e);
		}
	}

	public void dump() {
		System.out.println(getClass().getName());
		// The 15-column left-justified name makes the 15-letter descriptiveName meet the '='
		// directly.
		for (int i = 0; i < attributeList.length; i++)
			System.out.println(String.format("  %-15s= %s", attributeList[i].getName(), getAttribute(attributeList[i].getName())));
	}
}
