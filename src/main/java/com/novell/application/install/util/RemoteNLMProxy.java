/*
 * Keeps one socket per instance, opened in the constructor when connect is true or else on the
 * first sendCommand; disconnect drops it, so the next sendCommand opens a new one. Each command is
 * one blocking write-then-read exchange, and synchronized keeps concurrent callers from
 * interleaving requests and replies on the shared streams.
 */
package com.novell.application.install.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Sends NLM requests to a remote server over one TCP connection, on the port that the system
 * property nlm.proxy.port names (2302 by default). Every int goes as 4 bytes, most significant
 * first. A request is the command, the reply size, the data length and the data; a reply is the
 * sysCode, the providerCode, the response length and the response.
 */
public class RemoteNLMProxy {
	private String server;
	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;

	public RemoteNLMProxy(String server, boolean connect) throws InstallException {
		this.server = server;
		if (connect)
			connect();
	}

	private void connect() throws InstallException {
		try {
			// The property is read at every connect, so changing nlm.proxy.port affects later
			// connections; a value that does not parse as an integer gives 2302.
			socket = new Socket(server, Integer.getInteger("nlm.proxy.port", 2302).intValue());
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			throw new InstallException("RemoteNLMProxy: cannot connect to server " + server + ": " + e);
		}
	}

	public synchronized RemoteResponse sendCommand(int command, byte data[], int replySize) throws InstallException {
		if (socket == null)
			connect();
		try {
			out.writeInt(command);
			out.writeInt(replySize);
			out.writeInt(data.length);
			out.write(data);
			out.flush();
			RemoteResponse r = new RemoteResponse();
			r.sysCode = in.readInt();
			r.providerCode = in.readInt();
			r.response = new byte[in.readInt()];
			in.readFully(r.response);
			return r;
		} catch (IOException e) {
			throw new InstallException("RemoteNLMProxy: command " + command + " to server " + server + " failed: " + e);
		}
	}

	public void disconnect() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			System.out.println("RemoteNLMProxy.disconnect:Exception: " + e);
		}
		socket = null;
	}
}
