/*
 * Tests NNL's flags attribute, serialClone into an IpNNL, clone and dump, capturing System.out for
 * dump.
 */
package com.novell.application.install;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.BitSet;

import org.junit.Test;

public class NNLTest {
	private static InstallNode node(String name) {
		InstallNode node = new InstallNode();
		node.setName(name);
		return node;
	}

	@Test
	public void flagsAsBitSet() {
		NNL nnl = new NNL();
		// A new NNL has bit 0 set; 6 is bits 1 and 2, so contains reads false and unSetOptional
		// leaves 4.
		assertEquals(BitSet.valueOf(new long[] { 1 }), nnl.getAttribute("flags"));
		nnl.setAttribute("flags", BitSet.valueOf(new long[] { 6 }));
		assertFalse(nnl.contains());
		assertTrue(nnl.optional());
		assertTrue(nnl.skipProcessing());
		nnl.unSetOptional();
		assertEquals(BitSet.valueOf(new long[] { 4 }), nnl.getAttribute("flags"));
	}

	@Test
	public void serialCloneFillsIpNNLOnce() {
		NNL nnl = new NNL();
		nnl.setName("link");
		nnl.setOptional();
		nnl.setParent(node("parent"));
		nnl.setChild(node("child"));
		IpNNL copy = (IpNNL) nnl.serialClone();
		assertEquals("link", copy.getName());
		// 3 is the starting bit 0 plus the optional bit 1.
		assertEquals(BitSet.valueOf(new long[] { 3 }), copy.getAttribute("flags"));
		assertSame(nnl.getParent(), copy.getAttribute("parent"));
		assertSame(nnl.getChild(), copy.getAttribute("child"));
		// A second call returns the IpNNL kept in serialIpObject, not a new one.
		assertSame(copy, nnl.serialClone());
	}

	@Test
	public void cloneKeepsFlags() throws Exception {
		NNL nnl = new NNL();
		nnl.setSkipProcessing();
		NNL copy = (NNL) nnl.clone();
		assertNotSame(nnl, copy);
		// contains stays true because setSkipProcessing adds its bit to the starting bit 0.
		assertTrue(copy.contains());
		assertTrue(copy.skipProcessing());
	}

	@Test
	public void dumpPrintsAttributesAndLink() {
		NNL nnl = new NNL();
		nnl.setName("link");
		nnl.setChild(node("child"));
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Restoring in finally keeps a failing dump from leaving System.out redirected for later
		// tests.
		System.setOut(new PrintStream(buffer, true));
		try {
			nnl.dump();
		} finally {
			System.setOut(out);
		}
		// println ends lines with this separator, so the expected text holds on any OS.
		String n = System.lineSeparator();
		assertEquals("com.novell.application.install.NNL" + n
				+ "  name           = link" + n
				+ "  IDName         = null" + n
				+ "  descriptiveName= null" + n
				+ "  description    = null" + n
				+ "  version        = null" + n
				+ "  flags          = 1" + n
				+ "  NNL            = NNL: (Parent is null!,child)" + n, buffer.toString());
	}
}
