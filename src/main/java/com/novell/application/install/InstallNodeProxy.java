package com.novell.application.install;

/**
 * Node view that NFL accepts even from classes outside InstallObject, as NFLTest shows.
 */
public interface InstallNodeProxy extends InstallObjectProxy {
	public String getDescriptiveName();
}
