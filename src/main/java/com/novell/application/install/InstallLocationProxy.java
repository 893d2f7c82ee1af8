/*
 * Lets a location be validated into an InstallLog through an interface.
 */
package com.novell.application.install;

import com.novell.application.install.util.InstallLog;

public interface InstallLocationProxy extends InstallObjectProxy {
	public boolean dbValidate(InstallLog installLog);
}
