package com.novell.application.install.netware;

import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.NINativeRoutines;
import com.novell.application.install.util.RemoteNLMProxy;
import com.novell.application.install.util.RemoteResponse;
import com.novell.application.install.util.Util;

/**
 * This class wraps spawn NLM functionality in a JNI interface.
 * 
 */
public class NInSpn {

	static {
		// Only OS type 1 loads the native library. A missing library is printed rather than
		// thrown, so the class still initializes.
		switch (Util.getOStype()) {
		case 1: // NetWare: load the native NLM
			try {
				System.loadLibrary("NInSpawn");
			} catch (UnsatisfiedLinkError e) {
				System.out
						.println("*******************************************\n"
								+ "* THE NI DYNAMIC LIBRARY NInSpn CANNOT    *\n"
								+ "* BE FOUND.  MAKE SURE NInSpawn           *\n"
								+ "* NLM IS IN THE SYSTEM DEPENDENT PATH.    *\n"
								+ "*******************************************");
			}
			break;
		case 2:
			break;
		default:
			System.out.println("NInSpawn: *** Invalid OS type ***");
			break;
		}
	}

	/**
	 * This is the wrapper function for the native vp() call.
	 * 
	 * @param libname
	 *            - The name of the library or NLM to spawn.
	 * @param argv
	 *            - The array of strings that represent the command line.
	 * @param connId
	 *            - The connection handle.
	 * @param socketPtr
	 *            - The socket.
	 */
	public native int vpNative(String libname, String argv[], int connId,
			int socketPtr);

	RemoteNLMProxy rp;
	private static final int SPAWN_SPN = 0x32;

	String server;

	public NInSpn() {
		this(null);
	}

	public NInSpn(String server) {
		// An empty name is treated like null. After the remote check, a null server sends vp
		// straight to vpNative.
		if (server == null || server.equals(""))
			this.server = null;
		else
			this.server = server;
		// A name equal to this server's own name is cleared, so the spawn runs locally.
		if (!isServerRemote(this.server))
			this.server = null;
		if (this.server != null) {
			try {
				// A failure to create the proxy is only printed, and the constructor still
				// completes.
				rp = new RemoteNLMProxy(this.server, true);
			} catch (InstallException ie) {
				System.out
						.println("NInSpn.NInSpn:Exception while preparing server: "
								+ this.server);
				ie.printStackTrace();
			}
		}
	}

	/**
	 * This is the wrapper function for the native <code>vp()</code> call.
	 * 
	 * @param libname
	 *            - The name of the library or NLM to spawn.
	 * @param argv
	 *            - The array of strings that represent the command line.
	 * @param connId
	 *            - The connection handle.
	 * @param socketPtr
	 *            - The socket.
	 */
	public int vp(String libname, String argv[], int connId, int socketPtr) {
		if (server == null) {
			return vpNative(libname, argv, connId, socketPtr);
		} else {
			// remote server: send the request through the proxy
			byte requestData[] = prepareRequestBuffer(libname, argv, connId,
					socketPtr);
			if (requestData == null) {
				System.out
						.println("NInSpn.vp:Could not construct a requestData buffer.");
				return -1; // something went wrong.
			}

			try {
				RemoteResponse r = rp.sendCommand(SPAWN_SPN, requestData, 0);

				// A non-zero sysCode or providerCode counts as failure, and the provider code
				// becomes the return value, or -1 when it is zero. An exception returns -1.
				if ((r.sysCode != 0) || (r.providerCode != 0)) {
					System.out.println("NInSpn.vp:SPAWN_SPN command failed.");
					return r.providerCode != 0 ? r.providerCode : -1;
				}
				return 0;
			} catch (Exception e) {
				System.out.println("NInSpn.vp:Exception: " + e);
			}
		}
		return -1;
	}

	/**
	 * Serialize a library name, connId, socket and param list into a data
	 * buffer for packet transmission for server side function invocation.
	 * 
	 * @param libname
	 *            - the library to spawn remotely.
	 * @param param
	 *            - the command args.
	 * @param connid
	 *            - the connection handle.
	 * @param socket
	 *            - the socket.
	 * @return a byte array that will be a buffer to transmit.
	 */
	private byte[] prepareRequestBuffer(String libname, String param[],
			int connid, int socket) {
		byte _ret[];

		int cnt;
		int increment;

		byte libnameBytes[];
		byte localBytes[];
		int strCnt;

		libnameBytes = libname.getBytes();

		cnt = 0;
		// The layout is the libname length, libname bytes, connid, socket, then a length and bytes
		// for each param. Every integer is written most significant byte first. For libname
		// "X.NLM" and param {"-a"} the size is 4 + 5 + 4 + 4 + 2 + 1*4 = 23.
		_ret = new byte[4 + libnameBytes.length + 4 + 4 + getTotalBytes(param)
				+ param.length * 4];

		// 4 bytes for the length of the library name.
		_ret[cnt] = (byte) (libnameBytes.length >>> 24 & 0xff);
		_ret[cnt + 1] = (byte) (libnameBytes.length >>> 16 & 0xff);
		_ret[cnt + 2] = (byte) (libnameBytes.length >>> 8 & 0xff);
		_ret[cnt + 3] = (byte) (libnameBytes.length & 0xff);
		cnt = cnt + 4;

		// the libraries bytes.
		for (int j = 0; j < libnameBytes.length; j++)
			_ret[j + cnt] = libnameBytes[j];
		// cnt now points just past the name, so the fixed fields start at offset 4 + the name's
		// byte length.
		cnt = cnt + libnameBytes.length;

		// connid
		_ret[cnt] = (byte) (connid >>> 24 & 0xff);
		_ret[cnt + 1] = (byte) (connid >>> 16 & 0xff);
		_ret[cnt + 2] = (byte) (connid >>> 8 & 0xff);
		_ret[cnt + 3] = (byte) (connid & 0xff);
		cnt = cnt + 4;

		// socket
		_ret[cnt] = (byte) (socket >>> 24 & 0xff);
		_ret[cnt + 1] = (byte) (socket >>> 16 & 0xff);
		_ret[cnt + 2] = (byte) (socket >>> 8 & 0xff);
		_ret[cnt + 3] = (byte) (socket & 0xff);
		cnt = cnt + 4;

		localBytes = null;
		increment = 0;
		for (strCnt = 0; strCnt < param.length; strCnt++) {
			// The length prefix counts bytes in the platform default charset, the same encoding
			// getTotalBytes used, so the writes stay inside the buffer.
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
		if (param == null)
			return 0;

		int totalStrings = param.length;
		if (totalStrings == 0)
			return 0;

		String local = null;
		for (int j = 0; j < totalStrings; j++) {
			local = param[j];
			totalBytes += local.getBytes().length;
		}
		return totalBytes;
	}

	private boolean isServerRemote(String reqServer) {
		if (reqServer == null || reqServer.equals(""))
			return false;
		// The name is compared without regard to case. On OS types other than 1, any non-empty
		// name counts as remote.
		if (Util.getOStype() == 1) {
			NINativeRoutines r = new NINativeRoutines();
			String serverName = r.getServerName();
			if (serverName != null && !serverName.equals("")
					&& serverName.equalsIgnoreCase(reqServer))
				return false; // local server case
		}
		return true; // all other cases
	}

}
