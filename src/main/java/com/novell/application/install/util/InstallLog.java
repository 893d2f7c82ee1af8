/*
 * Opens the file in append mode for each message and closes it again, so no handle stays open
 * between calls.
 */
package com.novell.application.install.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The install log: each call to writeLogFile appends one line to the file.
 */
public class InstallLog {
	private String fileName;

	public InstallLog(String fileName) {
		this.fileName = fileName;
	}

	public void writeLogFile(Object source, int a, int b, int c, String message) {
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName, true))) {
			out.println(a + " " + b + " " + c + " " + source + ": " + message);
		} catch (IOException e) {
			// A write failure is only printed; the caller cannot tell.
			System.out.println("InstallLog.writeLogFile:Exception: " + e);
		}
	}
}
