/*
 * Adds nothing to InstallObject; each new one still enters the live-object hash.
 */
package com.novell.application.install;

public class Filter extends InstallObject {
	static final long serialVersionUID = 1L;
}
