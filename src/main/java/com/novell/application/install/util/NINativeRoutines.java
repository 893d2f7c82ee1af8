/*
 * Loads the NINative library once, when the class initializes on OS type 1; getServerName runs in
 * that library.
 */
package com.novell.application.install.util;

/**
 * Native routines of the local server.
 */
public class NINativeRoutines {

	static {
		// Only OS type 1 loads the native library. A missing library is printed rather than
		// thrown, so the class still initializes.
		switch (Util.getOStype()) {
		case 1: // NetWare: load the native NLM
			try {
				System.loadLibrary("NINative");
			} catch (UnsatisfiedLinkError e) {
				System.out.println("NINativeRoutines: THE NI DYNAMIC LIBRARY NINative CANNOT BE FOUND.");
			}
			break;
		// Nothing is loaded here, so calling getServerName throws UnsatisfiedLinkError.
		case 2:
			break;
		default:
			System.out.println("NINativeRoutines: *** Invalid OS type ***");
			break;
		}
	}

	/**
	 * @return the local server's own name.
	 */
	public native String getServerName();
}
