/*
 * Checks that NInSpn.vp and NInNetB.NetBmain deliver their arguments, connection and socket to the
 * server StandIn starts, and that they give -1 with no listener or an unknown command.
 */
package com.novell.application.install.netware;

import static org.junit.Assert.*;

import org.junit.ClassRule;
import org.junit.Test;

public class SpawnTest {
	@ClassRule
	public static StandIn standIn = new StandIn();

	@Test
	public void spawnNLM() throws Exception {
		assertEquals(0, new NInSpn("localhost").vp("NIBASE.NLM", new String[] { "-s", "SYS:" }, 7, 9));
		// line waits, since the server's output reaches lines on another thread.
		assertTrue(standIn.line("NIBASE.NLM").contains("arguments [-s, SYS:] connection 7 socket 9"));
	}

	@Test
	public void runNetB() throws Exception {
		// 'x y' must arrive whole, so arguments travel as separate fields.
		assertEquals(0, new NInNetB("localhost").NetBmain(3, new String[] { "-b", "x y" }, 4));
		assertTrue(standIn.line("NetB").contains("arguments [-b, x y] connection 3 socket 4"));
	}

	@Test
	public void failedRemoteCallsFail() throws Exception {
		// Restored so the other tests of this class still reach StandIn's server.
		String port = System.getProperty("nlm.proxy.port");
		try {
			System.setProperty("nlm.proxy.port", String.valueOf(StandIn.freePort()));
			assertEquals(-1, new NInNetB("localhost").NetBmain(3, new String[] { "-b" }, 4));
			assertEquals(-1, new NInSpn("localhost").vp("NIBASE.NLM", new String[0], 7, 9));
			System.setProperty("nlm.proxy.port", String.valueOf(StandIn.unknownCommandServer()));
			assertEquals(-1, new NInNetB("localhost").NetBmain(3, new String[] { "-b" }, 4));
			assertEquals(-1, new NInSpn("localhost").vp("NIBASE.NLM", new String[0], 7, 9));
		} finally {
			System.setProperty("nlm.proxy.port", port);
		}
	}
}
