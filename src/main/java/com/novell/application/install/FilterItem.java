/*
 * Plain InstallObject that NFLTest sets as an NFL's filter item.
 */
package com.novell.application.install;

public class FilterItem extends InstallObject {
	static final long serialVersionUID = 1L;
}
