/*
 * Plain InstallObject; its inherited getDescriptiveName satisfies InstallNodeProxy.
 */
package com.novell.application.install;

public class InstallNode extends InstallObject implements InstallNodeProxy {
	static final long serialVersionUID = 1L;
}
