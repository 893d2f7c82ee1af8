/*
 * Message-only checked exception that RemoteNLMProxy throws when connecting or a command fails.
 */
package com.novell.application.install.util;

public class InstallException extends Exception {
	static final long serialVersionUID = 1L;

	public InstallException(String message) {
		super(message);
	}
}
