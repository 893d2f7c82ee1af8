/*
 * Filled by RemoteNLMProxy.sendCommand in the order the three values arrive on the wire.
 */
package com.novell.application.install.util;

/**
 * One reply of the remote server: its system code, the NLM's provider code and the response bytes.
 */
public class RemoteResponse {
	public int sysCode;
	public int providerCode;
	public byte[] response;
}
