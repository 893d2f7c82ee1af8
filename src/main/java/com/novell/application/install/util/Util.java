/*
 * Classifies the OS by os.name prefix for NINativeRoutines' loading choice.
 */
package com.novell.application.install.util;

public class Util {

	/**
	 * @return 1 on NetWare, whose native NLM routines can be loaded, and 2 on every other OS.
	 */
	public static int getOStype() {
		if (System.getProperty("os.name", "").startsWith("NetWare"))
			return 1;
		return 2;
	}
}
