/*
 * before() creates a temporary root, starts RemoteNLMServer in a child JVM on a free port and
 * copies its output into lines on a daemon thread. It then waits until the port accepts and sets
 * nlm.proxy.port; after() undoes each step. Tests look up server output with line() and place
 * files with productsDat().
 */
package com.novell.application.install.netware;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Starts stubs/RemoteNLMServer.java as the README does, on a free port with a temporary ROOT, and
 * points nlm.proxy.port at it.
 */
public class StandIn extends ExternalResource {
	final TemporaryFolder root = new TemporaryFolder();
	/**
	 * Copy-on-write lets the reader thread add lines while line() iterates.
	 */
	final List<String> lines = new CopyOnWriteArrayList<String>();
	private Process process;

	static int freePort() throws Exception {
		// Port 0 lets the OS choose an unused port, which is released when the socket closes.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Starts a server on a free port that answers the first request of each connection with
	 * sysCode 1, as a server answers a command it does not know, and then closes the connection.
	 */
	static int unknownCommandServer() throws Exception {
		ServerSocket server = new ServerSocket(0);
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					// Skips the command and reply size, then reads the length and data, so the
					// whole request is consumed before the reply.
					in.skipBytes(8);
					in.readFully(new byte[in.readInt()]);
					socket.getOutputStream().write(new byte[] { 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0 });
				} catch (IOException e) {
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	protected void before() throws Throwable {
		root.create();
		int port = freePort();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The script path is relative, so tests must run from the project directory; the child JVM
		// runs the single source file directly.
		process = new ProcessBuilder(java, "stubs/RemoteNLMServer.java", String.valueOf(port), root.getRoot().getPath())
				.redirectErrorStream(true).start();
		// Draining the output keeps the child from blocking on a full pipe.
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;)
					lines.add(line);
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		// Polls every 100 ms for up to 60 s, failing at once with the output so far if the child
		// exits.
		for (long end = System.currentTimeMillis() + 60000;; Thread.sleep(100)) {
			try (Socket s = new Socket("localhost", port)) {
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end || !process.isAlive())
					throw new IllegalStateException("stand-in did not start: " + lines);
			}
		}
		System.setProperty("nlm.proxy.port", String.valueOf(port));
	}

	protected void after() {
		process.destroy();
		System.clearProperty("nlm.proxy.port");
		root.delete();
	}

	Path productsDat() throws Exception {
		Path dir = Files.createDirectories(root.getRoot().toPath().resolve("SYS/SYSTEM"));
		// Only the directory is created; the file is left for the caller to write.
		return dir.resolve("Products.Dat");
	}

	/** Waits for the stand-in's line that contains text. */
	String line(String text) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			for (String line : lines)
				if (line.contains(text))
					return line;
		}
		throw new AssertionError("no line with " + text + " in " + lines);
	}
}
