/*
 * Declared by InstallObject.getMyProfile, whose own body never throws it.
 */
package com.novell.application.install;

public class ProfileException extends Exception {
	static final long serialVersionUID = 1L;
}
