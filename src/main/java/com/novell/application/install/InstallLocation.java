/*
 * Plain InstallObject; its inherited dbValidate satisfies InstallLocationProxy.
 */
package com.novell.application.install;

public class InstallLocation extends InstallObject implements InstallLocationProxy {
	static final long serialVersionUID = 1L;
}
