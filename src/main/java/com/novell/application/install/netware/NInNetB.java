package com.novell.application.install.netware;

import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.NINativeRoutines;
import com.novell.application.install.util.RemoteNLMProxy;
import com.novell.application.install.util.RemoteResponse;
import com.novell.application.install.util.Util;

/**
 * This class wraps NetB NLM functionality in a JNI interface. When a remote
 * server is given, the call is sent to that server through a RemoteNLMProxy.
 */
public class NInNetB {

	static {
		// Only OS type 1 loads the native library. A missing library is printed to standard output
		// rather than thrown, so the class still initializes.
		switch (Util.getOStype()) {
		case 1: // NetWare: load the native NLM
			try {
				System.loadLibrary("NInNetBs");
			} catch (UnsatisfiedLinkError e) {
				System.out
						.println("*******************************************\n"
								+ "* THE NI DYNAMIC LIBRARY NInNetB CANNOT   *\n"
								+ "* BE FOUND.  MAKE SURE NInNetBs.NLM       *\n"
								+ "* IS IN THE SYSTEM DEPENDENT PATH.        *\n"
								+ "*******************************************");
			}
			break;
		case 2:
			break;
		default:
			System.out.println("NInNetBs: *** Invalid OS type ***");
			break;
		}
	}

	/**
	 * This is the wrapper function for the native NetBmain() call.
	 * 
	 * @param connId
	 *            - The connection handle.
	 * @param argv
	 *            - The array of strings that represent the command line.
	 * @param socketPtr
	 *            - The socket.
	 */
	public native int NetBmainNative(int connId, String argv[], int socketPtr);

	RemoteNLMProxy rp;
	private static final int SPAWN_NETB = 0x33;

	String server;

	public NInNetB() {
		this(null);
	}

	public NInNetB(String server) {
		// An empty name is treated like null. After the remote check, a null server means every
		// call goes to the local native method.
		if (server == null || server.equals(""))
			this.server = null;
		else
			this.server = server;
		// A name that matches this server's own name is cleared here, so the call runs locally
		// instead of going through the proxy.
		if (!isServerRemote(this.server))
			this.server = null;
		if (this.server != null) {
			try {
				// If the proxy cannot be created, the error is only printed and the constructor
				// still completes.
				rp = new RemoteNLMProxy(this.server, true);
			} catch (InstallException ie) {
				System.out
						.println("NInNetB.NInNetB:Exception while preparing server: "
								+ this.server);
				ie.printStackTrace();
			}
		}
	}

	/**
	 * This is the wrapper function for the native <code>NetBmain()</code>
	 * call.
	 * 
	 * @param connid
	 *            - The connection handle.
	 * @param param
	 *            - The array of strings that represent the command line.
	 * @param socket
	 *            - The socket.
	 */
	public int NetBmain(int connid, String param[], int socket) {
		if (server == null) {
			return NetBmainNative(connid, param, socket); // call member
															// function
		} else {
			// remote server: send the request through the proxy
			byte requestData[] = prepareRequestBuffer(connid, socket, param);
			if (requestData == null) {
				System.out
						.println("NInNetB.NetBmain:Could not construct a requestData buffer.");
				return -1; // something went wrong.
			}

			try {
				RemoteResponse r = rp.sendCommand(SPAWN_NETB, requestData, 0);

				// A non-zero sysCode or providerCode counts as failure, and the provider code is
				// returned, or -1 when it is zero. An exception during sending returns -1.
				if ((r.sysCode != 0) || (r.providerCode != 0)) {
					System.out.println("NInNetB.NetBmain:command failed.");
					return r.providerCode != 0 ? r.providerCode : -1;
				} else {
					return 0;
				}
			} catch (Exception e) {
				System.out.println("NInNetB.NetBmain:Exception: " + e);
				return -1;
			}
		}
	}

	private boolean isServerRemote(String reqServer) {
		if (reqServer == null || reqServer.equals(""))
			return false;
		// The name is compared without regard to case. On OS types other than 1 the local name is
		// not looked up, so any non-empty name counts as remote.
		if (Util.getOStype() == 1) {
			NINativeRoutines r = new NINativeRoutines();
			String serverName = r.getServerName();
			if (serverName != null && !serverName.equals("")
					&& serverName.equalsIgnoreCase(reqServer)) {
				return false; // local server case
			}
		}
		return true; // all other cases
	}

	/**
	 * Serialize a connId, socket and param list into a data buffer for
	 * packet transmission for server side function invocation.
	 * 
	 * @param connid
	 *            - the connection handle.
	 * @param socket
	 *            - the socket.
	 * @param param
	 *            - the command args that will be run remotely.
	 * @return a byte array that will be a buffer to transmit.
	 */
	private byte[] prepareRequestBuffer(int connid, int socket, String param[]) {
		byte localBytes[];

		int strCnt;

		int cnt;
		int increment;
		byte[] _ret;

		// four bytes for connid, four bytes for socket,
		// all the bytes for the strings
		// and four bytes for each of the param arg array lengths.
		cnt = 4 + 4 + getTotalBytes(param) + param.length * 4;
		// The buffer size is exact. For param {"ab","c"} it is 4 + 4 + 3 + 2*4 = 19 bytes, and cnt
		// ends at 19. Integers go most significant byte first: connid 0x01020304 becomes 01 02 03
		// 04.
		_ret = new byte[cnt];

		// connid
		_ret[0] = (byte) (connid >>> 24 & 0xff);
		_ret[1] = (byte) (connid >>> 16 & 0xff);
		_ret[2] = (byte) (connid >>> 8 & 0xff);
		_ret[3] = (byte) (connid & 0xff);
		cnt = 4;
		// socket
		_ret[cnt] = (byte) (socket >>> 24 & 0xff);
		_ret[cnt + 1] = (byte) (socket >>> 16 & 0xff);
		_ret[cnt + 2] = (byte) (socket >>> 8 & 0xff);
		_ret[cnt + 3] = (byte) (socket & 0xff);
		cnt = cnt + 4;

		localBytes = null;
		increment = 0;
		for (strCnt = 0; strCnt < param.length; strCnt++) {
			// getBytes uses the platform default charset. The length prefix therefore counts
			// encoded bytes, not characters, which matches how getTotalBytes sized the buffer.
			localBytes = param[strCnt].getBytes();
			increment = localBytes.length;

			// four bytes for the string length
			_ret[cnt] = (byte) (increment >>> 24 & 0xff);
			_ret[cnt + 1] = (byte) (increment >>> 16 & 0xff);
			_ret[cnt + 2] = (byte) (increment >>> 8 & 0xff);
			_ret[cnt + 3] = (byte) (increment & 0xff);
			cnt = cnt + 4;

			for (int innerCnt = 0; innerCnt < increment; innerCnt++) {
				_ret[innerCnt + cnt] = localBytes[innerCnt];
			}
			cnt = cnt + increment;
		}

		return _ret;
	}

	/**
	 * @return the total number of raw bytes in the strings in the array.
	 */
	private int getTotalBytes(String param[]) {
		int totalBytes = 0;
		// A null array, or a null entry, adds nothing to the total.
		if (param == null)
			return 0;
		int totalStrings = param.length;
		if (totalStrings == 0)
			return 0;
		String local = null;
		for (int j = 0; j < totalStrings; j++) {
			local = param[j];
			if (local != null)
				totalBytes += local.getBytes().length;
		}
		return totalBytes;
	}

}
